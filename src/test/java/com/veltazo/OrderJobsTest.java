/*
 * Exercises the order lists of student listings from both sides: the buyer's MyOrderActivity and
 * the seller's MyReceiveActivity. placeOrder buys the seller's listing through the app action and
 * reads back the new pending order's id. firstRow then waits until that order heads the chosen
 * tab. Rows are driven through their buttons and confirmation dialogs. Outcomes are checked by
 * toasts, by the row appearing in another tab, or by a direct listMyOrders call. Tests that leave
 * an order pending call refund at the end, so the buyer's wallet is restored for later tests.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.model.CustCouponOrderBO;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.activity.EvaluateActivity;
import com.veltazo.activity.MyOrderActivity;
import com.veltazo.activity.MyReceiveActivity;
import com.veltazo.lemon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Orders on student listings: the buyer's orders (MyOrderActivity) and the seller's received orders
 * (MyReceiveActivity). Each test buys the seller's service listing as the buyer, by wallet, as the
 * pay screen does, so it has a pending order of its own, the newest one, at the top of every tab.
 */
public class OrderJobsTest extends AppTestCase {

    /** The seed's users: USER_PHONE buys, the other one publishes the listing. */
    private static final String BUYER_UUID = "a0000000000000000000000000000001";
    /**
     * A buyer's row shows this phone masked as 138****0002, and the phone button dials it
     * unmasked.
     */
    private static final String SELLER_PHONE = "13800000002";
    private static final String SELLER_UUID = "a0000000000000000000000000000002";
    /** 吉他陪练一小时: the seller's service listing at 50 yuan, which has no stock limit. */
    private static final int LISTING = 10002;
    private static final String LISTING_NAME = "吉他陪练一小时";

    /**
     * These values serve both as a tab's index in the pager and as the status passed to
     * listMyOrders.
     */
    private static final int PENDING = 0;
    private static final int FINISHED = 1;
    private static final int CANCELED = 2;

    @Test
    public void buyerConfirmsPaymentAndTheOrderMovesToFinished() {
        int orderId = placeOrder();
        login(USER_PHONE, PASSWORD);
        MyOrderActivity screen = start(MyOrderActivity.class);
        // The buyer's row shows the listing, its 50.00 price and the seller's masked phone.
        View row = firstRow(screen, PENDING, orderId);
        assertEquals(LISTING_NAME, text(row, R.id.txt_goods_title));
        assertEquals("￥50.00", text(row, R.id.txt_goods_price));
        assertEquals("138****0002", text(row, R.id.txt_user_phone));

        // On a pending buyer row, the middle button confirms payment after a warning dialog.
        click(row, R.id.btn_middle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请收到商品或接受服务后再确认付款", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("付款成功");

        tab(screen, R.id.rbtn_finished);
        row = firstRow(screen, FINISHED, orderId);
        // A finished order that has not been reviewed offers a review on its right button.
        assertEquals("未评价", text(row, R.id.btn_right));
    }

    @Test
    public void buyerCancelsAPendingOrderAndItMovesToCanceled() {
        int orderId = placeOrder();
        login(USER_PHONE, PASSWORD);
        MyOrderActivity screen = start(MyOrderActivity.class);
        // On a pending buyer row, the right button cancels.
        click(firstRow(screen, PENDING, orderId), R.id.btn_right);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("如果您已经收到商品或接受了服务，请勿取消订单，如有纠纷请联系客服解决", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("取消订单成功");

        tab(screen, R.id.rbtn_canceled);
        View row = firstRow(screen, CANCELED, orderId);
        // Canceled rows hide the whole button bar.
        assertEquals(View.GONE, row.findViewById(R.id.llayout_btns).getVisibility());
    }

    @Test
    public void buyerReviewsAFinishedOrder() {
        int orderId = placeOrder();
        // Confirms through the app action directly, so the order starts out in the finished tab.
        OrderJobsTest.<Boolean>call("confirming", cb -> appAction().confirmOrder(orderId, cb));
        login(USER_PHONE, PASSWORD);
        MyOrderActivity screen = start(MyOrderActivity.class);
        tab(screen, R.id.rbtn_finished);
        click(firstRow(screen, FINISHED, orderId), R.id.btn_right);
        Intent intent = nextStarted(screen);
        assertEquals(EvaluateActivity.class.getName(), intent.getComponent().getClassName());
        // The listing id travels as an int extra and the order id as a string extra.
        assertEquals(LISTING, intent.getIntExtra("couponModelId", 0));
        assertEquals(String.valueOf(orderId), intent.getStringExtra("orderId"));

        EvaluateActivity evaluate = start(EvaluateActivity.class, intent);
        click(evaluate, R.id.img_five_star);
        type(evaluate, R.id.edit_evaluate, "老师很耐心");
        click(evaluate, R.id.btn_confirm_receive);
        waitForToast("评价成功");

        // A reviewed order shows so, and can no longer be reviewed.
        screen = start(MyOrderActivity.class);
        tab(screen, R.id.rbtn_finished);
        View reviewed = firstRow(screen, FINISHED, orderId).findViewById(R.id.btn_right);
        // The label changes only once the reopened list has loaded, so it is waited for; a
        // reviewed button is also disabled.
        waitFor("已评价", () -> "已评价".contentEquals(((TextView) reviewed).getText()));
        assertFalse(reviewed.isEnabled());
    }

    @Test
    public void orderRowOpensTheListingAndThePhoneButtonTheDialer() {
        int orderId = placeOrder();
        login(USER_PHONE, PASSWORD);
        MyOrderActivity screen = start(MyOrderActivity.class);
        View row = firstRow(screen, PENDING, orderId);

        click(row, R.id.llayout_user_info);
        Intent detail = nextStarted(screen);
        assertEquals(CustomerCouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LISTING, detail.getIntExtra(CustomerCouponDetailActivity.COUPONMODEL_ID, 0));

        click(row, R.id.ibtn_phone);
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + SELLER_PHONE, dial.getDataString());
        // The order was left pending, so it is canceled to give the buyer's money back.
        refund(orderId);
    }

    @Test
    public void sellerChangesThePriceOfAReceivedOrder() {
        int orderId = placeOrder();
        login(SELLER_PHONE, PASSWORD);
        MyReceiveActivity screen = start(MyReceiveActivity.class);
        View row = firstRow(screen, PENDING, orderId);
        // The seller's row names the buyer.
        assertEquals("小张", text(row, R.id.txt_user_name));

        // 12.5 shows with two decimals, as ￥12.50, once the list is reopened.
        changePrice(row, "12.5");
        waitForToast("价格修改成功");

        screen = start(MyReceiveActivity.class);
        assertEquals("￥12.50", text(firstRow(screen, PENDING, orderId), R.id.txt_goods_price));
    }

    @Test
    public void changedPriceMustBeAPriceUpToTheOrderTotal() {
        int orderId = placeOrder();
        login(SELLER_PHONE, PASSWORD);
        MyReceiveActivity screen = start(MyReceiveActivity.class);
        View row = firstRow(screen, PENDING, orderId);

        // Each pair is an input and the toast it must raise: empty input or a lone dot counts as
        // no price, 0 is below the minimum, 50.01 exceeds the 50.00 total, and 3.999 has three
        // decimals.
        String[][] refused = {{"", "价格不能为空"}, {".", "价格不能为空"}, {"0", "价格必须大于0.01"}, {"50.01", "价格不能大于当前订单总价"},
                {"3.999", "最多只能输入两位小数"}};
        for (String[] c : refused) {
            // Clearing the toasts first makes the latest toast belong to this attempt, not the one
            // before.
            ShadowToast.reset();
            changePrice(row, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }

        // Nothing reached the stand-in: the full total still stands.
        List<CustCouponOrderBO> pending = call("the pending orders", cb -> appAction().listMyOrders(PENDING, BUYER_UUID, 1, cb));
        // The order is still the newest pending one and keeps its 50.0 price.
        assertEquals(orderId, pending.get(0).getOrderId());
        assertEquals(50.0, pending.get(0).getPreferentialPrice(), 0);
        refund(orderId);
    }

    @Test
    public void sellerCancelsAReceivedOrder() {
        int orderId = placeOrder();
        login(SELLER_PHONE, PASSWORD);
        MyReceiveActivity screen = start(MyReceiveActivity.class);
        View cancel = firstRow(screen, PENDING, orderId).findViewById(R.id.btn_right);
        // On a pending seller row, the right button is labelled as cancel, and its dialog warns
        // the seller rather than the buyer.
        assertEquals("取消订单", ((TextView) cancel).getText().toString());
        cancel.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("如果您已经提供商品或者服务，请勿取消订单，如有纠纷请联系客服解决", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("取消订单成功");

        tab(screen, R.id.rbtn_canceled);
        firstRow(screen, CANCELED, orderId);
    }

    @Test
    public void confirmingAnOrderTheSellerHasCanceledShowsTheRefusal() {
        int orderId = placeOrder();
        login(USER_PHONE, PASSWORD);
        MyOrderActivity screen = start(MyOrderActivity.class);
        View row = firstRow(screen, PENDING, orderId);
        // Cancels behind the screen's back, so the row on screen still looks pending when its
        // confirm button is tapped.
        OrderJobsTest.<Boolean>call("the seller's cancel", cb -> appAction().cancelOrder(orderId, SELLER_UUID, cb));

        click(row, R.id.btn_middle);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm of an already canceled order is refused, and the screen reports that as a
        // toast.
        waitForToast("订单状态已变更");
    }

    // ------------------------------------------------------------ helpers

    /** Buys the listing once as the buyer, by wallet as the pay screen does; returns the order's id. */
    private static int placeOrder() {
        // A null answer means the purchase failed; the answer does not give the order id, so the
        // id is read back from the buyer's pending list.
        assertNotNull(OrderJobsTest.<String>call("the order", cb -> appAction().createCustomerOrder(USER_PHONE, "123456", LISTING, 1, cb)));
        List<CustCouponOrderBO> pending = call("the pending orders", cb -> appAction().listMyOrders(PENDING, BUYER_UUID, 1, cb));
        // The list is newest first, so item 0 is the order just placed.
        return pending.get(0).getOrderId();
    }

    /** Cancels the order, which gives the buyer's money back for the tests that come after. */
    private static void refund(int orderId) {
        OrderJobsTest.<Boolean>call("the refund", cb -> appAction().cancelOrder(orderId, BUYER_UUID, cb));
    }

    /** The tab's list; each tab is an OrderListFragment in the screen's pager. */
    private static ListView list(FragmentActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // A tab whose fragment has no view yet gives null, which firstRow treats as not ready.
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.list_order);
    }

    /** Waits until the tab shows the order in its first row (rows are newest first) and returns the row. */
    private static View firstRow(FragmentActivity screen, int tab, int orderId) {
        waitFor("order " + orderId + " in tab " + tab, () -> {
            ListView list = list(screen, tab);
            // Requiring laid-out children makes getChildAt(0) below the row for adapter item 0
            // rather than a stale view.
            return list != null && list.getChildCount() > 0 && !list.isLayoutRequested()
                    && ((CustCouponOrderBO) list.getAdapter().getItem(0)).getOrderId() == orderId;
        });
        return list(screen, tab).getChildAt(0);
    }

    /** Opens the row's price dialog, types the price and confirms it. */
    private static void changePrice(View row, String price) {
        click(row, R.id.btn_middle);
        // The dialog is built by the row's click, so the wait lasts until it is showing.
        waitFor("the price dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_price)).setText(price);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the positive button posted, such as the
        // validation toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps a tab's radio button, which has no click listener of its own. */
    private static void tab(FragmentActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void click(View row, int id) {
        // Looks the id up inside the row, not the activity, so the tap hits that row's own button.
        row.findViewById(id).performClick();
    }
}
