/*
 * Robolectric tests that drive the account and device screens end to end through the base class's
 * helpers, checking views, the next started intent, toasts and activity results. Screens that hand
 * work to one another, such as profile to login, profile to school wheel, or camera to crop, are
 * joined by passing the captured intent back with receiveResult, often between pause and resume on
 * the controller, as a real return would. The static helpers at the end supply the device parts
 * the screens need: a media-store provider for the camera output, a preview frame carrying a QR
 * code, and an accelerometer and vibrator for the shake screen.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sysavio.kcupon.zxing.utils.Constants;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.MessageBO;
import com.sysavio.model.PublishCouponModel;
import com.veltazo.activity.ForJumpingActivity;
import com.veltazo.activity.IndexActivity;
import com.veltazo.activity.InfoActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MessageListActivity;
import com.veltazo.activity.MyOrderActivity;
import com.veltazo.activity.MyPublishedActivity;
import com.veltazo.activity.MyReceiveActivity;
import com.veltazo.activity.MyTicketsActivity;
import com.veltazo.activity.QRCodeScanActivity;
import com.veltazo.activity.RechargeActivity;
import com.veltazo.activity.SettingsActivity;
import com.veltazo.activity.ShakeActivity;
import com.veltazo.activity.UserActivity;
import com.veltazo.activity.WebViewActivity;
import com.veltazo.activity.WheelViewActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UserInfoKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "me" and device jobs: profile and earnings, editing the profile, topping up, messages,
 * settings, scanning a QR code, shaking for a coupon package, and the jumping screen.
 */
public class MeJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- "me"

    @Test
    public void meShowsProfileEarningsAndOpensItsEntries() {
        // The seller earns 12.5 * 2 = 25.00, so income, today's income and the drawable amount all
        // read ￥25.00; only the first check waits, because the figures arrive together once the
        // profile has loaded.
        String seller = sellerWhoEarned(12.5, 2);
        InfoActivity info = start(InfoActivity.class);
        waitFor("earnings", () -> "￥25.00".equals(text(info, R.id.txt_income)));
        assertEquals("￥25.00", text(info, R.id.txt_income_today));
        assertEquals("￥25.00", text(info, R.id.txt_draw_money));
        // The name is masked as its first three characters, four stars, then everything from index
        // 7 on; an 11-digit phone such as 13812345678 shows as 138****5678.
        assertEquals(seller.substring(0, 3) + "****" + seller.substring(7), text(info, R.id.txt_customer_name));
        assertEquals("华南理工大学", text(info, R.id.txt_school));

        // The two arrays are parallel: clicking entries[i] must start screens[i], so an added
        // entry needs its screen at the same index.
        int[] entries = {R.id.btn_recharge, R.id.iv_pic, R.id.layout_my_ticket_bag, R.id.layout_my_baby,
                R.id.layout_my_sell_order, R.id.layout_my_buy_order};
        Class<?>[] screens = {RechargeActivity.class, UserActivity.class, MyTicketsActivity.class,
                MyPublishedActivity.class, MyReceiveActivity.class, MyOrderActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(info, entries[i]);
            // Each click's intent is checked before the next click, so one entry's intent is never
            // mistaken for another's.
            assertEquals(screens[i].getName(), nextStarted(info).getComponent().getClassName());
        }
        ArrayList<View> settings = new ArrayList<>();
        // The settings entry is found by its content description rather than an id; get(0) takes
        // the first match and throws if none is found.
        info.getWindow().getDecorView().findViewsWithText(settings, "设置", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(settings.get(0).performClick());
        assertEquals(SettingsActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void meWithoutLoginOpensLoginOffersItAgainAndThenShowsTheProfile() {
        // setup() creates, starts and resumes the screen; with nobody logged in it starts the
        // login screen on its own.
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity info = controller.get();
        Intent login = nextStarted(info);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The result is delivered between pause and resume, the order the platform uses when a
        // started screen returns.
        controller.pause();
        shadowOf(info).receiveResult(login, Activity.RESULT_CANCELED, null);
        controller.resume();
        // A cancelled login leaves the logged-out panel showing and starts no second login screen.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_no_login).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout_login).getVisibility());
        assertNull(nextStarted(info));

        click(info, R.id.btn_login);
        login = nextStarted(info);
        LoginActivity screen = start(LoginActivity.class, login);
        type(screen, R.id.edt_login_phone, USER_PHONE);
        type(screen, R.id.edt_login_password, PASSWORD);
        click(screen, R.id.btn_login);
        waitFor("login", screen::isFinishing);
        controller.pause();
        // The login screen's own result code is handed back, so whatever it set on success is what
        // the profile screen sees.
        shadowOf(info).receiveResult(login, shadowOf(screen).getResultCode(), null);
        controller.resume();
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_login).getVisibility());
        waitFor("profile", () -> !text(info, R.id.txt_customer_name).isEmpty());
    }

    // ---------------------------------------------------------------- edit the profile

    @Test
    public void editProfileWithSchoolPickerAndCameraAvatar() {
        // The phone is kept to read the saved profile back at the end.
        String phone = registerOnLoginScreen();
        UserActivity user = start(UserActivity.class);
        // Typing waits until the loading panel closes, so no field is edited while loading is
        // still in progress.
        waitFor("schools", () -> user.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        type(user, R.id.edt_nickName, "阿明");
        type(user, R.id.edt_realName, "王明");
        // The apostrophe and the single backslash check that the address survives the save and
        // read-back unchanged.
        type(user, R.id.edt_address, "O'Neil楼 5\\101");
        ((Spinner) user.findViewById(R.id.spinner_sex)).setSelection(1);

        click(user, R.id.txt_school);
        Intent picker = nextStarted(user);
        WheelViewActivity wheel = start(WheelViewActivity.class, picker);
        ArrayList<View> school = new ArrayList<>();
        // The school is found by its visible text inside the wheel; clicking it finishes the wheel
        // with the choice as its result.
        wheel.findViewById(R.id.wv_school).findViewsWithText(school, "中山大学", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(school.get(0).performClick());
        assertTrue(wheel.isFinishing());
        shadowOf(user).receiveResult(picker, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        assertEquals("中山大学", text(user, R.id.txt_school));

        // With storage mounted and a provider registered under the media-store authority, the
        // screen can build the camera intent's output address.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        click(user, R.id.img_head);
        // The latest dialog is the avatar source chooser; the photo entry leads to the camera and
        // the picture entry to the gallery.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.photo).performClick());
        Intent camera = nextStarted(user);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries no data because the photo goes to the output address; the
        // screen then asks to crop camera.jpg in external storage.
        shadowOf(user).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(user);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg")), crop.getData());
        // The crop answers with a 150 by 150 bitmap under the data extra, the size the crop
        // request asks for as outputX.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The private field newHeadUrl is read by reflection and turns non-null once the upload
        // answers; renaming the field breaks this wait.
        waitFor("avatar upload", () -> ReflectionHelpers.getField(user, "newHeadUrl") != null);

        // A successful save shows the toast, finishes the screen and returns true under
        // UserActivity.RESULT.
        click(user, R.id.txt_save);
        waitForToast(string(R.string.toast_success_update_info));
        assertTrue(user.isFinishing());
        assertTrue(shadowOf(user).getResultIntent().getBooleanExtra(UserActivity.RESULT, false));

        // The profile is read back through the screen's own appAction, by the phone that
        // registered.
        CustomerBO saved = call("the saved profile", cb -> user.appAction.getCustomer(phone, "", "", cb));
        assertEquals("阿明", saved.getNickname());
        assertEquals("王明", saved.getName());
        // Spinner position 1 is stored as sex "2".
        assertEquals("2", saved.getSex());
        assertEquals("2", saved.getSchoolId());
        assertEquals("中山大学", saved.getSchoolName());
        assertEquals("O'Neil楼 5\\101", saved.getAddress());
        // The actual head address is passed as the message, so a failure shows what was stored.
        assertTrue(saved.getHeadUrl(), saved.getHeadUrl().startsWith("upload/"));
    }

    @Test
    public void galleryAvatarIsCroppedFromThePickedFile() {
        login(USER_PHONE, PASSWORD);
        UserActivity user = start(UserActivity.class);
        waitFor("profile", () -> !text(user, R.id.edt_nickName).isEmpty());
        click(user, R.id.img_head);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick());
        Intent gallery = nextStarted(user);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The picked file's address is passed through unchanged as the crop request's data.
        shadowOf(user).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        Intent crop = nextStarted(user);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), crop.getData());
        assertEquals(150, crop.getIntExtra("outputX", 0));
    }

    @Test
    public void profileFieldsRollBackEditsOverTheirWeightedCaps() {
        login(USER_PHONE, PASSWORD);
        UserActivity user = start(UserActivity.class);
        waitFor("profile", () -> !text(user, R.id.edt_nickName).isEmpty());
        // Each field keeps its previous text when an edit goes over its cap instead of truncating:
        // seven Chinese characters are accepted, an eighth rolls back to the seven.
        type(user, R.id.edt_nickName, "一二三四五六七");
        type(user, R.id.edt_nickName, "一二三四五六七八");
        assertEquals("一二三四五六七", text(user, R.id.edt_nickName));
        // Twelve letters pass, but eleven letters plus one Chinese character are refused, so a
        // Chinese character counts for more than a letter.
        type(user, R.id.edt_realName, "abcdefghijkl");
        type(user, R.id.edt_realName, "abcdefghijk张");
        assertEquals("abcdefghijkl", text(user, R.id.edt_realName));
        // Twenty digits are accepted; the twenty-first rolls the field back.
        type(user, R.id.edt_num, "12345678901234567890");
        type(user, R.id.edt_num, "123456789012345678901");
        assertEquals("12345678901234567890", text(user, R.id.edt_num));
    }

    @Test
    public void profileRetryAfterAFailedLoadClosesTheLoadingPanel() {
        // Started while logged out, the profile load fails and the retry panel shows; logging in
        // first lets the retry succeed.
        UserActivity user = start(UserActivity.class);
        waitFor("the retry panel", () -> user.findViewById(R.id.layout_reloading).getVisibility() == View.VISIBLE);
        login(USER_PHONE, PASSWORD);
        click(user, R.id.layout_reloading);
        waitFor("profile", () -> !text(user, R.id.edt_nickName).isEmpty());
        // Both must hold after the retry: the profile is filled and the loading panel is closed
        // again.
        waitFor("the loading panel to close", () -> user.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- top up

    @Test
    public void topUpReachesAlipayWhichAnswersUnpaid() {
        // A top-up of 50 that the payment side reports as unpaid shows the failure toast and
        // leaves the screen open.
        RechargeActivity recharge = start(RechargeActivity.class);
        type(recharge, R.id.edit_money, "50");
        click(recharge, R.id.btn_rechange);
        waitForToast("充值失败");
        assertFalse(recharge.isFinishing());
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void readingMessagesClearsTheHomeIcon() {
        // A new account starts with an unread message, whose title is checked below.
        registerOnLoginScreen();
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        ImageButton icon = home.get().findViewById(R.id.ibtn_msg);
        // getCreatedFromResId tells which drawable resource set the icon, unread or read.
        waitFor("unread icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_header_msg_has);

        click(home.get(), R.id.ibtn_msg);
        Intent open = nextStarted(home.get());
        // Home is paused while the list is open and resumed afterwards; the read icon is expected
        // only after that resume.
        home.pause();
        MessageListActivity messages = start(MessageListActivity.class, open);
        ListView list = messages.findViewById(R.id.lv_data);
        waitFor("messages", () -> list.getAdapter().getCount() > 0);
        assertEquals("欢迎加入", ((MessageBO) list.getAdapter().getItem(0)).getTitle());

        home.resume();
        waitFor("read icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_header_msg_normal);
    }

    @Test
    public void messageListLoadsTheNextPageAtTheEnd() {
        String phone = registerOnLoginScreen();
        // Each request adds a message, so with the welcome message there are 45. Pages hold 20,
        // and the adapter a ListView returns also counts the footer: 20 + 1 = 21 at first, 40 + 1
        // = 41 after one more page, then 45 with the footer gone.
        for (int i = 0; i < 44; i++) {
            // The explicit type argument tells the generic call helper what the callback answers.
            MeJobsTest.<Integer>call("a real-name request", cb -> appAction().realnameAuth(phone, "王明", "", "", "", cb));
        }
        MessageListActivity messages = start(MessageListActivity.class);
        ListView list = messages.findViewById(R.id.lv_data);
        waitFor("first page", () -> list.getAdapter().getCount() == 21);
        assertEquals(1, list.getFooterViewsCount());

        // Two stops at the end before the answer ask for one page only.
        stopAtTheEnd(messages, list);
        // The second idle event arrives while the first page request is still pending; a count of
        // 41 shows only one page was asked.
        messages.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForCalls("the asked pages");
        assertEquals(41, list.getAdapter().getCount());

        // A page that fails is asked again at the next stop.
        messages.appAction = offline();
        stopAtTheEnd(messages, list);
        waitFor("the failed page", () -> messages.findViewById(R.id.tv_reloading).getVisibility() == View.VISIBLE);
        messages.appAction = appAction();
        messages.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("third page", () -> list.getFooterViewsCount() == 0);
        assertEquals(45, list.getAdapter().getCount());
        // The welcome message is the oldest, so it comes last, at index 44.
        assertEquals("欢迎加入", ((MessageBO) list.getAdapter().getItem(44)).getTitle());
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsShowsTheDownloadQrCodeAndTheVersion() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class);
        // The image view must hold a BitmapDrawable, otherwise the cast throws.
        Bitmap qr = ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Pixels are copied row by row with a stride of the width, the layout RGBLuminanceSource
        // expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://www.app-vendor.example/download/ios/download.html", decoded);
        assertEquals("当前版本号：1.0", text(settings, R.id.txt_version));
    }

    // ---------------------------------------------------------------- scan

    @Test
    public void scanningAnAddressOpensIt() throws Exception {
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        // An address under the H5 base opens the web screen, with the scanned address passed as
        // h5Url.
        String address = PropertiesUtil.getH5Address() + "shop.html";
        showFrame(scan, address);
        waitFor("decode", scan::isFinishing);
        Intent web = nextStarted(scan);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(address, web.getStringExtra("h5Url"));
    }

    @Test
    public void scanningGoesOnPastFramesWithoutACodeAndHandsBackPlainText() throws Exception {
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        // A frame with no code leaves scanning running; the next frame's plain text finishes the
        // screen with the scan result code, the text as an extra and a toast.
        showFrame(scan, null);
        showFrame(scan, "XY20150601");
        waitFor("decode", scan::isFinishing);
        assertEquals("扫描结果：XY20150601", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.MESSAGE_RETURN_SCAN_RESULT, shadowOf(scan).getResultCode());
        assertEquals("XY20150601", shadowOf(scan).getResultIntent().getStringExtra(QRCodeScanActivity.EXTRA_RESULT));
    }

    // ---------------------------------------------------------------- shake

    @Test
    public void shakingTwiceInTheWindowGetsTheCouponPackageOnce() {
        // A new account gets the coupon package on its first shake, and the second shake reports
        // it as already received.
        registerOnLoginScreen();
        SensorManager sensors = shakeScreen();
        shake(sensors, 700);
        // A recognised shake vibrates for 200 ms.
        assertEquals(200, vibrator().getMilliseconds());
        waitForToast("恭喜您获得新人礼包，券已放入我的券包");

        shake(sensors, 700);
        waitForToast("您已领取过该礼包");
    }

    @Test
    public void shakesOutsideTheWindowAreIgnored() {
        login(USER_PHONE, PASSWORD);
        SensorManager sensors = shakeScreen();
        // Gaps of 0 and 1600 ms both fall outside the window, with 700 inside; nothing vibrates,
        // and the latest toast is still the login one.
        shake(sensors, 0);
        shake(sensors, 1600);
        assertEquals(0, vibrator().getMilliseconds());
        assertEquals(string(R.string.toast_login_successful), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- jumping screen

    @Test
    public void forJumpingOpensWithItsLayout() {
        ForJumpingActivity jumping = start(ForJumpingActivity.class);
        ViewGroup content = jumping.findViewById(android.R.id.content);
        // The content view's first child is the inflated layout root, whose first child must be
        // the progress bar.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The host's media store, as far as the camera intent needs it: an app that targets API 23
     * hands the camera a file address, which the platform has the media store scan into a content
     * address.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Every call, whatever its method, answers with the same content address under
         * EXTRA_STREAM; the other overrides do nothing and onCreate returns true so the provider
         * starts.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A new seller (logged in) whose listing was bought by the seed user, who then confirmed the
     * order: the seller has earned price * count today.
     */
    private static String sellerWhoEarned(double price, int count) {
        // Registering leaves the new seller logged in, so the stored id read next belongs to the
        // seller.
        String seller = registerOnLoginScreen();
        PublishCouponModel listing = new PublishCouponModel();
        listing.setCustomerId(Integer.parseInt(UserInfoKeeper.readKcouponId(context())));
        listing.setName("旧台灯");
        listing.setPrice(price);
        listing.setIssueCount(count);
        listing.setPicUrl("seed/c1.png;");
        // The listing is sent as Gson JSON, and the answer is the new coupon id that the purchase
        // refers to.
        int couponId = MeJobsTest.<Integer>call("publishing", cb -> appAction().publishCoupon(new Gson().toJson(listing), cb));
        buyAndConfirm(couponId, count);
        return seller;
    }

    /**
     * The camera's part: the surface appears, then the next preview frame shows a QR code of the
     * text (none when null) as NV21 data, whose first width * height bytes are the luminance.
     */
    private static void showFrame(QRCodeScanActivity scan, String text) throws Exception {
        // A fake preview frame is built in three steps: fire surfaceCreated so the screen opens
        // the camera, build the frame, then deliver it through the preview callback.
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The callbacks are iterated over a copy, so any callback that adds or removes callbacks
        // does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera field is set once the surface exists; it is read by reflection, so a rename
        // breaks this.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width * height luminance bytes followed by half as many chroma bytes; 640 by
        // 480 gives 307200 + 153600 = 460800. The luminance starts white at 0xFF and the chroma at
        // the neutral 0x80.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        if (text != null) {
            // The code is three quarters of the shorter side, placed in the middle: at 640 by 480,
            // side = 360, left = 140 and top = 60. Dark modules are written as 0x10 into the
            // luminance plane, row by row.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 0x10;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** ShakeActivity on a device with an accelerometer; answers its sensor manager. */
    private static SensorManager shakeScreen() {
        // The accelerometer is added between create and start, so it is present before the
        // screen's later lifecycle steps look for it.
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().resume();
        return sensors;
    }

    private static ShadowVibrator vibrator() {
        // The shadow records the length of the last vibration, or 0 if there has been none.
        return shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * At rest, then two strong accelerometer readings at least the given time apart (the screen
     * times them by the wall clock), each followed by rest.
     */
    private static void shake(SensorManager sensors, long apartMillis) {
        // 9.8 is gravity at rest and 20 a strong reading. The wait uses real wall-clock time
        // because the screen times shakes by the wall clock, and idling the main looper at the end
        // runs any work the readings posted.
        reading(sensors, 9.8f);
        reading(sensors, 20f);
        long first = System.currentTimeMillis();
        reading(sensors, 9.8f);
        waitFor(apartMillis + " ms", () -> System.currentTimeMillis() - first >= apartMillis);
        reading(sensors, 20f);
        reading(sensors, 9.8f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each reading acts along z only, comes from the accelerometer added in shakeScreen, and is
     * stamped with System.nanoTime.
     */
    private static void reading(SensorManager sensors, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, 0f, z}).setTimestamp(System.nanoTime()).build());
    }
}
