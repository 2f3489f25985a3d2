/*
 * Drives the merchant coupon screens end to end against the backend loaded with the fixed coupon
 * models that the constants name. Each test opens a screen with start and taps views by id. It
 * then waits with waitFor or waitForToast until the screen's backend calls have updated the views.
 * Results are cross-checked by calling the same app actions directly, such as the coupon bag count
 * or the wallet balance before and after a purchase. The pay helpers return only after the pay
 * screen has loaded and settle has drained earlier calls, so later taps see final prices. Tests
 * that log in as USER_PHONE share its wallet and bag, so they compare differences rather than
 * absolute amounts.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.OrderDetails;
import com.sysavio.model.OrderModel;
import com.sysavio.model.WalletModel;
import com.veltazo.activity.BuyNowActivity;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MyTicketsActivity;
import com.veltazo.activity.PayActivity;
import com.veltazo.activity.SetPayPassActivity;
import com.veltazo.activity.WheelViewActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Merchant (B) coupon jobs: the details screen with its reviews, phoning the merchant, favouriting,
 * buying and paying in PayActivity (wallet, free coupon, WeChat and Alipay stand-ins, a discount
 * coupon picked in WheelViewActivity) and the orphan BuyNowActivity.
 */
public class MerchantCouponJobsTest extends AppTestCase {

    /** Seed models (stubs/backend/seed.json). */
    private static final int MILK_TEA = 1, T_SHIRT = 2, FREE = 5, EXPIRED = 6, SOLD_OUT = 7, TAKEN_DOWN = 8, STOPPED = 9;

    @Test
    public void detailsShowTheCouponAndItsReviews() {
        // registerByApp returns the new user's phone but leaves the app logged out, which is why
        // the buy tap below goes to LoginActivity; the phone is reused as the review's author.
        String author = registerByApp();
        // nanoTime makes the review text unique, so the loop below finds this run's review among
        // reviews left by earlier runs.
        String content = "好喝不贵 " + System.nanoTime();
        call("comment", (CallbackListener<Void> cb) -> appAction().addComment("", author, MILK_TEA, 4, content, "1", 0, cb));

        CommodityDetailsActivity details = details(MILK_TEA);
        assertEquals("奶茶兑换券", text(details, R.id.txt_introduce));
        assertEquals("￥9.90", text(details, R.id.txt_price));
        assertEquals("￥15.00", text(details, R.id.txt_original_price));
        assertTrue(details.findViewById(R.id.btn_buy_now).isEnabled());
        click(details, R.id.btn_buy_now);
        assertEquals("a guest logs in first", LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        ListView list = (ListView) details.findViewById(R.id.list_evaluate);
        // Position 0 is the rating header, so a count above 1 means at least one review row has
        // loaded.
        waitFor("reviews", () -> list.getAdapter().getCount() > 1);
        View row = null;
        // Starts past the header views and stops at the first row whose review text matches.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (content.equals(((TextView) v.findViewById(R.id.txt_evaluate)).getText().toString())) {
                row = v;
            }
        }
        assertNotNull("the new review is listed", row);
        // For an 11-digit phone such as 13800000002, the masked name keeps the first three and the
        // last four digits: 138****0002.
        assertEquals("a user without names shows as the starred phone", author.substring(0, 3) + "****" + author.substring(7),
                ((TextView) row.findViewById(R.id.txt_customer_name)).getText().toString());
        View header = list.getAdapter().getView(0, null, list);
        // The review just added has four stars, so the header's four-star count cannot read 0.
        assertFalse("0".equals(((TextView) header.findViewById(R.id.txt_four_star)).getText().toString()));
    }

    @Test
    public void buyButtonShowsTheCouponsState() {
        assertEquals("已过期", buyButton(EXPIRED).getText().toString());
        assertEquals("已售完", buyButton(SOLD_OUT).getText().toString());
        assertEquals("已下架", buyButton(TAKEN_DOWN).getText().toString());
        Button stopped = buyButton(STOPPED);
        assertEquals("已停用", stopped.getText().toString());
        // The stopped coupon's button is also made unclickable, not only relabelled.
        assertFalse(stopped.isClickable());
        assertFalse("a free coupon cannot be bought here", buyButton(FREE).isEnabled());
    }

    @Test
    public void phoneTheMerchant() {
        CommodityDetailsActivity details = details(MILK_TEA);
        click(details, R.id.layout_connect_seller);
        Intent[] dial = new Intent[1];
        // The array carries the started intent out of the lambda, which can only capture
        // effectively final locals; waitFor retries until the phone lookup started by the click
        // has answered.
        waitFor("the dialer", () -> (dial[0] = nextStarted(details)) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:020-87110001", dial[0].getData().toString());
    }

    @Test
    public void aMerchantWithoutStoresHasNoPhone() {
        CommodityDetailsActivity details = details(STOPPED);
        click(details, R.id.layout_connect_seller);
        // With no phone found, the screen shows a toast and starts no activity.
        waitForToast("获取商家电话失败");
        assertNull(nextStarted(details));
    }

    @Test
    public void favouriteACoupon() {
        CommodityDetailsActivity guest = details(T_SHIRT);
        // A guest tapping favourite is sent to log in before anything is saved.
        click(guest, R.id.layout_save);
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        login(registerByApp(), PASSWORD);
        CommodityDetailsActivity details = details(T_SHIRT);
        click(details, R.id.layout_save);
        waitForToast("收藏成功");
        // heart reads the resource the heart's background was built from, so a solid heart shows
        // that the saved state is displayed.
        assertEquals(R.drawable.ic_love_solid_big, heart(details));

        CommodityDetailsActivity again = details(T_SHIRT);
        // A freshly opened screen learns the favourite state from the backend, so the solid heart
        // appears only after that call answers.
        waitFor("the solid heart", () -> heart(again) == R.drawable.ic_love_solid_big);
        click(again, R.id.layout_save);
        // Favouriting the same coupon again is refused with a toast rather than toggled off.
        waitForToast("您已经收藏过了亲");
    }

    @Test
    public void buyFromTheDetailsScreenAndPayByWallet() {
        login(USER_PHONE, PASSWORD);
        // The count before buying; the last check compares against it because USER_PHONE's bag is
        // shared with other tests.
        int held = held(MILK_TEA);
        CommodityDetailsActivity details = details(MILK_TEA);
        click(details, R.id.btn_buy_now);
        Intent buy = nextStarted(details);
        assertEquals(PayActivity.class.getName(), buy.getComponent().getClassName());

        PayActivity pay = pay(buy);
        double balance = balance(pay);
        click(pay, R.id.ibtn_plus);
        // Plus raises the quantity from 1 to 2, so the total is 2 × 9.90 = 19.80.
        waitFor("the total of 2", () -> "19.80".equals(text(pay, R.id.txt_price_count)));
        // Drains the calls the plus tap started, so choosing the wallet sees the new total.
        settle();
        click(pay, R.id.ibtn_wallet_check);
        click(pay, R.id.btn_sure_pay);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(PASSWORD);
        // The pay password dialog's view is the EditText filled above; the positive button submits
        // it.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("the success dialog", () -> string(R.string.dialog_success_buy_B).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // Confirming the success dialog opens the user's tickets.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MyTicketsActivity.class.getName(), nextStarted(pay).getComponent().getClassName());

        // A fresh pay screen reads the balance after payment, which must have dropped by exactly
        // the 19.80 paid, within rounding.
        assertEquals(balance - 19.8, balance(pay(MILK_TEA)), 0.001);
        assertEquals(held + 2, held(MILK_TEA));
    }

    @Test
    public void tooLittleBalanceForTheWallet() {
        login(USER_PHONE, PASSWORD);
        PayActivity pay = pay(MILK_TEA);
        // 100 × 9.90 = 990.00, so the wallet is refused with a toast as soon as it is chosen,
        // before any payment.
        type(pay, R.id.edt_num, "100");
        waitFor("the total of 100", () -> "990.00".equals(text(pay, R.id.txt_price_count)));
        click(pay, R.id.ibtn_wallet_check);
        waitForToast("余额不足");
    }

    @Test
    public void quantityIsCapped() {
        login(USER_PHONE, PASSWORD);
        // The latch is released in finally, so a failing type call cannot leave later backend
        // calls held back; the quantity is typed while the screen is still loading.
        CountDownLatch slowNetwork = holdCalls();
        PayActivity early = start(PayActivity.class, new Intent(context(), PayActivity.class).putExtra(PayActivity.COUPON_MODEL_ID, MILK_TEA));
        try {
            type(early, R.id.edt_num, "2");
        } finally {
            slowNetwork.countDown();
        }
        // The total must still reflect the quantity typed before loading: 2 × 9.90 = 19.80.
        waitFor("the total of the quantity typed early", () -> "19.80".equals(text(early, R.id.txt_price_count)));

        PayActivity pay = pay(MILK_TEA);
        type(pay, R.id.edt_num, "2000");
        // 2000 is cut back to the cap of 1000 with a toast; the total 1000 × 9.9 shows as 9900.0,
        // without the two-decimal format used elsewhere.
        assertEquals("1000", text(pay, R.id.edt_num));
        assertEquals("9900.0", text(pay, R.id.txt_price_count));
        assertEquals(string(R.string.toast_purchase_num), ShadowToast.getTextOfLatestToast());
        // At the cap, plus changes neither the quantity nor the total.
        click(pay, R.id.ibtn_plus);
        assertEquals("1000", text(pay, R.id.edt_num));
        assertEquals("9900.0", text(pay, R.id.txt_price_count));

        CouponModel model = call("the model", cb -> appAction().viewCouponModel(MILK_TEA, USER_PHONE, 0, cb));
        // Stock left is issued minus locked minus sold; e.g. 1000 issued, 3 locked and 40 sold
        // leaves 957, so typing 999 is cut to 957.
        int stock = Integer.parseInt(model.getIssueCount()) - model.getLockedCount() - model.getSaleCount();
        type(pay, R.id.edt_num, "999");
        assertEquals(String.valueOf(stock), text(pay, R.id.edt_num));
        // The capped total is compared in two-decimal form, as String.format builds it here.
        waitFor("the total at the stock cap", () -> String.format("%.2f", stock * 9.9).equals(text(pay, R.id.txt_price_count)));

        PayActivity limited = pay(T_SHIRT);
        type(limited, R.id.edt_num, "5");
        // T_SHIRT caps a purchase at 2 and disables plus there; its total of 78.00 is 2 × 39.00.
        assertEquals("2", text(limited, R.id.edt_num));
        assertFalse(limited.findViewById(R.id.ibtn_plus).isEnabled());
        waitFor("the total of 2", () -> "78.00".equals(text(limited, R.id.txt_price_count)));
    }

    @Test
    public void pickADiscountCouponThenAlipayAnswersUnpaid() {
        String phone = registerByApp();
        // The package order gives the new user discount coupons, which the pay screen then counts
        // as 2 usable.
        call("gift package", (CallbackListener<String> cb) -> appAction().createCouponPackageOrder(phone, "1", cb));
        login(phone, PASSWORD);
        PayActivity pay = pay(MILK_TEA);
        waitFor("the discount coupons", () -> pay.findViewById(R.id.layout_quan).getVisibility() == View.VISIBLE);
        assertEquals("有2张优惠券可用", text(pay, R.id.txt_quan_num));
        click(pay, R.id.layout_quan);
        Intent pick = nextStarted(pay);
        WheelViewActivity wheel = start(WheelViewActivity.class, pick);
        // Child 0 of the wheel holds one TextView per coupon; tapping the matching one picks it
        // and finishes the picker.
        ViewGroup items = (ViewGroup) ((WheelView) wheel.findViewById(R.id.wv_school)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("8折优惠券".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        assertTrue(wheel.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the picker's
        // result is handed to the pay screen here.
        shadowOf(pay).receiveResult(pick, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        assertEquals("8折优惠券", text(pay, R.id.txt_quan_name));
        // 80% of 9.90 is 7.92.
        waitFor("the discounted total", () -> "7.92".equals(text(pay, R.id.txt_price_count)));
        click(pay, R.id.ibtn_alipay_check);
        // Unticking the coupon restores the full 9.90; delivering the same result again reapplies
        // the discount.
        click(pay, R.id.iv_is_check);
        waitFor("the full total", () -> "9.90".equals(text(pay, R.id.txt_price_count)));
        shadowOf(pay).receiveResult(pick, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        waitFor("the discounted total", () -> "7.92".equals(text(pay, R.id.txt_price_count)));
        // Drains the repricing calls before paying.
        settle();

        click(pay, R.id.btn_sure_pay);
        waitForToast("支付失败");
    }

    @Test
    public void payScreenWithoutACouponCloses() {
        login(USER_PHONE, PASSWORD);
        // Started without COUPON_MODEL_ID, the pay screen shows an error toast and finishes at
        // once.
        PayActivity pay = start(PayActivity.class);
        assertTrue(ShadowToast.showedToast("error"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatAnswersUnpaid() {
        login(USER_PHONE, PASSWORD);
        PayActivity pay = pay(MILK_TEA);
        click(pay, R.id.ibtn_wechat_check);
        click(pay, R.id.btn_sure_pay);
        waitForToast("微信客户端未安装，请确认");
    }

    @Test
    public void takeAFreeCoupon() {
        // A fresh user holds none of the free coupon, so the bag must hold exactly 1 afterwards.
        String phone = registerByApp();
        login(phone, PASSWORD);
        PayActivity pay = pay(FREE);
        assertEquals("0.00", text(pay, R.id.txt_price_count));
        click(pay, R.id.ibtn_wechat_check);
        click(pay, R.id.btn_sure_pay);
        // WeChat is refused for a free coupon, and the screen shows a toast.
        assertEquals(string(R.string.toast_nonsupport_wechat), ShadowToast.getTextOfLatestToast());

        click(pay, R.id.ibtn_wallet_check);
        click(pay, R.id.btn_sure_pay);
        // For the free coupon, the wallet path only asks for confirmation; no password is typed
        // before the positive button.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("the success dialog", () -> string(R.string.dialog_success_buy_B).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(1, held(FREE));
    }

    @Test
    public void buyNowPaysByWalletWithThePayPassword() {
        login(USER_PHONE, PASSWORD);
        int held = held(MILK_TEA);
        BuyNowActivity buy = buyNow(USER_PHONE);
        // Two taps on add raise 1 to 3, so the total is 3 × 9.9 = 29.70.
        click(buy, R.id.img_add);
        click(buy, R.id.img_add);
        assertEquals("3", text(buy, R.id.txt_number));
        assertEquals("29.70", text(buy, R.id.txt_total));
        click(buy, R.id.btn_buy_now);
        waitFor("the pay password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(PASSWORD);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast(string(R.string.toast_success_pay));
        // A paid order closes the screen.
        assertTrue(buy.isFinishing());
        assertEquals(held + 3, held(MILK_TEA));
    }

    @Test
    public void buyNowRefusesAWrongPayPasswordAndAsksForAMissingOne() {
        login(USER_PHONE, PASSWORD);
        int orders = orders();
        BuyNowActivity buy = buyNow(USER_PHONE);
        click(buy, R.id.btn_buy_now);
        waitFor("the pay password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(refused).getView()).setText("654321");
        // A wrong password fails the payment but leaves the screen open for a retry.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast(string(R.string.toast_fail_pay));
        assertFalse(buy.isFinishing());
        click(buy, R.id.btn_buy_now);
        // The refused dialog stays the latest until the second tap builds another, so the wait is
        // for a different instance.
        waitFor("the second pay password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != refused);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(PASSWORD);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast(string(R.string.toast_success_pay));
        assertEquals("the retry pays the order the refused payment made", orders + 1, orders());

        // A freshly registered user has no pay password, so buying shows a toast and opens
        // SetPayPassActivity instead.
        String phone = registerByApp();
        login(phone, PASSWORD);
        BuyNowActivity unset = buyNow(phone);
        click(unset, R.id.btn_buy_now);
        waitForToast(string(R.string.toast_init_pay_password));
        assertEquals(SetPayPassActivity.class.getName(), nextStarted(unset).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Waits until the calls the screens have made so far have answered: the app's calls run one
     * after another (AsyncTask's serial executor), so they answer before this one.
     */
    private static void settle() {
        call("earlier calls", (CallbackListener<WalletModel> cb) -> appAction().getCustomerWallet(USER_PHONE, cb));
    }

    /** The unused count of a model in the logged-in user's coupon bag. */
    private static int held(int modelId) {
        // A model missing from the returned list counts as 0.
        List<CouponModel> bag = call("coupon bag", cb -> appAction().listCouponWallet(
                com.veltazo.util.UserInfoKeeper.readPhoneNumber(context()), "", 0, 0, 1, 40, cb));
        for (CouponModel m : bag) {
            if (m.getId() == modelId) {
                return m.getCount();
            }
        }
        return 0;
    }

    /** The number of coupon orders of the logged-in user. */
    private static int orders() {
        // Counts the orders that one listOrder call returns for the phone the app has stored.
        return call("the orders", (CallbackListener<List<OrderModel>> cb) -> appAction().listOrder(
                com.veltazo.util.UserInfoKeeper.readPhoneNumber(context()), "", null, 1, 100, cb)).size();
    }

    private static CommodityDetailsActivity details(int modelId) {
        Intent intent = new Intent(context(), CommodityDetailsActivity.class)
                .putExtra(CommodityDetailsActivity.COUPONMODEL_ID, modelId);
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class, intent);
        // The details are ready once the loading overlay is gone.
        waitFor("the details", () -> details.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return details;
    }

    private static Button buyButton(int modelId) {
        return (Button) details(modelId).findViewById(R.id.btn_buy_now);
    }

    private static int heart(Activity details) {
        ImageView heart = (ImageView) details.findViewById(R.id.img_love_or_not);
        // 0 means no background is set; otherwise Robolectric's shadow tells which drawable
        // resource built it.
        return heart.getBackground() == null ? 0 : shadowOf(heart.getBackground()).getCreatedFromResId();
    }

    private static PayActivity pay(int modelId) {
        return pay(new Intent(context(), PayActivity.class).putExtra(PayActivity.COUPON_MODEL_ID, modelId));
    }

    /** Opens the pay screen and waits until its wallet, coupon and total have loaded. */
    private static PayActivity pay(Intent intent) {
        PayActivity pay = start(PayActivity.class, intent);
        // Ready means the balance shows as "(￥…)", the customer name is filled and the total has a
        // decimal point.
        waitFor("the pay screen", () -> text(pay, R.id.txt_money).startsWith("(￥")
                && !text(pay, R.id.txt_customer_name).isEmpty() && text(pay, R.id.txt_price_count).contains("."));
        settle();
        return pay;
    }

    private static double balance(PayActivity pay) {
        String money = text(pay, R.id.txt_money);
        // Drops the two leading characters "(￥" and the closing bracket: "(￥123.40)" gives 123.40.
        return Double.parseDouble(money.substring(2, money.length() - 1));
    }

    private static BuyNowActivity buyNow(String phone) {
        OrderDetails order = new Gson().fromJson("{'title':'奶茶兑换券','price':'9.9','originalPrice':'15',"
                + "'logoUrl':'','loginName':'" + phone + "','couponModelId':" + MILK_TEA + ",'channelId':0}", OrderDetails.class);
        return start(BuyNowActivity.class, new Intent(context(), BuyNowActivity.class).putExtra("orderDetailsBundle", order));
    }

    private static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        waitFor("the dialog's action", () -> true);
    }
}
