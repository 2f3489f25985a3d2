/*
 * Drives the listing screens end to end under Robolectric: the favourites grid, the market's
 * paging, a listing's details and reviews, buying through PayActivity, the real-name check,
 * publishing, and managing one's listings. Setup such as publishing, buying and reviewing goes
 * straight through appAction(). Each screen is then started and inspected through its views,
 * dialogs, toasts and started intents. Screens talk to each other only through intents captured
 * with waitForStarted, which the tests start by hand, and through activity results fed back with
 * receiveResult. Most checks poll with waitFor over helpers that idle the main looper and search
 * the visible view tree.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.PublishCouponModel;
import com.sysavio.model.constant.CustomerCouponCategory;
import com.veltazo.activity.CustomerCouponActivity;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.activity.IdentifyActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MyOrderActivity;
import com.veltazo.activity.MyPublishedActivity;
import com.veltazo.activity.MyReceiveActivity;
import com.veltazo.activity.PayActivity;
import com.veltazo.activity.PreviewActivity;
import com.veltazo.activity.PublishGoodsActivity;
import com.veltazo.activity.UserActivity;
import com.veltazo.activity.WantBuyActivity;
import com.veltazo.activity.WriteDescriptionActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.XYBannerHelper;
import com.veltazo.widget.XYBannerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The student listing jobs: browsing the grid and the market, a listing's details, buying one,
 * the real-name check, publishing and editing, and managing one's listings.
 */
public class ListingJobsTest extends AppTestCase {

    /** The seed's second user, a seller with a real name checked. */
    private static final String SELLER_PHONE = "13800000002";
    /**
     * Passed as the owner to publishByApp, so listings made that way belong to the seller account
     * logged in with SELLER_PHONE.
     */
    private static final int SELLER = 5002;

    @Test
    public void gridShowsListingsWithAFavouriteHeartThatNeedsALogin() throws Exception {
        // The suffix from nanoTime % 100000 lies in 0 to 99999, so repeated runs rarely publish
        // two listings with the same name. The finders match exact text and would otherwise pick
        // an older row.
        String name = "收纳箱" + System.nanoTime() % 100000;
        int id = publishByApp(SELLER, name, 9.9, 2);
        WantBuyActivity want = start(WantBuyActivity.class);
        waitFor("the grid", () -> shown(want, name) != null);
        // The price 9.9 is shown with two decimals, as "￥9.90".
        assertNotNull(find(rowOf(want, name), "￥9.90"));
        assertNotNull(find(rowOf(want, name), "四哥"));
        rowOf(want, name).findViewById(R.id.img_love).performClick();
        waitForToast("请先登录");
        // The refused click must leave the heart hollow.
        assertEquals(R.drawable.ic_love_hollow_big, heart(want, name));

        registerOnLoginScreen();
        rowOf(want, name).findViewById(R.id.img_love).performClick();
        // After the login the click turns the heart solid at once, before any reload.
        assertEquals(R.drawable.ic_love_solid_big, heart(want, name));
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it reloads as a pull would, without a touch gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(want.findViewById(R.id.swipe))).onRefresh();
        // The reloaded list must still mark the favourite, so the like was stored and not just
        // drawn.
        waitFor("the favourite after the refresh", () -> heart(want, name) == R.drawable.ic_love_solid_big);
        rowOf(want, name).findViewById(R.id.img_love).performClick();
        waitForToast("您已经喜欢过该商品");

        StaggeredGridView grid = want.findViewById(R.id.staggered_grid_view);
        // A tap on the header beside its two buttons opens nothing.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(nextStarted(want));
        View cell = rowOf(want, name);
        // getPositionForView gives the adapter position, which counts the header as position 0.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        assertEquals(id, waitForStarted(want, CustomerCouponDetailActivity.class).getIntExtra("couponModel_Id", 0));
    }

    @Test
    public void gridStopsItsSpinnersWhenTheListCannotBeHad() throws Exception {
        // Only create runs here, so the offline action can be set before start and resume make the
        // list request, and that request fails.
        ActivityController<WantBuyActivity> controller = Robolectric.buildActivity(WantBuyActivity.class).create();
        WantBuyActivity want = controller.get();
        want.appAction = offline();
        controller.start().resume();
        // On failure the loading spinner must be hidden.
        waitFor("the failure", () -> want.findViewById(R.id.progress_loading).getVisibility() == View.GONE);

        SwipeRefreshLayout swipe = want.findViewById(R.id.swipe);
        // The spinner is switched on by hand so the failed refresh has one to switch off.
        swipe.setRefreshing(true);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        waitFor("the refresh to end", () -> !swipe.isRefreshing());
    }

    @Test
    public void marketGridLoadsTheNextPageAtItsEnd() {
        registerOnLoginScreen();
        // The stored kcouponId of the user just registered is the owner id publishByApp needs.
        int owner = Integer.parseInt(UserInfoKeeper.readKcouponId(context()));
        List<Integer> ids = new ArrayList<>();
        // Twenty-one listings are one more than the first page of 20 that is checked below.
        for (int i = 0; i < 21; i++) {
            ids.add(publishByApp(owner, "翻页" + i, 1, 1));
        }
        try {
            // setup runs create, start, resume and makes the screen visible. The title extra is
            // shown in the header.
            ActivityController<CustomerCouponActivity> controller = Robolectric.buildActivity(CustomerCouponActivity.class,
                    new Intent(context(), CustomerCouponActivity.class).putExtra("title", "学长学姐")).setup();
            CustomerCouponActivity market = controller.get();
            assertEquals("学长学姐", text(market, R.id.txt_connect_or_public));
            StaggeredGridView grid = market.findViewById(R.id.staggered_grid_view);
            waitFor("the first page", () -> grid.getAdapter().getCount() == 20);
            // Drags are repeated until the count changes, at most 40 times. A grid that never
            // pages then fails in waitFor instead of looping forever.
            for (int i = 0; i < 40 && grid.getAdapter().getCount() == 20; i++) {
                dragUp(grid);
            }
            waitFor("the next page", () -> grid.getAdapter().getCount() > 20);
            Set<Integer> shown = new HashSet<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // HashSet.add returns false for an id already seen, so any row repeated across the
                // two pages fails here.
                assertTrue("once only", shown.add(((CustomerCouponBO) grid.getAdapter().getItem(i)).getId()));
            }
            assertTrue(shown.containsAll(ids));

            // Coming back from a listing shows page 1 again, without repeating a row.
            controller.pause().resume();
            waitFor("page 1 on return", () -> grid.getAdapter().getCount() == 20);
        } finally {
            // The listings are taken down even when an assertion fails, so they do not stay on
            // sale for later tests.
            for (int id : ids) {
                ListingJobsTest.<Boolean>call("taking down", cb -> appAction().inactivateCoupon(id, cb));
            }
        }
    }

    @Test
    public void detailsShowTheListingItsSellerAndItsReviews() {
        String name = "护眼台灯" + System.nanoTime() % 100000;
        int id = publishByApp(SELLER, name, 8, 5);
        login(USER_PHONE, PASSWORD);
        // The buyer has to buy the listing and confirm the order before that order can carry a
        // review.
        int orderId = buyAndConfirm(id, 1);
        // The review gives the listing a rating of 4, so the counts below must read one four-star
        // and no five-star review.
        ListingJobsTest.<Void>call("reviewing", cb -> appAction().addComment(String.valueOf(orderId), USER_PHONE, id, 4, "灯光很柔和", "1", 0, cb));

        CustomerCouponDetailActivity detail = start(CustomerCouponDetailActivity.class, detailIntent(id));
        // The listing and its seller are checked together, so the details and the seller block
        // must both have loaded.
        waitFor("the details", () -> shown(detail, name) != null && shown(detail, "四哥") != null);
        assertNotNull(shown(detail, "￥8.00"));
        assertNotNull(shown(detail, "中山大学"));
        // The reviews show only after this indicator is clicked.
        click(detail, R.id.layout_evaluate_indicater);
        waitFor("the review", () -> shown(detail, "灯光很柔和") != null);
        assertEquals("1", text(detail, R.id.txt_four_star));
        assertEquals("0", text(detail, R.id.txt_five_star));
    }

    @Test
    public void leavingTheDetailsBeforeTheyComeIsQuiet() {
        ActivityController<CustomerCouponDetailActivity> detail =
                Robolectric.buildActivity(CustomerCouponDetailActivity.class, detailIntent(10001)).setup();
        // The screen is torn down at once, while its own requests are still pending.
        detail.pause().stop().destroy();
        // The screen's own calls come back before this one.
        CustomerCouponBO listing = call("the listing", (CallbackListener<CustomerCouponBO> cb) -> appAction().viewCustomerCoupon(10001, cb));
        // The seed listing 10001 must still be readable with its full name.
        assertEquals("二手教材《高等数学》", listing.getName());
    }

    @Test
    public void bannerTakesANewShorterListFromItsFirstPage() {
        // PreviewActivity is used only because its layout holds the banner pager and the dot row.
        PreviewActivity preview = start(PreviewActivity.class, new Intent(context(), PreviewActivity.class)
                .putExtra("picUrl", "seed/c1.png").putExtra("name", "台灯").putExtra("description", "能用"));
        XYBannerHelper banner = new XYBannerHelper(preview);
        banner.setBannerInfo(banners("seed/c1.png", "seed/c1b.png", "seed/m1a.png"));
        ViewPager pager = preview.findViewById(R.id.vpgBanner);
        // Moving to the last of three pages means a later reset to page 0 can be seen.
        pager.setCurrentItem(2, false);
        waitFor("the banner's pages", () -> pager.getChildCount() > 0);
        List<View> oldPages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            oldPages.add(pager.getChildAt(i));
        }

        banner.setBannerInfo(banners("seed/m1b.png", "seed/c1.png"));
        // The two-item list must put the pager back on its first page.
        assertEquals(0, pager.getCurrentItem());
        for (View page : oldPages) {
            // Every page view of the old list must be detached, so none of them stays in the
            // pager.
            assertNull("an old page is still shown", page.getParent());
        }
        pager.setCurrentItem(1, false);
        ViewGroup dots = preview.findViewById(R.id.llyDot);
        // getCreatedFromResId gives the drawable resource each dot was made from. On page 1, dot 0
        // must be normal and dot 1 focused.
        assertEquals(R.drawable.xy_banner_dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.xy_banner_dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void buyingByWalletMakesAnOrderForBuyerAndSeller() {
        String name = "台灯" + System.nanoTime() % 100000;
        int id = publishByApp(SELLER, name, 12.5, 3);
        login(USER_PHONE, PASSWORD);
        CustomerCouponDetailActivity detail = start(CustomerCouponDetailActivity.class, detailIntent(id));
        waitFor("the details", () -> shown(detail, name) != null);
        click(detail, R.id.btn_buy_now);
        PayActivity pay = start(PayActivity.class, waitForStarted(detail, PayActivity.class));
        // A price of 12.5 for quantity 1 gives a total of "12.50".
        waitFor("the total", () -> "12.50".equals(text(pay, R.id.txt_price_count)));
        type(pay, R.id.edt_num, "0");
        // A quantity of 0 is refused with a toast.
        waitForToast("购买数量错误");
        type(pay, R.id.edt_num, "1");
        waitFor("the pay button after a good total", () -> pay.findViewById(R.id.btn_sure_pay).isEnabled());
        click(pay, R.id.ibtn_plus);
        // The plus button raises the quantity to 2, so the total becomes 12.5 × 2 = 25.00.
        waitFor("the total of two", () -> "25.00".equals(text(pay, R.id.txt_price_count)));
        click(pay, R.id.ibtn_wallet_check);
        click(pay, R.id.btn_sure_pay);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("654321");
        confirm(string(R.string.dialog_sure_pay_by_wallet));
        waitForToast("支付密码错误");
        click(pay, R.id.btn_sure_pay);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(PASSWORD);
        confirm(string(R.string.dialog_sure_pay_by_wallet));
        waitFor("the success dialog", () -> string(R.string.dialog_success_buy_C)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        confirm(string(R.string.dialog_success_buy_C));
        // Confirming the success dialog opens the buyer's order list.
        MyOrderActivity orders = start(MyOrderActivity.class, waitForStarted(pay, MyOrderActivity.class));
        waitFor("the buyer's order", () -> shown(orders, name) != null);

        // The same order must also appear in the seller's received orders.
        login(SELLER_PHONE, PASSWORD);
        MyReceiveActivity received = start(MyReceiveActivity.class);
        waitFor("the seller's order", () -> shown(received, name) != null);
    }

    @Test
    public void buyingAsksForLoginThenRealNameAndRefusesOnesOwnListing() {
        CustomerCouponDetailActivity detail = start(CustomerCouponDetailActivity.class, detailIntent(10001));
        waitFor("the details", () -> shown(detail, "二手教材《高等数学》") != null);
        click(detail, R.id.btn_buy_now);
        // Without a login the buy button starts LoginActivity at once, so nextStarted can be read
        // with no wait.
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        registerOnLoginScreen();
        click(detail, R.id.btn_buy_now);
        // A newly registered user has no real-name check yet, so buying leads to IdentifyActivity.
        waitForStarted(detail, IdentifyActivity.class);
        login(SELLER_PHONE, PASSWORD);
        click(detail, R.id.btn_buy_now);
        // The seller owns seed listing 10001, so the buy is refused with a toast and nothing is
        // started.
        waitForToast("自己发的券自己不能购买");
        assertNull(nextStarted(detail));
    }

    @Test
    public void weChatAndAlipayReachTheirStandInsWhichAnswerUnpaid() {
        registerOnLoginScreen();
        PayActivity pay = start(PayActivity.class, new Intent(context(), PayActivity.class)
                .putExtra("couponModelId", 10002).putExtra("couponCategory", CustomerCouponCategory.CLIENT));
        waitFor("the total", () -> "50.00".equals(text(pay, R.id.txt_price_count)));
        click(pay, R.id.ibtn_wallet_check);
        // A new user's wallet cannot cover 50.00, so choosing the wallet shows a toast.
        waitForToast("余额不足");
        click(pay, R.id.btn_sure_pay);
        // With the wallet refused, the pay button takes the WeChat path, and its toast reports the
        // client missing.
        waitForToast("微信客户端未安装，请确认");
        click(pay, R.id.ibtn_alipay_check);
        click(pay, R.id.btn_sure_pay);
        // Alipay's answer must end in the failure toast, not a paid order.
        waitForToast("支付失败");
    }

    @Test
    public void realNameCheckAsksForTheNameThenSendsThePhoto() throws Exception {
        registerOnLoginScreen();
        IdentifyActivity identify = start(IdentifyActivity.class);
        click(identify, R.id.btn_upload);
        // Without a real name the upload button opens a popup. Its confirm button leads to the
        // profile screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        UserActivity profile = start(UserActivity.class, waitForStarted(identify, UserActivity.class));
        waitFor("the profile", () -> shown(profile, "华南理工大学") != null);
        type(profile, R.id.edt_realName, "王小明");
        click(profile, R.id.txt_save);
        // Saving the profile must store the real name locally through UserInfoKeeper.
        waitFor("the stored real name", () -> "王小明".equals(UserInfoKeeper.readRealName(context())));

        click(identify, R.id.btn_upload);
        // With the real name set, uploading without a picture is refused with a toast.
        waitForToast(string(R.string.toast_choice_pic));
        click(identify, R.id.img_add_picture);
        // R.id.photo takes the camera path, so the picture comes back as a thumbnail.
        choosePicture(identify, R.id.photo);
        click(identify, R.id.btn_upload);
        waitForToast(string(R.string.toast_success_upload));
        // A successful upload closes the check screen.
        assertTrue(identify.isFinishing());
        WantBuyActivity want = start(WantBuyActivity.class);
        want.findViewById(R.id.btn_go_to_publish).performClick();
        // With the check done, the publish button opens PublishGoodsActivity.
        waitForStarted(want, PublishGoodsActivity.class);
    }

    @Test
    public void publishingAListingShowsItInTheGridAndInMyListings() throws Exception {
        login(SELLER_PHONE, PASSWORD);
        String name = "二手单车" + System.nanoTime() % 100000;
        WantBuyActivity want = start(WantBuyActivity.class);
        want.findViewById(R.id.btn_go_to_publish).performClick();
        PublishGoodsActivity publish = start(PublishGoodsActivity.class, waitForStarted(want, PublishGoodsActivity.class));
        click(publish, R.id.img_add_picture);
        choosePicture(publish, R.id.picture);
        // The empty-picture placeholder hides once the first upload is shown.
        waitFor("the upload", () -> publish.findViewById(R.id.layout_null_picture).getVisibility() == View.GONE);
        click(publish, R.id.img_add);
        choosePicture(publish, R.id.picture);
        // The minus button becomes visible once the second picture is in.
        waitFor("the second upload", () -> publish.findViewById(R.id.img_minus).getVisibility() == View.VISIBLE);
        edit(publish, R.id.layout_name, name);
        edit(publish, R.id.layout_price, "120");
        edit(publish, R.id.layout_number, "1");
        describe(publish, "八成新，送车锁");

        click(publish, R.id.txt_preview);
        PreviewActivity preview = start(PreviewActivity.class, waitForStarted(publish, PreviewActivity.class));
        // The preview must show the seller, the name and the price formatted as "￥120.00".
        waitFor("the preview", () -> shown(preview, "四哥") != null);
        assertNotNull(shown(preview, name));
        assertNotNull(shown(preview, "￥120.00"));

        click(publish, R.id.btn_sure_publish);
        waitForToast("发券成功");
        // A successful publish closes the publish screen.
        assertTrue(publish.isFinishing());
        WantBuyActivity grid = start(WantBuyActivity.class);
        waitFor("the listing in the grid", () -> shown(grid, name) != null);
        MyPublishedActivity mine = start(MyPublishedActivity.class);
        waitFor("the listing in my listings", () -> shown(mine, name) != null);
    }

    @Test
    public void publishingChecksEachFieldAndKeepsADraft() throws Exception {
        login(SELLER_PHONE, PASSWORD);
        PublishGoodsActivity publish = start(PublishGoodsActivity.class);
        click(publish, R.id.btn_sure_publish);
        // Each publish attempt stops at the first missing field. The expected toasts follow that
        // order: picture, name, price, then description.
        waitForToast("请上传一张图片");
        click(publish, R.id.img_add_picture);
        choosePicture(publish, R.id.picture);
        waitFor("the upload", () -> publish.findViewById(R.id.layout_null_picture).getVisibility() == View.GONE);
        click(publish, R.id.img_minus);
        // The only picture cannot be removed.
        waitForToast("至少有一张图片");
        click(publish, R.id.btn_sure_publish);
        waitForToast("请输入商品名称");
        edit(publish, R.id.layout_name, "草稿里的台灯");
        edit(publish, R.id.layout_price, "0");
        // A price of 0 is refused when entered, and publishing then asks for a suitable price.
        waitForToast("售价请输入0.01-10000之间，亲");
        click(publish, R.id.btn_sure_publish);
        waitForToast("请输入合适的商品价格");
        edit(publish, R.id.layout_price, "15");
        edit(publish, R.id.layout_number, "10001");
        // A quantity of 10001 is outside the allowed range and is refused when entered.
        waitForToast("数量请输入0-10000之间，亲");
        click(publish, R.id.btn_sure_publish);
        waitForToast("请输入商品描述");

        // Leaving with the back button keeps the fields as a draft for the next publish screen.
        click(publish, R.id.ibtn_back);
        PublishGoodsActivity again = start(PublishGoodsActivity.class);
        assertEquals("草稿里的台灯", text(again, R.id.txt_customer_name));
        // The draft price comes back formatted to two decimals, and the uploaded picture is kept.
        assertEquals("15.00", text(again, R.id.txt_price));
        assertEquals(View.GONE, again.findViewById(R.id.layout_null_picture).getVisibility());
    }

    @Test
    public void myListingsTakeDownPutBackAndEdit() {
        login(SELLER_PHONE, PASSWORD);
        String name = "篮球" + System.nanoTime() % 100000;
        int id = publishByApp(SELLER, name, 30, 3);
        // One unit is sold first, so the edit below must keep the remaining stock.
        ListingJobsTest.<String>call("a sale", cb -> appAction().createCustomerOrder(USER_PHONE, "123456", id, 1, cb));
        MyPublishedActivity mine = start(MyPublishedActivity.class);
        waitFor("the listing on sale", () -> shown(mine, name) != null);
        // A listing on sale offers the take-down button in its row.
        assertNotNull(find(rowOf(mine, name), string(R.string.btn_put_off)));
        rowOf(mine, name).findViewById(R.id.btn_right).performClick();
        confirm("确定下架？");
        waitForToast("已下架");
        // After the take-down, the listing leaves the on-sale tab and appears under the sold-out
        // tab.
        waitFor("the listing off the first tab", () -> shown(mine, name) == null);
        mine.findViewById(R.id.rbtn_sold_out).performClick();
        waitFor("the listing in the second tab", () -> shown(mine, name) != null);
        rowOf(mine, name).findViewById(R.id.btn_right).performClick();
        confirm("确定上架？");
        waitForToast("已上架");
        mine.findViewById(R.id.rbtn_saling).performClick();
        waitFor("the listing back on sale", () -> shown(mine, name) != null);

        PublishGoodsActivity edit = openEdit(mine, name);
        // Opened from a row, the publish screen works in edit mode with that row's fields filled
        // in.
        assertEquals("编辑宝贝", text(edit, R.id.txt_publish_or_edit));
        assertEquals(name, text(edit, R.id.txt_customer_name));
        edit(edit, R.id.layout_price, "28");
        click(edit, R.id.btn_sure_publish);
        waitForToast("编辑成功");
        MyPublishedActivity after = start(MyPublishedActivity.class);
        waitFor("the new price", () -> shown(after, name) != null);
        // The list must show the edited price of 28.
        assertNotNull(find(rowOf(after, name), "￥28.00"));
        // The edit kept the stock left (3 less the one sold) and both pictures.
        PublishGoodsActivity again = openEdit(after, name);
        assertEquals("2", text(again, R.id.txt_number));
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_minus).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Publishes a listing of that seller (kcouponId) through the app's data layer; returns its id. */
    private static int publishByApp(int owner, String name, double price, int number) {
        // The model is sent as JSON, and publishCoupon answers with the new listing's id.
        PublishCouponModel model = new PublishCouponModel();
        model.setCustomerId(owner);
        model.setName(name);
        model.setPrice(price);
        model.setIssueCount(number);
        model.setType("0");
        model.setState("C01");
        model.setIntroduce(name);
        model.setLogoUrl("seed/c1.png");
        // Two paths, each ending in ';', give the listing two pictures. The edit test relies on
        // both being there.
        model.setPicUrl("seed/c1.png;seed/c1b.png;");
        String json = new Gson().toJson(model);
        return ListingJobsTest.<Integer>call("publishing " + name, cb -> appAction().publishCoupon(json, cb));
    }

    private static List<XYBannerInfo> banners(String... pics) {
        List<XYBannerInfo> infos = new ArrayList<>();
        for (String pic : pics) {
            // Each path is prefixed with the image server's base, and the first argument is left
            // empty.
            infos.add(new XYBannerInfo("", PropertiesUtil.getImageServer() + pic));
        }
        return infos;
    }

    private static Intent detailIntent(int id) {
        // The details screen reads the listing id from the couponModel_Id extra.
        return new Intent(context(), CustomerCouponDetailActivity.class).putExtra("couponModel_Id", id);
    }

    /** Checks the latest dialog's message or title and presses its positive button. */
    private static void confirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message or title into text, so the check can match either
        // one.
        String shownText = String.valueOf(shadowOf(dialog).getMessage()) + String.valueOf(shadowOf(dialog).getTitle());
        assertTrue(shownText, shownText.contains(text));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs whatever the button click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the text dialog that the layout's click opens. */
    private static void edit(Activity activity, int layoutId, String text) {
        click(activity, layoutId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the description on its screen and hands it back to the publish screen. */
    private static void describe(PublishGoodsActivity publish, String text) {
        click(publish, R.id.layout_description);
        Intent request = waitForStarted(publish, WriteDescriptionActivity.class);
        // The description screen is started by hand from the captured intent. Its result code and
        // intent are then passed back to the publish screen with receiveResult, since the two are
        // not linked.
        WriteDescriptionActivity write = start(WriteDescriptionActivity.class, request);
        type(write, R.id.edit_write_description, text);
        click(write, R.id.txt_save);
        shadowOf(publish).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
    }

    /**
     * Takes "gallery" or "camera" in the picture dialog; the host hands back a small picture as the
     * gallery does (a file Uri) or as the camera does without an output file (a thumbnail).
     */
    private static void choosePicture(Activity activity, int buttonId) throws Exception {
        // External storage is set to mounted before the dialog button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        Intent request = nextStarted(activity);
        File file = new File(activity.getFilesDir(), "picked.png");
        // A 64×48 RGB image is written as a real PNG in the app's files directory, so the screen
        // can decode whatever it receives.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xc87828);
        ImageIO.write(image, "png", file);
        Intent result = new Intent();
        // R.id.picture is the gallery button and gets a file Uri. Any other button gets the
        // decoded bitmap in the "data" extra, as a camera does.
        if (buttonId == R.id.picture) {
            result.setData(Uri.fromFile(file));
        } else {
            result.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Opens the edit screen from the listing's row in my listings. */
    private static PublishGoodsActivity openEdit(MyPublishedActivity mine, String name) {
        rowOf(mine, name).findViewById(R.id.btn_middle).performClick();
        return start(PublishGoodsActivity.class, waitForStarted(mine, PublishGoodsActivity.class));
    }

    /** A finger drag from the bottom of the view to its top, which scrolls its content on. */
    private static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag runs from 10 px above the bottom to y = 10 in ten equal moves. For a height of
        // 510, y starts at 500 and each move goes up 49 px.
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 10, 0));
        // The 100 ms of looper time lets the scroll and any page load that it starts go forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown TextView with that text, after a layout pass, or null. */
    private static TextView shown(Activity activity, String text) {
        // Idling 20 ms runs pending layout passes and callbacks, so the search sees the current
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden. Text in hidden tabs or
        // placeholders is never matched.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The search is depth-first in child order and returns the first exact match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The grid cell or list row that shows the text. */
    private static View rowOf(Activity activity, String text) {
        View view = shown(activity, text);
        assertNotNull("shown: " + text, view);
        // The climb stops at the view whose parent is the list, so the cell or row itself is
        // returned.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The drawable of the favourite heart in the grid cell of that title; 0 while none shows. */
    private static int heart(Activity activity, String title) {
        if (shown(activity, title) == null) {
            // Returning 0 while the title is not shown lets waitFor predicates poll before the
            // grid has loaded.
            return 0;
        }
        return shadowOf(((ImageView) rowOf(activity, title).findViewById(R.id.img_love)).getDrawable()).getCreatedFromResId();
    }
}
