/*
 * Robolectric tests for the coupon bag and the screens it leads to: redeeming by QR code, home
 * delivery, confirming receipt, the ticket list and reviews. Most tests first build server-side
 * state through direct appAction calls, such as registering, claiming, redeeming and profile
 * updates, then log in, start activities and read their adapters, toasts and dialogs. The field
 * verificationId carries the last redemption from postcardUser to the tests that deliver or review
 * it, so it only means something after postcardUser ran with redeemed above zero. The helpers at
 * the end find fragments and tab lists, build rows from adapters and clear the image loader.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CustCouponOrderBO;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.EvaluateBO;
import com.sysavio.model.VerificationModel;
import com.sysavio.model.constant.ModelType;
import com.veltazo.XYApplication;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.activity.ConfirmExpressActivity;
import com.veltazo.activity.ConfirmReceivingActivity;
import com.veltazo.activity.ConvertActivity;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.activity.EvaluateActivity;
import com.veltazo.activity.ExpressActivity;
import com.veltazo.activity.ExpressInfoActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MyOrderActivity;
import com.veltazo.activity.MyTicketsActivity;
import com.veltazo.activity.QRCodeActivity;
import com.veltazo.activity.TicketsActivity;
import com.veltazo.fragment.EvaluateFragment;
import com.veltazo.fragment.OutOfDateTicketsFragment;
import com.veltazo.fragment.UnUseTicketsFragment;
import com.veltazo.fragment.UseTicketsFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.widget.XYTicketsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The coupon bag and what follows it: redeem by QR code, home delivery, confirm receipt, rate and review. */
public class CouponBagJobsTest extends AppTestCase {

    /** Free coupons of the stand-in's starting data: a cash coupon that ships, and one usable from next week. */
    private static final int POSTCARD = 10;
    /**
     * The name that bag and ticket rows must show for model POSTCARD; tests compare row text with
     * it and use it with names() to find the postcard's adapter position.
     */
    private static final String POSTCARD_NAME = "校园明信片（包邮）";
    /**
     * Claimed beside the postcards where a test needs a coupon whose use start lies ahead, so that
     * its exchange button refuses it.
     */
    private static final int LECTURE = 11;

    /** The last verification of postcardUser. */
    private int verificationId;

    @Test
    public void bagListsUnusedAndUsedCoupons() {
        // Two claimed and one redeemed: the unused tab holds one row whose count is the one left,
        // and the used tab holds the redeemed one, which has neither been delivered nor reviewed
        // and so shows the review prompt.
        postcardUser(false, 2, 1);
        MyTicketsActivity bag = start(MyTicketsActivity.class);
        View unused = row(rows(bag, UnUseTicketsFragment.class, 1), 0);
        assertEquals(POSTCARD_NAME, text(unused, R.id.txt_customer_name));
        assertEquals("1", text(unused, R.id.txt_num));
        assertEquals("评价", text(row(rows(bag, UseTicketsFragment.class, 1), 0), R.id.txt_express_state));
        // The expired tab fills from its own request, so its empty text is looked up once and then
        // polled until it turns visible.
        View empty = fragment(bag, OutOfDateTicketsFragment.class).getView().findViewById(R.id.txt_empty);
        waitFor("the expired tab's empty text", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void expiredCouponsShowOnlyInTheExpiredTab() {
        // The shared account is used because a fresh one holds no expired coupon; both tabs are
        // read in full, since -1 waits only for the loading indicator to go.
        login(USER_PHONE, PASSWORD);
        MyTicketsActivity bag = start(MyTicketsActivity.class);
        assertTrue(names(rows(bag, OutOfDateTicketsFragment.class, -1)).contains("电影票（已过期）"));
        assertFalse(names(rows(bag, UnUseTicketsFragment.class, -1)).contains("电影票（已过期）"));
    }

    @Test
    public void bagAsksForLoginFirst() {
        // With nobody logged in, the bag hands off to the login screen and finishes itself instead
        // of loading its tabs.
        MyTicketsActivity bag = start(MyTicketsActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(bag).getComponent().getClassName());
        assertTrue(bag.isFinishing());
    }

    @Test
    public void usedTabLoadsTheNextPageAtTheEnd() {
        // Twenty-two claimed and twenty-one redeemed one by one give 21 used rows; page 1 holds
        // 20, so page 2 holds exactly one.
        String phone = postcardUser(false, 22, 21);
        // A controller is kept instead of start() so the same activity can be paused and resumed
        // while the test keeps reading the same ListView.
        ActivityController<MyTicketsActivity> controller = Robolectric.buildActivity(MyTicketsActivity.class).setup();
        ListView used = rows(controller.get(), UseTicketsFragment.class, 20);
        // Selecting position 19, the last row of page 1, is what asks the list for page 2.
        used.setSelection(19);
        waitFor("the second page", () -> used.getAdapter().getCount() == 21);

        // Coming back shows page 1 again, with no row twice.
        controller.pause().resume();
        rows(controller.get(), UseTicketsFragment.class, -1);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < used.getAdapter().getCount(); i++) {
            int id = ((CouponModel) used.getAdapter().getItem(i)).getVerificationId();
            assertFalse("row " + id + " twice", ids.contains(id));
            ids.add(id);
        }

        // An empty third page stops the paging only until page 1 loads again.
        used.setSelection(used.getAdapter().getCount() - 1);
        // Scrolling to the end after the reload has to fetch page 2 again, which brings the count
        // back to 21.
        waitFor("the second page again", () -> used.getAdapter().getCount() == 21);
        // Position 20 is the last row, so this asks for page 3, which comes back empty; the rows
        // call waits for its loading indicator to go.
        used.setSelection(20);
        rows(controller.get(), UseTicketsFragment.class, -1);
        // One more redemption makes 22 used rows, so after resume page 1 holds 20 and page 2 now
        // holds two; reaching 22 shows the empty page 3 did not end paging for good.
        redeem(phone, POSTCARD, 1);
        controller.pause().resume();
        rows(controller.get(), UseTicketsFragment.class, -1);
        used.setSelection(used.getAdapter().getCount() - 1);
        waitFor("the two rows of page 2", () -> used.getAdapter().getCount() == 22);
    }

    @Test
    public void redeemShowsTheQrCodeAndRandomCode() {
        // Three postcards, none redeemed, so the unused tab has a single row with a count of
        // three.
        String phone = postcardUser(false, 3, 0);
        ActivityController<MyTicketsActivity> controller = Robolectric.buildActivity(MyTicketsActivity.class).setup();
        MyTicketsActivity bag = controller.get();
        View panel = fragment(bag, UnUseTicketsFragment.class).getView();
        // Exchange opens the quantity panel inside the unused tab; one press of plus then gives
        // the count of 2 checked on the intent.
        row(rows(bag, UnUseTicketsFragment.class, 1), 0).findViewById(R.id.btn_exchange).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_set_number).getVisibility());
        panel.findViewById(R.id.img_plus).performClick();
        panel.findViewById(R.id.btn_confirm).performClick();
        // Robolectric only records the started intent, so the test takes it and starts
        // QRCodeActivity itself.
        Intent intent = waitForStarted(bag, QRCodeActivity.class);
        assertEquals(2, intent.getIntExtra("count", 0));

        QRCodeActivity qr = start(QRCodeActivity.class, intent);
        TextView randCode = qr.findViewById(R.id.txt_rand_code);
        ImageView image = qr.findViewById(R.id.img_qr_code);
        // The random code and the QR image both come from a request; the code is expected to be
        // eight characters.
        waitFor("random code and QR image", () -> randCode.getText().length() == 8 && image.getDrawable() != null);
        // The postcard is a deliverable coupon, so the QR screen offers the express section.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.layout_express).getVisibility());

        controller.pause().resume();
        ListView unused = rows(bag, UnUseTicketsFragment.class, 1);
        // Two of three were redeemed through the QR screen, so after the refresh the one row
        // counts 3 - 2 = 1.
        waitFor("one postcard left", () -> "1".equals(text(row(unused, 0), R.id.txt_num)));

        // With the last one used, the tab lists nothing.
        redeem(phone, POSTCARD, 1);
        controller.pause().resume();
        waitFor("the empty text", () -> panel.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, unused.getAdapter().getCount());
    }

    @Test
    public void quantityPanelChecksStartDateAndCount() {
        // A lecture coupon is added to the two postcards, so the unused tab has two rows; their
        // order is not assumed, and each is found by name.
        claim(postcardUser(false, 2, 0), LECTURE, 1);
        MyTicketsActivity bag = start(MyTicketsActivity.class);
        View panel = fragment(bag, UnUseTicketsFragment.class).getView();
        ListView unused = rows(bag, UnUseTicketsFragment.class, 2);

        int lecture = names(unused).indexOf("讲座入场券（下周可用）");
        CouponModel notYet = (CouponModel) unused.getAdapter().getItem(lecture);
        row(unused, lecture).findViewById(R.id.btn_exchange).performClick();
        // The expected toast is built from the model's own use start time through
        // UseUtil.timeToDate, so it does not depend on the date format.
        assertEquals("该券" + UseUtil.timeToDate(notYet.getUseStartTime()) + "可使用", ShadowToast.getTextOfLatestToast());
        // A refused coupon must not open the quantity panel.
        assertEquals(View.GONE, panel.findViewById(R.id.layout_set_number).getVisibility());

        row(unused, names(unused).indexOf(POSTCARD_NAME)).findViewById(R.id.btn_exchange).performClick();
        // Three is more than the two held and zero is fewer than one; both get the same not-enough
        // toast.
        for (String count : new String[] {"3", "0"}) {
            type(bag, R.id.edit_number_count, count);
            panel.findViewById(R.id.btn_confirm).performClick();
            assertEquals(string(R.string.toast_un_enough_coupon), ShadowToast.getTextOfLatestToast());
        }
        // An empty count is a different error from a wrong number and gets its own toast; since no
        // count was accepted, no screen starts.
        type(bag, R.id.edit_number_count, "");
        panel.findViewById(R.id.btn_confirm).performClick();
        assertEquals(string(R.string.toast_correct_number), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(bag));
    }

    @Test
    public void homeDeliveryShipsTheRedeemedCoupon() {
        // withAddress gives the profile a name and an address for the confirm screen to show.
        postcardUser(true, 1, 0);
        // The QR screen is started with the extras the bag would pass; isDelivery 1 with the cash
        // model type is what makes its express button lead on to delivery.
        QRCodeActivity qr = start(QRCodeActivity.class, new Intent(context(), QRCodeActivity.class).putExtra("count", 1)
                .putExtra("id", POSTCARD).putExtra("name", POSTCARD_NAME).putExtra("isDelivery", 1)
                .putExtra("modelType", ModelType.CASH));
        TextView randCode = qr.findViewById(R.id.txt_rand_code);
        waitFor("random code", () -> randCode.getText().length() > 0);
        click(qr, R.id.btn_express);

        ConfirmExpressActivity confirm = start(ConfirmExpressActivity.class, waitForStarted(qr, ConfirmExpressActivity.class));
        TextView address = confirm.findViewById(R.id.txt_addressee);
        // The address line fills from the profile request, hence the wait.
        waitFor("the address", () -> address.getText().toString().contains("西区12栋"));
        type(confirm, R.id.edit_remark, "放门卫");
        click(confirm, R.id.btn_confirm_express);
        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请求已收到，我们将速速安排快递", shadowOf(dialog).getMessage().toString());
        // Accepting the dialog sends the user back to the bag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(confirm, MyTicketsActivity.class);

        // A new bag shows the redeemed postcard's state as shipped.
        View used = row(rows(start(MyTicketsActivity.class), UseTicketsFragment.class, 1), 0);
        assertEquals("已发货", text(used, R.id.txt_express_state));
    }

    @Test
    public void homeDeliveryNeedsNameAddressAndAKnownSchool() {
        // One postcard redeemed, so verificationId holds that redemption, and the account has no
        // address yet.
        String phone = postcardUser(false, 1, 1);
        // A fresh profile without receiver details is refused before anything is sent.
        confirmExpress(verificationId);
        assertEquals("请设置收货信息", ShadowToast.getTextOfLatestToast());

        // Name and address are set, but an empty school id makes the school lookup fail.
        profile(phone, "'name':'王五','address':'西区12栋','schoolId':''");
        confirmExpress(verificationId);
        assertEquals("获取学校信息失败", ShadowToast.getTextOfLatestToast());

        // Only schoolId is sent, and the name and address set above are expected to stay; this
        // time the failure is the school position request, whose toast comes later, and no
        // confirmation dialog may appear.
        profile(phone, "'schoolId':'99'");
        confirmExpress(verificationId);
        waitForToast(string(R.string.toast_get_school_position_fail));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void confirmReceiptOfAShippedCoupon() {
        String phone = postcardUser(true, 1, 1);
        // Delivery is started straight through the action layer with region codes, an address and
        // the user's phone, so the used row leads to the receiving screen instead of the review
        // screen.
        call("the delivery", (CallbackListener<String> cb) -> appAction().startVerificationDelivery(verificationId, 440000, "",
                440100, "", 440106, "", "西区12栋", "王五", phone, "", cb));
        MyTicketsActivity bag = start(MyTicketsActivity.class);
        row(rows(bag, UseTicketsFragment.class, 1), 0).findViewById(R.id.layout_evaluate_and_goods).performClick();

        ConfirmReceivingActivity receiving = start(ConfirmReceivingActivity.class, waitForStarted(bag, ConfirmReceivingActivity.class));
        TextView company = receiving.findViewById(R.id.txt_delivery_company);
        // The details come from a request; the test waits for the company line before reading the
        // receiver's name.
        waitFor("the delivery", () -> company.getText().toString().startsWith("快递公司: 顺丰"));
        assertEquals("王五", text(company.getRootView(), R.id.txt_delivery_receive_name));
        click(receiving, R.id.btn_confirm_receive);
        // The confirmation dialog is read right after the click with no wait, so it is expected to
        // show at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.toast_end_verification));
        assertTrue(receiving.isFinishing());

        View used = row(rows(start(MyTicketsActivity.class), UseTicketsFragment.class, 1), 0);
        // Once receipt is confirmed the used row goes back to the review prompt.
        assertEquals("评价", text(used, R.id.txt_express_state));
    }

    @Test
    public void reviewAUsedCouponShowsInTheDetailsReviews() {
        String phone = postcardUser(false, 1, 1);
        MyTicketsActivity bag = start(MyTicketsActivity.class);
        row(rows(bag, UseTicketsFragment.class, 1), 0).findViewById(R.id.layout_evaluate_and_goods).performClick();

        // The phone number makes the text unique among the reviews that pile up on POSTCARD across
        // tests.
        String review = "明信片很好看 " + phone;
        evaluate(waitForStarted(bag, EvaluateActivity.class), review);
        // The review must show on the model's public details screen, which is opened by model id.
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class,
                new Intent(context(), CommodityDetailsActivity.class).putExtra("couponModel_Id", POSTCARD));
        waitFor("the review in the details", () -> reviews(details).contains(review));
    }

    @Test
    public void reviewAFinishedOrderShowsInTheListingsReviews() {
        String seller = freshUser(false);
        // kcouponId from the seller's profile is the customerId that the publish JSON needs.
        int kcouponId = call("the profile", (CallbackListener<CustomerBO> cb) -> appAction().getCustomer(seller, "", "", cb)).getKcouponId();
        // A one-item listing at price 1, published by the fresh seller, so that buyAndConfirm can
        // carry one order of it to finished.
        int listing = call("publishing", (CallbackListener<Integer> cb) -> appAction().publishCoupon("{'customerId':" + kcouponId
                + ",'name':'旧台灯','price':1,'issueCount':1,'type':'0','logoUrl':'seed/c1.png','picUrl':'seed/c1.png;',"
                + "'introduce':'能用'}", cb));
        buyAndConfirm(listing, 1);
        // After logging in as the shared account, its orders screen is expected to hold the
        // finished order for this listing.
        login(USER_PHONE, PASSWORD);

        MyOrderActivity orders = start(MyOrderActivity.class);
        // A one-element array lets the waitFor lambda store the button it finds.
        View[] button = {null};
        waitFor("the finished order", () -> (button[0] = reviewButton(orders, listing)) != null);
        // The button must still carry its not-reviewed label before it is clicked.
        assertEquals("未评价", ((TextView) button[0]).getText().toString());
        button[0].performClick();

        String review = "台灯不错 " + seller;
        evaluate(waitForStarted(orders, EvaluateActivity.class), review);
        // Reviews of a user's listing show on the customer coupon details screen, not on the model
        // details screen.
        CustomerCouponDetailActivity details = start(CustomerCouponDetailActivity.class,
                new Intent(context(), CustomerCouponDetailActivity.class).putExtra("couponModel_Id", listing));
        waitFor("the review in the details", () -> reviews(details).contains(review));
    }

    @Test
    public void reviewsShowTheirOwnAvatars() {
        // Two users review POSTCARD, and only the first has a head image.
        String pictured = postcardUser(false, 1, 1);
        profile(pictured, "'headUrl':'seed/c1.png'");
        // addComment runs before the second postcardUser, so verificationId is still the first
        // user's redemption here.
        call("a review", (CallbackListener<Void> cb) -> appAction().addComment(null, pictured, POSTCARD, 5, "好 " + pictured, "1", verificationId, cb));
        String plain = postcardUser(false, 1, 1);
        // By now verificationId has been reassigned to the second user's redemption.
        call("a review", (CallbackListener<Void> cb) -> appAction().addComment(null, plain, POSTCARD, 5, "好 " + plain, "1", verificationId, cb));
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class,
                new Intent(context(), CommodityDetailsActivity.class).putExtra("couponModel_Id", POSTCARD));
        waitFor("both reviews", () -> reviews(details).containsAll(Arrays.asList("好 " + plain, "好 " + pictured)));
        ListView list = fragment(details, EvaluateFragment.class).getView().findViewById(R.id.list_evaluate);
        // The list lets go of the adapter, so that no load of its own comes between, as in
        // ticketsRowsShowTheirOwnLogos. The review with the avatar is bound first, and the newest,
        // without an avatar, after it before the avatar has loaded.
        ListAdapter adapter = list.getAdapter();
        // Adapter positions count the header views, so the newest review, without an avatar, sits
        // at first and the pictured one at first + 1.
        int first = list.getHeaderViewsCount();
        list.setAdapter(null);
        forgetImages();
        // Both rows are bound on fresh views after forgetImages, so the avatar can only come from
        // a load that starts now.
        View pictures = adapter.getView(first + 1, null, list);
        adapter.getView(first, null, list);
        waitFor("the avatar", () -> shown(pictures, R.id.img_head) != null);
        // The shown bitmap must be one of those cached for the pictured user's head address, not a
        // neighbour's image.
        assertTrue(cached(PropertiesUtil.getImageServer() + "seed/c1.png").contains(shown(pictures, R.id.img_head)));
    }

    @Test
    public void reviewNeedsAStarAndTextAndComesOnlyOnce() {
        String phone = postcardUser(false, 1, 1);
        EvaluateActivity evaluate = start(EvaluateActivity.class, new Intent(context(), EvaluateActivity.class)
                .putExtra("verificationId", verificationId).putExtra("couponModelId", POSTCARD));
        // With no star chosen, the first check fails before the text is looked at.
        click(evaluate, R.id.btn_confirm_receive);
        assertEquals("麻烦动动手选颗星星亲！", ShadowToast.getTextOfLatestToast());
        click(evaluate, R.id.img_two_star);
        // Text of spaces alone counts as empty.
        type(evaluate, R.id.edit_evaluate, "   ");
        click(evaluate, R.id.btn_confirm_receive);
        assertEquals("麻烦动动小手在评价框里吐槽一句亲", ShadowToast.getTextOfLatestToast());

        // The first review goes through the action layer, so the screen's attempt is a second one;
        // it is refused by the server and the screen stays open.
        call("the first review", (CallbackListener<Void> cb) -> appAction().addComment(null, phone, POSTCARD, 5, "好", "1", verificationId, cb));
        type(evaluate, R.id.edit_evaluate, "再评一次");
        click(evaluate, R.id.btn_confirm_receive);
        waitForToast("您已经评价过了");
        assertFalse(evaluate.isFinishing());

        MyTicketsActivity bag = start(MyTicketsActivity.class);
        View used = row(rows(bag, UseTicketsFragment.class, 1), 0);
        assertEquals("已评价", text(used, R.id.txt_express_state));
        // The toast is reset so that the next assertion sees only what the click produced; it is
        // read at once, without a request, and nothing starts.
        ShadowToast.reset();
        used.findViewById(R.id.layout_evaluate_and_goods).performClick();
        assertEquals("您已经评价过了", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(bag));
    }

    @Test
    public void ticketsScreenListsTheBagAndConvertShowsACode() {
        postcardUser(false, 2, 1);
        // The tickets screen lists unused coupons first.
        TicketsActivity tickets = start(TicketsActivity.class);
        ListView list = tickets.findViewById(R.id.list_tickets);
        waitFor("the unused row", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Adapter unused = list.getAdapter();
        assertEquals(POSTCARD_NAME, text(row(list, 0), R.id.txt_title));
        View usedSwitch = tickets.findViewById(R.id.switch_is_used);
        usedSwitch.performClick();
        // The switch puts in a different adapter for used coupons, and switching back restores the
        // very same unused adapter instead of building a new one.
        assertNotSame(unused, list.getAdapter());
        waitFor("the used row", () -> list.getAdapter().getCount() == 1);
        usedSwitch.performClick();
        assertSame(unused, list.getAdapter());

        // Convert on the unused postcard opens a screen with its name and an eight-character code
        // from a request.
        row(list, 0).findViewById(R.id.btn_convert).performClick();
        ConvertActivity convert = start(ConvertActivity.class, waitForStarted(tickets, ConvertActivity.class));
        TextView randCode = convert.findViewById(R.id.txt_rand_code);
        assertEquals(POSTCARD_NAME, text(randCode.getRootView(), R.id.txt_title));
        waitFor("random code", () -> randCode.getText().length() == 8);

        // a coupon that the user does not hold: no code comes, and the express button stays put
        CouponModel milkTea = call("the model", (CallbackListener<CouponModel> cb) -> appAction().viewCouponModel(1, USER_PHONE, 0, cb));
        ConvertActivity none = start(ConvertActivity.class, new Intent(context(), ConvertActivity.class).putExtra("couponModel", milkTea));
        waitForToast("可用券数量不足");
        assertEquals(View.VISIBLE, none.findViewById(R.id.btn_express).getVisibility());
        click(none, R.id.btn_express);
        assertNull(nextStarted(none));
    }

    @Test
    public void ticketsScreenShowsTheUsedRowThatComesAfterTheSwitch() throws Exception {
        postcardUser(false, 2, 1);
        // The screen's two calls go out once it shows; both answers then wait on the main thread,
        // and the unused one is taken first.
        CompletableFuture<Void> gate = new CompletableFuture<>();
        // The serial executor runs one task at a time, so this task, blocked on gate, holds back
        // the screen's two requests queued behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(gate::join);
        TicketsActivity tickets = start(TicketsActivity.class);
        CompletableFuture<Void> answered = new CompletableFuture<>();
        // This marker is queued after both requests, so its completion shows that both have run
        // and posted their answers to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.complete(null));
        gate.complete(null);
        // Bounded so that a request that hangs fails the test instead of blocking it.
        answered.get(15, TimeUnit.SECONDS);
        ListView list = tickets.findViewById(R.id.list_tickets);
        // Tasks that were queued before the answers run first, up to the unused answer.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            // Main-thread tasks run one at a time, at most 100, until the first answer sets the
            // adapter; a count of one proves the unused answer came first.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("the unused answer first", 1, list.getAdapter().getCount());

        // The switch turns to the used list, and a frame shows it empty, before its answer is in;
        // the list takes the answer as it comes.
        View usedSwitch = tickets.findViewById(R.id.switch_is_used);
        usedSwitch.performClick();
        View screen = list.getRootView();
        // A manual measure and layout draw a frame while the used answer still waits in the main
        // queue; the list must show no rows from the unused adapter.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        assertEquals(0, list.getChildCount());
        // Running the queue delivers the used answer, and the list then shows its one row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void ticketsRowsShowTheirOwnLogos() {
        String phone = postcardUser(false, 1, 0);
        // A postcard and a lecture coupon give two rows with different logo addresses.
        claim(phone, LECTURE, 1);
        TicketsActivity tickets = start(TicketsActivity.class);
        ListView list = tickets.findViewById(R.id.list_tickets);
        waitFor("two rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String[] urls = new String[2];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = ((XYTicketsItem) list.getAdapter().getItem(i)).getM_logoUrl();
        }
        // The list's own loads must have cached both logos first, so the rows bound below can find
        // them.
        waitFor("the list's logos", () -> !cached(urls[0]).isEmpty() && !cached(urls[1]).isEmpty());
        // The list lets go of the adapter, so that no load of its own for the same address, which
        // the image loader would take for one of these, comes between; both rows are bound before
        // their logos load again, with no earlier load left.
        ListAdapter adapter = list.getAdapter();
        list.setAdapter(null);
        forgetImages();
        // Both rows are made before either logo loads again, so each load must reach its own row.
        View[] rows = {adapter.getView(0, null, list), adapter.getView(1, null, list)};
        waitFor("both logos", () -> shown(rows[0], R.id.img_pic) != null && shown(rows[1], R.id.img_pic) != null);
        for (int i = 0; i < rows.length; i++) {
            // Each row's bitmap must be one cached for its own address, so rows never show each
            // other's logo.
            assertTrue(cached(urls[i]).contains(shown(rows[i], R.id.img_pic)));
        }
    }

    @Test
    public void expressFormChecksItsFieldsThenShips() {
        String phone = postcardUser(false, 1, 0);
        // The verification is passed straight into the express screen with a coupon that carries
        // only the name.
        VerificationModel v = call("a QR code", (CallbackListener<VerificationModel> cb) -> appAction().createQrCode(phone, POSTCARD, 1, 1, cb));
        CouponModel coupon = new CouponModel();
        coupon.setName(POSTCARD_NAME);
        Intent intent = new Intent(context(), ExpressActivity.class).putExtra("couponModel", coupon).putExtra("verificationModel", v);
        ExpressActivity express = start(ExpressActivity.class, intent);
        int[] fields = {R.id.edit_name, R.id.edit_address, R.id.edit_phone_number};
        int[] toasts = {R.string.toast_null_receiver_name, R.string.toast_null_receiver_address, R.string.toast_null_phone_number};
        String[] values = {"王五", "西区12栋", phone};
        // Each click reports the first empty field and the loop then fills it, so the toasts come
        // in the form's check order: name, address, phone.
        for (int i = 0; i < fields.length; i++) {
            click(express, R.id.btn_express);
            assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
            type(express, fields[i], values[i]);
        }
        click(express, R.id.btn_express);
        waitForToast(string(R.string.toast_order_submmited));
        assertTrue(express.isFinishing());

        // The same verification sent a second time fails, and the screen stays open.
        ExpressActivity again = start(ExpressActivity.class, intent);
        for (int i = 0; i < fields.length; i++) {
            type(again, fields[i], values[i]);
        }
        click(again, R.id.btn_express);
        waitForToast(string(R.string.toast_order_submmited_fail));
        assertFalse(again.isFinishing());
        // the express info screen, which nothing starts, starts by its name
        start(ExpressInfoActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a new account at school 1, with a name and an address when asked. */
    private static String freshUser(boolean withAddress) {
        // withAddress sets name and address, and leaves the school as registration gave it.
        String phone = registerByApp();
        if (withAddress) {
            profile(phone, "'name':'王五','address':'华南理工大学西区12栋'");
        }
        return phone;
    }

    private static void profile(String phone, String fields) {
        // The update is keyed by uuid, so the profile is fetched first; fields is pasted after the
        // uuid entry and must be comma-separated, single-quoted key:value pairs without braces.
        String uuid = call("the profile", (CallbackListener<CustomerBO> cb) -> appAction().getCustomer(phone, "", "", cb)).getUuid();
        call("the profile update", (CallbackListener<Boolean> cb) -> appAction().updateCustomer("{'uuid':'" + uuid + "'," + fields + "}", cb));
    }

    /** A new logged-in account that claimed free postcards and redeemed some of them one by one. */
    private String postcardUser(boolean withAddress, int claimed, int redeemed) {
        // Each redemption is its own call with a count of one, giving separate used rows;
        // verificationId keeps only the last, and is left as it was when redeemed is zero. Logging
        // in last makes this user the app's session.
        String phone = freshUser(withAddress);
        claim(phone, POSTCARD, claimed);
        for (int i = 0; i < redeemed; i++) {
            verificationId = redeem(phone, POSTCARD, 1);
        }
        login(phone, PASSWORD);
        return phone;
    }

    private static void claim(String phone, int modelId, int count) {
        // count free coupons of the model are added to the user's bag in one call.
        call("claiming", (CallbackListener<com.sysavio.model.OrderInfo> cb) -> appAction().addFreeCoupon(modelId, phone, count, 0, cb));
    }

    /** Shows a QR code for the coupons, which the stand-in's merchant scans at once; gives the verification id. */
    private static int redeem(String phone, int modelId, int count) {
        // The verification id returned is what delivery and review calls take.
        return call("a QR code", (CallbackListener<VerificationModel> cb) -> appAction().createQrCode(phone, modelId, count, 0, cb)).getId();
    }

    /** Opens the delivery screen, waits for the profile and confirms. */
    private static void confirmExpress(int verificationId) {
        // The screen is opened for the given verification.
        ConfirmExpressActivity confirm = start(ConfirmExpressActivity.class,
                new Intent(context(), ConfirmExpressActivity.class).putExtra("verificationId", verificationId));
        TextView phone = confirm.findViewById(R.id.txt_linkphone);
        // The phone line is longer than its label only once the profile has arrived, so the click
        // acts on loaded data.
        waitFor("the profile", () -> phone.getText().length() > "联系电话：".length());
        click(confirm, R.id.btn_confirm_express);
    }

    /** Rates four stars with the text and waits until the review is taken. */
    private static void evaluate(Intent intent, String text) {
        EvaluateActivity evaluate = start(EvaluateActivity.class, intent);
        // Four stars set the result label before any text is typed.
        click(evaluate, R.id.img_four_star);
        assertEquals("还可以~", text(evaluate, R.id.txt_evaluate_result));
        type(evaluate, R.id.edit_evaluate, text);
        click(evaluate, R.id.btn_confirm_receive);
        // Success toasts and then finishes the screen.
        waitForToast("评价成功");
        assertTrue(evaluate.isFinishing());
    }

    /** The review texts of a details screen's review tab. */
    private static List<String> reviews(FragmentActivity details) {
        List<String> texts = new ArrayList<>();
        // The list's adapter may hold items of other types; only EvaluateBO items count as
        // reviews.
        Adapter adapter = ((ListView) fragment(details, EvaluateFragment.class).getView().findViewById(R.id.list_evaluate)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof EvaluateBO) {
                texts.add(((EvaluateBO) adapter.getItem(i)).getContent());
            }
        }
        return texts;
    }

    /** The loaded bitmap that a row's image view shows, or null while it shows none. */
    private static Bitmap shown(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        // A resId of -1 means the drawable was not made from a resource, so placeholders and
        // default images count as none.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1 ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Stops the image loader's loads, runs what it has already posted and empties its memory, so
     * that no earlier load of an address ends a new one of it.
     */
    private static void forgetImages() {
        // Order matters: stopping first ends running loads, idling then runs what they already
        // posted, so no late result lands on a new view, and clearing memory last forces the next
        // binds to load again.
        XYApplication.getImageLoader().stop();
        shadowOf(Looper.getMainLooper()).idle();
        XYApplication.getImageLoader().clearMemoryCache();
    }

    /** The image loader's bitmaps in memory for the address. */
    private static List<Bitmap> cached(String url) {
        // MemoryCacheUtils matches cache keys made from the address, whatever size each bitmap was
        // cached at.
        return MemoryCacheUtils.findCachedBitmapsForImageUri(url, XYApplication.getImageLoader().getMemoryCache());
    }

    /** The review button of the listing's order, in whichever order tab lists it. */
    private static View reviewButton(MyOrderActivity orders, int listing) {
        // Returns null until some order tab lists the listing, which is what waitFor polls for.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.list_order);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((CustCouponOrderBO) list.getAdapter().getItem(i)).getCouponId() == listing) {
                    return row(list, i).findViewById(R.id.btn_right);
                }
            }
        }
        return null;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // The first fragment of the type is returned; a missing one fails the test with its name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of a coupon bag tab, once it holds that many rows (or, for -1, once its page has come). */
    private static ListView rows(FragmentActivity bag, Class<? extends Fragment> tab, int count) {
        // -1 waits for the tab's loading indicator to go; any other count waits for exactly that
        // many adapter rows.
        View view = fragment(bag, tab).getView();
        ListView list = view.findViewById(R.id.list_data);
        waitFor(count + " rows", () -> count < 0 ? view.findViewById(R.id.progress_loading).getVisibility() == View.GONE
                : list.getAdapter().getCount() == count);
        return list;
    }

    /** A row as the list's adapter makes it, with its listeners. */
    private static View row(ListView list, int position) {
        // A fresh view from the adapter carries the same listeners as a shown row, without waiting
        // for the ListView to lay out children.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        // Names come in adapter order, so indexOf gives a position usable with row().
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CouponModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
