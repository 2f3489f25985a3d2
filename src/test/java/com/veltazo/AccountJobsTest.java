/*
 * Robolectric tests that drive each account screen through its views, using AppTestCase helpers
 * such as start, type and click. After each action they check the latest toast, whether the screen
 * finishes, what UserInfoKeeper stored, and the server's side through appAction calls. SMS codes
 * are read from BackendServer.smsCode and typed in as a user would type them. freshPhone supplies
 * an unregistered phone, while USER_PHONE with PASSWORD is an account that can log in. The private
 * helpers at the end wrap the registration flow, one-off callback calls and finding a view by its
 * text.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.veltazo.activity.AgreementActivity;
import com.veltazo.activity.GetBackPasswordActivity;
import com.veltazo.activity.InfoActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MainTabActivity;
import com.veltazo.activity.RegisterActivity;
import com.veltazo.activity.SetPayPassActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.UserInfoKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * The account jobs: log in, the two registrations, the agreement, resetting the login password and
 * setting the pay password, each driven from its screen against the backend stand-in.
 */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void loginFromTheMeTabStoresTheUserAndShowsTheProfile() {
        ActivityController<InfoActivity> me = Robolectric.buildActivity(InfoActivity.class).setup();
        // With nothing stored, the Me screen sends the user to LoginActivity. This same intent is
        // started as the login screen and later passed to receiveResult, so the result matches the
        // request the Me screen made.
        Intent gate = nextStarted(me.get());
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, gate);
        type(login, R.id.edt_login_phone, USER_PHONE);
        type(login, R.id.edt_login_password, PASSWORD);
        click(login, R.id.btn_login);
        // A non-empty coupon id is the condition awaited before the four stored values are
        // compared.
        waitFor("stored user", () -> !UserInfoKeeper.readKcouponId(context()).isEmpty());
        assertEquals(string(R.string.toast_login_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(login).getResultCode());
        assertEquals(USER_PHONE, UserInfoKeeper.readPhoneNumber(context()));
        assertEquals("a0000000000000000000000000000001", UserInfoKeeper.readCustomerId(context()));
        assertEquals("张三", UserInfoKeeper.readRealName(context()));
        assertEquals("5001", UserInfoKeeper.readKcouponId(context()));

        // The login result is handed back to the Me screen, and pause/resume lets it refresh. The
        // awaited name is not the stored real name 张三, so this checks text the screen sets after
        // resuming, not a copy of what login stored.
        shadowOf(me.get()).receiveResult(gate, LoginActivity.RESULT_CODE, null);
        me.pause().resume();
        TextView name = me.get().findViewById(R.id.txt_customer_name);
        waitFor("profile", () -> name.getText().toString().equals("小张"));
        assertEquals(View.VISIBLE, me.get().findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_phone, USER_PHONE);
        type(login, R.id.edt_login_password, "wrong-" + PASSWORD);
        click(login, R.id.btn_login);
        // The toast text comes from the server's refusal rather than a string resource.
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        // UserInfoKeeper reads "" for an unset value, so this means the failed login stored no
        // phone and judgeLogin stays false.
        assertEquals("", UserInfoKeeper.readPhoneNumber(context()));
    }

    @Test
    public void registerInTheLoginPanelSetsPayPasswordAndStoresTheUser() {
        String phone = freshPhone();
        LoginActivity login = start(LoginActivity.class);
        Spinner schools = login.findViewById(R.id.spinner_schools);
        // The schools spinner must be filled first, because the registered account's school is
        // compared with its selected item below.
        waitFor("schools", () -> schools.getAdapter() != null && schools.getCount() > 0);
        click(login, R.id.btn_to_register);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_register).getVisibility());

        type(login, R.id.edt_register_phone, phone);
        click(login, R.id.btn_get_identifying_code);
        waitForToast(string(R.string.toast_send_sms_success));
        // The send button is disabled once a code has been sent, so a second code cannot be
        // requested at once.
        assertFalse(login.findViewById(R.id.btn_get_identifying_code).isEnabled());
        type(login, R.id.edt_register_get_code, BackendServer.smsCode(phone));
        type(login, R.id.edt_register_password, "abc123");
        click(login, R.id.btn_register);

        waitForToast(string(R.string.toast_register_successful));
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(login).getResultCode());
        assertEquals(phone, UserInfoKeeper.readPhoneNumber(context()));
        assertFalse(UserInfoKeeper.readKcouponId(context()).isEmpty());
        CustomerBO customer = customer(phone);
        // Registering in this panel also sets the pay password ("1"). RegisterActivity leaves it
        // at "0", as the test further down shows.
        assertEquals("1", customer.getIsSetPayPass());
        assertEquals(schools.getSelectedItem(), customer.getSchoolName());
        // the user's own password pays (and the empty wallet then refuses)
        assertEquals("余额不足", refusal((CallbackListener<String> cb) -> appAction().createCustomerOrder(phone, "abc123", 10002, 1, cb)));
    }

    @Test
    public void theLoginPanelRefusesARegisteredPhoneBeforeAnyCodeAndAWrongCode() {
        // Calls are held on this latch, so the school list is still missing when btn_register is
        // clicked and the school-position failure appears. The finally releases the held calls
        // even if the assertion fails.
        CountDownLatch slowNetwork = holdCalls();
        try {
            click(start(LoginActivity.class), R.id.btn_register);
            assertToast(R.string.toast_get_school_position_fail);
        } finally {
            slowNetwork.countDown();
        }

        // This records the code the phone already has, so the check below can show that no new
        // code was issued for a registered phone.
        String before = BackendServer.smsCode(USER_PHONE);
        LoginActivity login = start(LoginActivity.class);
        Spinner schools = login.findViewById(R.id.spinner_schools);
        waitFor("schools", () -> schools.getAdapter() != null && schools.getCount() > 0);
        click(login, R.id.btn_to_register);
        type(login, R.id.edt_register_phone, USER_PHONE);
        click(login, R.id.btn_get_identifying_code);
        waitForToast(string(R.string.toast_exsit_user));
        assertEquals(before, BackendServer.smsCode(USER_PHONE));
        // After the refusal the button stays enabled, so another phone can be tried at once.
        assertTrue(login.findViewById(R.id.btn_get_identifying_code).isEnabled());

        String phone = freshPhone();
        type(login, R.id.edt_register_phone, phone);
        click(login, R.id.btn_get_identifying_code);
        waitForToast(string(R.string.toast_send_sms_success));
        // Prefixing "x" makes a code that cannot match the one issued for this phone.
        type(login, R.id.edt_register_get_code, "x" + BackendServer.smsCode(phone));
        type(login, R.id.edt_register_password, "abc123");
        click(login, R.id.btn_register);
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        assertEquals("", UserInfoKeeper.readPhoneNumber(context()));
    }

    @Test
    public void registerActivityTakesTheTypedCodeRegistersAndOpensTheTabs() {
        String phone = freshPhone();
        RegisterActivity register = registerInRegisterActivity(phone, "pw1234");
        // After a successful registration, this screen opens the tab screen itself and finishes,
        // instead of returning a result.
        assertEquals(MainTabActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals(phone, UserInfoKeeper.readPhoneNumber(context()));
        assertEquals(customer(phone).getUuid(), UserInfoKeeper.readCustomerId(context()));
        assertEquals("0", customer(phone).getIsSetPayPass());

        // Logging in with the new password confirms the server stored it.
        login(phone, "pw1234");
    }

    @Test
    public void registerActivityChecksItsFormInOrder() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.btn_get_identifying_code);
        // The checks run one per click in this order: empty phone, phone format, code, password. A
        // ten-digit number fails the format check.
        assertToast(R.string.empty_phone_number);
        type(register, R.id.edit_register_phone_number, "1380000000");
        click(register, R.id.btn_get_identifying_code);
        assertToast(R.string.wrong_format_phone_number);
        // The register button repeats the phone check before looking at the code.
        click(register, R.id.btn_register_ok);
        assertToast(R.string.wrong_format_phone_number);

        String phone = freshPhone();
        type(register, R.id.edit_register_phone_number, phone);
        click(register, R.id.btn_register_ok);
        assertToast(R.string.empty_identifying_code);
        // No code was requested for this phone, so with every field filled the server refuses and
        // no account exists afterwards.
        type(register, R.id.edit_register_identifying_code, "000000");
        click(register, R.id.btn_register_ok);
        assertToast(R.string.empty_password);
        type(register, R.id.edit_register_password, "pw1234");
        click(register, R.id.btn_register_ok);
        waitForToast(string(R.string.toast_register_fail));
        assertFalse(register.isFinishing());
        assertNull(customerExists(phone));
    }

    @Test
    public void registerActivityShowsItsFailureWhenTheServerRefuses() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edit_register_phone_number, USER_PHONE);
        click(register, R.id.btn_get_identifying_code);
        // Unlike the login panel, this screen still requests a code for a registered phone; the
        // server refuses only at registration.
        waitFor("the SMS code", () -> BackendServer.smsCode(USER_PHONE) != null);
        type(register, R.id.edit_register_identifying_code, BackendServer.smsCode(USER_PHONE));
        type(register, R.id.edit_register_password, "pw1234");
        click(register, R.id.btn_register_ok);
        waitForToast(string(R.string.toast_register_fail));
        assertFalse(register.isFinishing());
        // On failure, no next screen is started and nothing is stored.
        assertNull(nextStarted(register));
        assertEquals("", UserInfoKeeper.readPhoneNumber(context()));
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txt_agreement);
        Intent intent = nextStarted(login);
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        // The page address travels as the URL extra; the agreement screen must load exactly that
        // address with JavaScript on.
        String url = intent.getStringExtra(AgreementActivity.URL);
        assertNotNull(url);

        AgreementActivity agreement = start(AgreementActivity.class, intent);
        WebView page = agreement.findViewById(R.id.webview_details);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        click(agreement, R.id.ibtn_back);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCode() {
        String phone = freshPhone();
        registerInRegisterActivity(phone, "old123");

        LoginActivity login = start(LoginActivity.class);
        // The link is found by its text, because the code reaches it only through an
        // android:onClick handler.
        clickText(login, "忘记密码？");
        Intent intent = nextStarted(login);
        assertEquals(GetBackPasswordActivity.class.getName(), intent.getComponent().getClassName());
        GetBackPasswordActivity reset = start(GetBackPasswordActivity.class, intent);
        type(reset, R.id.edt_login_phone, phone);
        click(reset, R.id.btn_get_identifying_code);
        waitForToast(string(R.string.toast_send_sms_success));
        assertFalse(reset.findViewById(R.id.btn_get_identifying_code).isEnabled());
        type(reset, R.id.edt_code, BackendServer.smsCode(phone));
        type(reset, R.id.edt_login_password, "new456");
        clickText(reset, "重置密码");
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());

        LoginActivity old = start(LoginActivity.class);
        type(old, R.id.edt_login_phone, phone);
        type(old, R.id.edt_login_password, "old123");
        click(old, R.id.btn_login);
        // The old password is refused after the reset, and the new one logs in.
        waitForToast("密码错误");
        login(phone, "new456");
    }

    @Test
    public void resetChecksThePhoneThePasswordLengthAndTheCode() {
        GetBackPasswordActivity reset = start(GetBackPasswordActivity.class);
        click(reset, R.id.btn_get_identifying_code);
        // The checks run one per click in this order: empty phone, invalid phone, then the
        // server's check that the phone is registered.
        assertToast("请输入手机号");
        type(reset, R.id.edt_login_phone, "138");
        click(reset, R.id.btn_get_identifying_code);
        assertToast("请输入有效的手机号");
        type(reset, R.id.edt_login_phone, freshPhone());
        click(reset, R.id.btn_get_identifying_code);
        waitForToast("手机号码未注册");

        type(reset, R.id.edt_login_phone, USER_PHONE);
        // No code is sent for USER_PHONE here. The local checks come first: empty password, then
        // length, where 5 and 16 characters fail and exactly 15 passes, then empty code.
        clickText(reset, "重置密码");
        assertToast("请输入密码");
        type(reset, R.id.edt_login_password, "12345");
        clickText(reset, "重置密码");
        assertToast("请输入6-15位密码");
        type(reset, R.id.edt_login_password, "1234567890123456");
        clickText(reset, "重置密码");
        assertToast("请输入6-15位密码");
        type(reset, R.id.edt_login_password, "123456789012345");
        clickText(reset, "重置密码");
        assertToast("请输入验证码");
        type(reset, R.id.edt_code, "bad-code");
        clickText(reset, "重置密码");
        // Only the server rejects the code, so the password was never changed; logging in with
        // PASSWORD confirms it.
        waitForToast("验证码错误");
        assertFalse(reset.isFinishing());
        login(USER_PHONE, PASSWORD);
    }

    @Test
    public void setPayPasswordMarksTheAccount() {
        String phone = freshPhone();
        registerInRegisterActivity(phone, "pw1234");

        // The account registered above is the stored user, and its login password pw1234
        // authorises setting the pay password.
        SetPayPassActivity pay = start(SetPayPassActivity.class);
        type(pay, R.id.edit_login_password, "pw1234");
        type(pay, R.id.edit_pay_pass, "654321");
        type(pay, R.id.edit_confirm_pay_pass, "654321");
        click(pay, R.id.btn_confirm_pay_pass);
        waitForToast(string(R.string.toast_success_init_pay_pass));
        assertTrue(pay.isFinishing());
        assertEquals("1", customer(phone).getIsSetPayPass());
    }

    @Test
    public void setPayPasswordChecksItsFieldsAndTheLoginPassword() {
        // USER_PHONE is stored as the logged-in user first, as a registration would store it,
        // because this test starts the screen without registering.
        UserInfoKeeper.writePhoneNumber(context(), USER_PHONE);
        SetPayPassActivity pay = start(SetPayPassActivity.class);
        click(pay, R.id.btn_confirm_pay_pass);
        assertToast(R.string.toast_null_login_password);
        type(pay, R.id.edit_login_password, "wrong1");
        click(pay, R.id.btn_confirm_pay_pass);
        // The local checks run in this order: login password, pay password, match of the two pay
        // entries. The wrong login password wrong1 is refused only by the server, at the last
        // click.
        assertToast(R.string.toast_null_pay_password);
        type(pay, R.id.edit_pay_pass, "123456");
        type(pay, R.id.edit_confirm_pay_pass, "123457");
        click(pay, R.id.btn_confirm_pay_pass);
        assertToast(R.string.toast_password_diff);
        type(pay, R.id.edit_confirm_pay_pass, "123456");
        click(pay, R.id.btn_confirm_pay_pass);
        waitForToast(string(R.string.toast_fail_init_pay_pass));
        assertFalse(pay.isFinishing());
    }

    /** Registers through RegisterActivity with the SMS code typed in, as the user reads it. */
    private static RegisterActivity registerInRegisterActivity(String phone, String password) {
        RegisterActivity register = start(RegisterActivity.class);
        Spinner schools = register.findViewById(R.id.spinner_schools);
        // The school list is awaited first, as in the login panel, before the form is filled.
        waitFor("schools", () -> schools.getAdapter() != null && schools.getCount() > 0);
        type(register, R.id.edit_register_phone_number, phone);
        click(register, R.id.btn_get_identifying_code);
        waitFor("the SMS code", () -> BackendServer.smsCode(phone) != null);
        for (int i = 0; i < 2; i++) {
            call("earlier calls", (CallbackListener<CustomerBO> cb) -> appAction().checkCustExist(USER_PHONE, cb));
        }
        // After the code is sent the code field is still empty, so the screen does not fill it in
        // and the test types it.
        assertEquals("the app never reads the code", "", text(register, R.id.edit_register_identifying_code));
        type(register, R.id.edit_register_identifying_code, BackendServer.smsCode(phone));
        type(register, R.id.edit_register_password, password);
        click(register, R.id.btn_register_ok);
        waitForToast(string(R.string.toast_register_successful));
        // The helper waits for the stored uuid before returning, so callers can compare stored
        // values at once.
        waitFor("stored uuid", () -> !UserInfoKeeper.readCustomerId(context()).isEmpty());
        return register;
    }

    /** The server's refusal of one call of the data layer. */
    private static <T> String refusal(Consumer<CallbackListener<T>> request) {
        // A one-element array lets the anonymous callback hand its answer back to this method.
        String[] message = new String[1];
        request.accept(new CallbackListener<T>() {
            @Override
            public void onSuccess(T data) {
                // A success is turned into "accepted", so a test expecting refusal text fails with
                // that word shown.
                message[0] = "accepted";
            }

            @Override
            public void onFailure(String errorCode, String text) {
                message[0] = text;
            }
        });
        // Either callback ends the wait, because both set the slot to a non-null value; a null
        // refusal text would keep it waiting.
        waitFor("the answer", () -> message[0] != null);
        return message[0];
    }

    private static void assertToast(int resId) {
        assertToast(string(resId));
    }

    private static void assertToast(String text) {
        // Only the most recent toast is compared, so each check must follow the click that caused
        // it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The profile as the app's getCustomer reads it. */
    private static CustomerBO customer(String phone) {
        return call("customer " + phone, cb -> appAction().getCustomer(phone, "", "", cb));
    }

    /** checkCustExist's answer: the customer, or null for an unknown phone. */
    private static CustomerBO customerExists(String phone) {
        return call("checkCustExist " + phone, cb -> appAction().checkCustExist(phone, cb));
    }

    /** Clicks the view that shows the text; for views the code reaches only through android:onClick. */
    private static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view has a handler.
        assertTrue(view.performClick());
    }

    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first in child order and returns the first view whose text
            // matches.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
