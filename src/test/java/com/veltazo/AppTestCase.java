package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.action.impl.AppActionImpl;
import com.sysavio.model.CustCouponOrderBO;
import com.sysavio.model.CustomerBO;
import com.veltazo.activity.LoginActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UserInfoKeeper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Base of the app's tests: the app runs under Robolectric against the backend stand-in, which is
 * started once in this JVM. Network calls run on real background threads and report on the main
 * looper, so the tests idle the main looper until what they wait for has happened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** A user of the backend's starting data (stubs/backend/seed.json). */
    protected static final String USER_PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    /**
     * New accounts' phone numbers are this base plus one more each, for every test class of the
     * JVM: the second this JVM started, times 1000 (room for 1000 accounts a run), so that a later
     * run against a long-running stand-in starts past this one's numbers.
     */
    private static final long PHONE_BASE = System.currentTimeMillis() / 1000 % 100_000 * 1000;
    private static final AtomicInteger PHONES = new AtomicInteger();

    @BeforeClass
    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    /**
     * Lets every call the test's screens made come back while the test still runs: the calls run
     * one after another on AsyncTask's serial executor, and an answer that comes after the test
     * would reach the next test's main looper.
     */
    @After
    public void letCallsComeBack() {
        waitForCalls("the screens' calls");
        // Close the test's windows: a timer that a screen left running (the SMS countdowns) then
        // updates views that no longer lay out in the next test.
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                View decor = activity.getWindow().peekDecorView();
                if (decor != null && decor.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(decor);
                }
            }
        }
    }

    /** Waits until every call the screens made so far has come back, and runs their answers. */
    protected static void waitForCalls(String what) {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(what, done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds back the calls the screens make from now on (they run one after another on AsyncTask's
     * serial executor) until the returned latch counts down.
     */
    protected static CountDownLatch holdCalls() {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** Scrolls the list to its last row and lets the screen see the scroll stop there. */
    protected static void stopAtTheEnd(AbsListView.OnScrollListener screen, ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, or fails after 15 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the latest toast shows the given text. */
    protected static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int resId) {
        return context().getString(resId);
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(context(), activity));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        return controller.get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            fail("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
        }
    }

    /** Logs in through the login screen, as a user does, and waits until the profile is stored. */
    protected static void login(String phone, String password) {
        // Forget a previous user's id, so that the wait below sees this login's.
        UserInfoKeeper.writeKcouponId(context(), "");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_phone, phone);
        type(login, R.id.edt_login_password, password);
        click(login, R.id.btn_login);
        waitFor("login", () -> !UserInfoKeeper.readKcouponId(context()).isEmpty());
    }

    /** The intent that the activity started last. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another, which must be the given screen; gives its intent. */
    protected static Intent waitForStarted(Activity activity, Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (started[0] = nextStarted(activity)) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A phone number (139 and eight digits, apart from the seed's 138 numbers) that no account has yet. */
    protected static String freshPhone() {
        return String.format("139%08d", PHONE_BASE + PHONES.incrementAndGet());
    }

    /**
     * Registers a new account in the login screen's register panel, with the password PASSWORD;
     * it is then logged in. Gives its phone.
     */
    protected static String registerOnLoginScreen() {
        String phone = freshPhone();
        LoginActivity login = start(LoginActivity.class);
        waitFor("the schools", () -> ((Spinner) login.findViewById(R.id.spinner_schools)).getCount() > 0);
        click(login, R.id.btn_to_register);
        type(login, R.id.edt_register_phone, phone);
        click(login, R.id.btn_get_identifying_code);
        waitFor("the SMS code", () -> BackendServer.smsCode(phone) != null);
        type(login, R.id.edt_register_get_code, BackendServer.smsCode(phone));
        type(login, R.id.edt_register_password, PASSWORD);
        click(login, R.id.btn_register);
        waitFor("the registration", login::isFinishing);
        return phone;
    }

    /**
     * Registers a new account at school 1 through the data layer, with the password PASSWORD and
     * no pay password; nobody is logged in by it. Gives its phone.
     */
    protected static String registerByApp() {
        String phone = freshPhone();
        call("an SMS code", (CallbackListener<Void> cb) -> appAction().sendSmsCode(phone, cb));
        call("registering " + phone, (CallbackListener<Void> cb) ->
                appAction().registerByPhone(phone, BackendServer.smsCode(phone), 1, PASSWORD, cb));
        return phone;
    }

    /**
     * The seed user (USER_PHONE) buys the listing by wallet, in the order of PayActivity's wallet
     * payment, and confirms the order, which pays the seller. Gives the order's id.
     */
    protected static int buyAndConfirm(int listing, int count) {
        call("the order", (CallbackListener<String> cb) ->
                appAction().createCustomerOrder(USER_PHONE, "123456", listing, count, cb));
        String buyer = AppTestCase.<CustomerBO>call("the buyer", cb -> appAction().getCustomer(USER_PHONE, "", "", cb)).getUuid();
        int orderId = 0;
        for (CustCouponOrderBO o : AppTestCase.<List<CustCouponOrderBO>>call("the buyer's orders",
                cb -> appAction().listMyOrders(0, buyer, 1, cb))) {
            orderId = o.getCouponId() == listing ? o.getOrderId() : orderId;
        }
        int confirmed = orderId;
        call("confirming", (CallbackListener<Boolean> cb) -> appAction().confirmOrder(confirmed, cb));
        return confirmed;
    }

    /** The app's data layer, as every screen gets it. */
    protected static AppAction appAction() {
        return AppActionImpl.getInstance(context(), PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
    }

    /** The app's data layer with no server to reach, as when the network is down. */
    protected static AppAction offline() {
        String dead = "http://127.0.0.1:1/services/";
        return ReflectionHelpers.callConstructor(AppActionImpl.class, ClassParameter.from(Context.class, context()),
                ClassParameter.from(String.class, dead + "xy/"), ClassParameter.from(String.class, dead + "qk/router"));
    }

    /** Makes one call of the data layer and waits for its answer; a refusal fails the test. */
    protected static <T> T call(String what, Consumer<CallbackListener<T>> request) {
        Object[] answer = new Object[2];
        request.accept(new CallbackListener<T>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data;
                answer[1] = "ok";
            }

            @Override
            public void onFailure(String errorCode, String message) {
                answer[1] = "refused: " + message;
            }
        });
        waitFor(what, () -> answer[1] != null);
        assertEquals(what, "ok", answer[1]);
        @SuppressWarnings("unchecked")
        T data = (T) answer[0];
        return data;
    }
}
