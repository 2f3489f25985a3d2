/*
 * Screen that creates a new goods listing, or edits an existing one passed in the intent as a
 * CustomerCouponBO under PARAM_CUSTOMER_COUPON. onCreate reads that extra, then either restores a
 * draft that UserInfoKeeper stored as JSON (new listing) or fills the fields from the extra
 * (edit). The values live in name, price, number, description, picUrl and logoUrl, which input
 * dialogs and activity results update. Pictures are shrunk, sent as Base64 text, and the returned
 * paths are appended to the semicolon-separated picUrl, which drives the banner and the add and
 * minus buttons. Publishing validates the fields, builds a PublishCouponModel and sends it through
 * appAction; for a new listing, onKeyDown and the back button save the current fields as a draft.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.PublishCouponModel;
import com.sysavio.model.constant.CustomerCouponType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.Base64;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.ReleaseImageDialog;
import com.veltazo.widget.XYBannerHelper;
import com.veltazo.widget.XYBannerInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 用户发布宝贝的页面.
 * 顶部是图片的banner，下方是用户输入信息布局。
 */

public class PublishGoodsActivity extends BaseActivity implements View.OnClickListener, XYBannerHelper.OnItemClickListener {
    @InjectView(R.id.img_add_picture)
    ImageView addPictureImg;//空view加上的图片
    @InjectView(R.id.layout_description)
    RelativeLayout descriptionLayout;//商品详细描述
    @InjectView(R.id.layout_price)
    RelativeLayout priceLayout;//价格的布局
    @InjectView(R.id.layout_number)
    RelativeLayout numberLayout;//数量的布局
    @InjectView(R.id.layout_name)
    RelativeLayout nameLayout;//名称的布局
    @InjectView(R.id.txt_customer_name)
    TextView nameTxt;//名称显示
    @InjectView(R.id.txt_price)
    TextView priceTxt;//价格显示
    @InjectView(R.id.txt_number)
    TextView numberTxt;//数量显示
    @InjectView(R.id.btn_sure_publish)
    Button surePublishBtn;//确定发布
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;//返回
    @InjectView(R.id.layout_picture)
    FrameLayout pictureLayout;//图片布局
    @InjectView(R.id.layout_list_pic)
    LinearLayout listPicLayout;//图片列表布局
    @InjectView(R.id.img_add)
    ImageView addImg;//加一张图片
    @InjectView(R.id.img_minus)
    ImageView minusImg;//取消图片

    @InjectView(R.id.layout_null_picture)
    RelativeLayout nullPictureLayout;//无图片显示的view
    @InjectView(R.id.layout_pic_whole)
    RelativeLayout picWholeLayout;//整个图片的layout

    @InjectView(R.id.txt_publish_or_edit)
    TextView publishOrEditTxt;//发布或者编辑的标题
    @InjectView(R.id.layout_add_and_minus)
    RelativeLayout addAndMinusLayout;//加减的那个layout

    @InjectView(R.id.txt_preview)//预览宝贝时发布宝贝时使用
    TextView previewTxt;

    /**
     * Replaced by a new helper on each initBanner call, and null until a picture list is first
     * shown; onStart, onStop and onDestroy check for null before using it.
     */
    private XYBannerHelper customerCouponBanner;

    /**
     * Shows prices with exactly two decimals and at least one integer digit, e.g. 12.5 becomes
     * "12.50" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    public static final int TAKE_PHOTO = 1;//照相
    public static final int SELECT_PICTURE = 2;//上传照片
    public static final int GET_CUT_PICTURE = 3;
    public static final int GET_DESCRIPTION = 4;//返回的描述
    /**
     * Intent extra key. A CustomerCouponBO under it switches the screen into edit mode.
     */
    public static final String PARAM_CUSTOMER_COUPON = "customerCoupon";

    /**
     * Only the upload that finishes while this is true sets logoUrl. Restoring a draft that has
     * pictures, or entering edit mode, sets it to false.
     */
    private boolean isUploadFirst = true;//判断是否是第一次加照片
    /**
     * Path of the first picture, sent as the listing's logo; preview and checkToast treat an empty
     * value as "no picture yet".
     */
    private String logoUrl = "";
    /**
     * Uploaded image paths, each followed by ';', e.g. "a.png;b.png;". split(picUrl) gives both
     * the banner entries and the picture count.
     */
    private String picUrl = "";
    /**
     * Kept in step with picUrl: incremented on each upload, decremented on each removal. The minus
     * button only opens its dialog while this is above 1.
     */
    private int picLength = 0;//图片的数量长度

    private String description = "";
    private String name = "";
    private double price = -1;//-1代表是空的
    /**
     * Stock count. createPublishCoupon treats 0 as a service and any other value as goods. In edit
     * mode it holds only the unsold, unlocked units.
     */
    private int number = 0;

    /**
     * Locked and sold counts of the listing being edited. createPublishCoupon adds them back to
     * number so the issue count it sends covers all units.
     */
    private int lockCount = 0;
    private int saleCount = 0;

    /**
     * Camera output target. It is kept between takePhoto and onActivityResult, because the
     * TAKE_PHOTO result is read from this URI and not from the returned intent.
     */
    private Uri takePhotoUri;

    /**
     * Both are rebuilt by createDialog on each add click. listenDialog and showReleaseImageDialog
     * dereference them, so they must run after createDialog.
     */
    private Dialog releaseImageDialog = null;
    private ReleaseImageDialog.Builder releaseImageDialogBuilder = null;

    //这个活动可以编辑和发布，因此来的是不是优惠券这里就作为一个区分

    private PublishCouponModel publishCouponModel;//发布优惠券
    /**
     * Null for a new listing. When set, onKeyDown, onClick, preview, publishCoupon and
     * createPublishCoupon take their edit-mode branches.
     */
    private CustomerCouponBO customerCouponBO;//为了编辑优惠券设置的

    /**
     * The extra has to be read before initViewAndData, because both the draft restore and the edit
     * setup branch on whether it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_goods);
        customerCouponBO = getExtra();
        initViewAndData(customerCouponBO);//初始化view和数据
    }

    private CustomerCouponBO getExtra() {
        return (CustomerCouponBO) getIntent().getSerializableExtra(PARAM_CUSTOMER_COUPON);
    }

    /**
     * Gives both picture areas a minimum height of three fifths of the screen width, using integer
     * math (a 1080-pixel width gives 1080 / 5 * 3 = 648). It then registers this activity as click
     * listener and fills the state. checkWhetherSave acts only when the argument is null and
     * checkEditOrPublish only when it is not, so at most one of them changes the fields.
     * checkImgNumber runs last so the buttons match the final picUrl.
     */
    private void initViewAndData(CustomerCouponBO customerCouponBO) {
        //先初始化view
        pictureLayout.setMinimumHeight(UseUtil.getScreenWidth(this) / 5 * 3);
        picWholeLayout.setMinimumHeight(UseUtil.getScreenWidth(this) / 5 * 3);
        descriptionLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        addPictureImg.setOnClickListener(this);
        surePublishBtn.setOnClickListener(this);
        backIbtn.setOnClickListener(this);
        addImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        previewTxt.setOnClickListener(this);

        //在提交数据之前先判断是不是有存下来的数据

        checkWhetherSave(customerCouponBO);

        //再判断是编辑还是发布
        checkEditOrPublish(customerCouponBO);
        checkImgNumber();
        Log.e("+++mytestpicurl+++", picUrl);
        Log.e("+++mytestlogourl+++", logoUrl);

    }

    /**
     * 这个函数的作用是判断图片的数量，决定显示加减号
     */
    private void checkImgNumber() {
        // Counts with split, so an empty picUrl still counts as one, because "".split(";") returns
        // one empty string. With 6 or more paths only minus is visible; with 1 or none only add is
        // visible; with 2 to 5 both are visible.
        if (split(picUrl).length >= IMG_NUMBER_MAX) {
            addImg.setVisibility(View.INVISIBLE);
            minusImg.setVisibility(View.VISIBLE);
        } else if (split(picUrl).length <= IMG_NUMBER_MIN) {
            minusImg.setVisibility(View.INVISIBLE);
            addImg.setVisibility(View.VISIBLE);
        } else {
            addImg.setVisibility(View.VISIBLE);
            minusImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发布商品时，读取之前点击返回时保存下来的信息，方便用户继续编辑
     * @param customerCouponBO
     */
    private void checkWhetherSave(CustomerCouponBO customerCouponBO) {
        // "0" is the marker for "no problem". An empty stored draft replaces it, so nothing is
        // restored and the fields keep their initial values.
        String error = "0";
        if (customerCouponBO == null) {
            String json = UserInfoKeeper.readPublishModel(PublishGoodsActivity.this);
            if (TextUtils.isEmpty(json)) {
                error = "error";
            }
            if (error.equals("0")) {
                Log.e("json", json);
                CustomerCouponBO savedCouponBO = publishModelJsonToModel(json);
                if (savedCouponBO.getName() != null) {
                    nameTxt.setText(savedCouponBO.getName());
                    name = savedCouponBO.getName();
                }

                try {
                    // Wrapped in try so that an exception while reading the count is only logged,
                    // and the price, description and picture fields below are still restored.
                    numberTxt.setText(String.valueOf(savedCouponBO.getIssueCount()));
                    number = savedCouponBO.getIssueCount();
                } catch (Exception e) {
                    Log.e("++++what exception", e.toString());
                }

                // -1 is the stored value for "price never entered", written by onKeyDown or the
                // back button. It restores to an empty price display instead of "-1.00".
                if (savedCouponBO.getPrice() != -1) {
                    priceTxt.setText(df.format(savedCouponBO.getPrice()));
                    price = savedCouponBO.getPrice();
                } else {
                    priceTxt.setText("");
                    price = -1;
                }

                description = savedCouponBO.getIntroduce();
                picUrl = savedCouponBO.getPicUrl();
                logoUrl = savedCouponBO.getLogoUrl();

                // A draft with pictures marks the first upload as done, so later uploads leave the
                // restored logoUrl alone. The banner and picLength are both built from the split
                // list.
                if (!picUrl.equals("")) {
                    isUploadFirst = false;
                    String[] newUrl = split(picUrl);
                    initBannerInfo(newUrl);
                    picLength = newUrl.length;
                    nullPictureLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    private CustomerCouponBO publishModelJsonToModel(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, CustomerCouponBO.class);
    }

    /**
     * Creates a fresh banner helper on every call, sets its entries, starts auto-roll and routes
     * taps to onItemClick. initBannerInfo stops the previous helper's rolling before calling this.
     */
    private void initBanner(ArrayList<XYBannerInfo> bannerInfos) {
        customerCouponBanner = new XYBannerHelper(this);
        customerCouponBanner.setBannerInfo(bannerInfos);
        customerCouponBanner.startAutoRoll();
        customerCouponBanner.setOnItemClickCallback(this);
    }

    //检查是编辑还是发布优惠券
    private void checkEditOrPublish(CustomerCouponBO customerCouponBO) {
        if (customerCouponBO != null) {//编辑优惠券
            nameTxt.setText(customerCouponBO.getName());
            //如果这张coupon是服务的话，就只能是0，不是的话正常显示
            if (customerCouponBO.getType() == CustomerCouponType.SERVICE) {
                numberTxt.setText(String.valueOf(0));
            } else {
                // Shows only the units still available. For issue 100, sold 30 and locked 5, the
                // field shows 65. A service always shows 0.
                numberTxt.setText(String.valueOf(customerCouponBO.getIssueCount() - customerCouponBO.getSaleCount() - customerCouponBO.getLockedCount()));
            }
            priceTxt.setText(df.format(customerCouponBO.getPrice()));
            description = customerCouponBO.getIntroduce();
            publishOrEditTxt.setText("编辑宝贝");//title的

            name = customerCouponBO.getName();
            // Parsed back from the text just set, so number is 0 for a service or the available
            // count otherwise. createPublishCoupon later adds lockCount and saleCount back.
            number = Integer.parseInt(numberTxt.getText().toString());
            lockCount = customerCouponBO.getLockedCount();
            saleCount = customerCouponBO.getSaleCount();
            price = customerCouponBO.getPrice();

            // If either URL is missing, both are set to the fixed name "picture". picUrl keeps the
            // trailing ';' that split and later appends expect, which gives one banner entry and
            // picLength 1.
            if (TextUtils.isEmpty(customerCouponBO.getPicUrl()) || TextUtils.isEmpty(customerCouponBO.getLogoUrl())) {
                picUrl = "picture;";//这里不能随意动，
                logoUrl = "picture";
            } else {
                picUrl = customerCouponBO.getPicUrl();
                logoUrl = customerCouponBO.getLogoUrl();
            }

            // Edit mode always counts as already having a first picture, so new uploads never
            // change logoUrl.
            isUploadFirst = false;
            String[] newUrl = split(picUrl);
            initBannerInfo(newUrl);
            picLength = newUrl.length;
            nullPictureLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Prefixes each path with the image server from PropertiesUtil to build the banner URL, e.g.
     * path "x.png" becomes the server text followed by "x.png". The list is filled inside an
     * anonymous ArrayList subclass's initializer. The old helper's auto-roll is stopped before
     * initBanner replaces it.
     */
    private void initBannerInfo(String[] newUrl) {
        ArrayList<XYBannerInfo> bannerInfos = new ArrayList<XYBannerInfo>() {
            {
                for (int i = 0; i < newUrl.length; i++) {
                    add(new XYBannerInfo("", PropertiesUtil.getImageServer() + newUrl[i]));
                }
            }
        };
        if (customerCouponBanner != null) {
            customerCouponBanner.stopAutoRoll();
        }
        initBanner(bannerInfos);
    }

    /**
     * Runs for every key press, not just back. For a new listing it saves a draft unless all five
     * fields still hold their start values: empty picture list, name and description, price -1 and
     * number 0. The non-short-circuit & evaluates every comparison, with the same result as &&.
     * super then handles the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (customerCouponBO == null) {
            CustomerCouponBO saveCouponBO = new CustomerCouponBO();
            if (picUrl.equals("") & name.equals("") & description.equals("") & price == -1 & number == 0) {

            } else {
                saveCouponBO.setLogoUrl(logoUrl);
                saveCouponBO.setPicUrl(picUrl);
                saveCouponBO.setName(name);
                saveCouponBO.setIntroduce(description);
                saveCouponBO.setPrice(price);
                saveCouponBO.setIssueCount(number);

                String json = createJson(saveCouponBO);
                UserInfoKeeper.writePublishModel(PublishGoodsActivity.this, json);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MAX_PIC_SIZE is in kilobytes and is the threshold imageZoom compares against. The image
     * count bounds decide which of the add and minus buttons checkImgNumber shows.
     */
    private static final double MAX_PIC_SIZE = 50d;//最大的图片
    private static final int IMG_NUMBER_MAX = 6;//最大的图片数量
    private static final int IMG_NUMBER_MIN = 1;//最小的图片数量

    /**
     * The back button repeats onKeyDown's draft save before finishing. Both add targets open the
     * same picture-source dialog, which is built anew on each click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                if (customerCouponBO == null) {
                    CustomerCouponBO saveCouponBO = new CustomerCouponBO();
                    if (picUrl.equals("") & name.equals("") & description.equals("") & price == -1 & number == 0) {

                    } else {
                        saveCouponBO.setLogoUrl(logoUrl);
                        saveCouponBO.setPicUrl(picUrl);
                        saveCouponBO.setName(name);
                        saveCouponBO.setIntroduce(description);
                        saveCouponBO.setPrice(price);
                        saveCouponBO.setIssueCount(number);
                        String json = createJson(saveCouponBO);
                        UserInfoKeeper.writePublishModel(PublishGoodsActivity.this, json);
                    }
                }
                finish();
                break;
            case R.id.img_add:
                createDialog();
                listenDialog();
                showReleaseImageDialog();
                break;
            case R.id.img_add_picture:
                createDialog();
                listenDialog();
                showReleaseImageDialog();
                break;
            case R.id.layout_price:
                showEidtDialog(v);
                break;
            case R.id.txt_preview:
                preview();
                break;
            // Removal needs at least two pictures, so the listing always keeps one.
            case R.id.img_minus:
                if (picLength > 1) {
                    showEidtDialog(v);
                } else {
                    ToastUtil.showShort(PublishGoodsActivity.this, "至少有一张图片");
                }
                break;
            case R.id.layout_name:
                showEidtDialog(v);
                break;
            case R.id.layout_number:
                showEidtDialog(v);
                break;
            case R.id.layout_description:
                Intent descriptionIntent = new Intent(this, WriteDescriptionActivity.class);
                descriptionIntent.putExtra("description", description);
                startActivityForResult(descriptionIntent, GET_DESCRIPTION);
                break;
            // The button is disabled and greyed before the request so that repeated taps do not
            // send twice. surePublish and the request failure callbacks enable it again.
            case R.id.btn_sure_publish:
                surePublishBtn.setClickable(false);
                surePublishBtn.setBackgroundColor(getResources().getColor(R.color.gray_2));
                surePublish();
                break;
        }
    }

    /**
     * A new listing must pass the same ordered checks as checkToast before the preview opens. An
     * edited listing opens the preview without checks.
     */
    private void preview() {
        String error = "0";
        if (customerCouponBO == null) {
            if (logoUrl == null || logoUrl.equals("")) {
                error = "请上传一张图片";
            } else if (name == null || name.equals("")) {
                error = "请输入商品名称";
            } else if (price <= 0) {
                error = "请输入合适的商品价格";
            } else if (number < 0) {
                error = "请输入合适的商品数量";
            } else if (description == null || description.equals("")) {
                error = "请输入商品描述";
            }
            if (!error.equals("0")) {
                ToastUtil.showShort(PublishGoodsActivity.this, error);
            } else {
                goToPreViewActivity();
            }
        } else {
            goToPreViewActivity();
        }
    }

    /**
     * Hands the current state over as extras; price travels as a double and number as an int.
     */
    private void goToPreViewActivity() {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("name", name);
        intent.putExtra("price", price);
        intent.putExtra("number", number);
        intent.putExtra("description", description);
        startActivity(intent);
    }

    /**
     * setBackground needs API 16, hence the target annotation. When validation fails, it shows the
     * message and restores the button's state and look.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void surePublish() {
        String check = checkToast();
        if (!check.equals("0")) {
            ToastUtil.showShort(PublishGoodsActivity.this, check);
            surePublishBtn.setClickable(true);
            surePublishBtn.setBackground(getResources().getDrawable(R.drawable.selector_pay_btn));
        } else {
            publishCoupon();
        }
    }

    /**
     * 检查输入的各项数据，符合标准才能被发布，有错时返回要toast的提示，全部正确时返回"0"
     *
     * @return
     */

    private String checkToast() {
        // The checks run in a fixed order and only the first failure is reported. With no picture
        // and no name, only the picture message appears. A number of 0 passes, and
        // createPublishCoupon then treats the listing as a service.
        String error = "0";

        if (logoUrl == null || logoUrl.equals("")) {
            error = "请上传一张图片";
        } else if (name == null || name.equals("")) {
            error = "请输入商品名称";
        } else if (price <= 0) {
            error = "请输入合适的商品价格";
        } else if (number < 0) {
            error = "请输入合适的商品数量";
        } else if (description == null || description.equals("")) {
            error = "请输入商品描述";
        }
        return error;
    }

    /**
     * 发布或者编辑宝贝，失败时恢复发布按钮
     */

    private void publishCoupon() {
        // createJson returns the literal "fail" when the model could not be built, and then no
        // request is sent. After a successful new publish, the draft is overwritten with an empty
        // string, which checkWhetherSave reads as "no draft".
        final String publishCouponString = createJson();
        if (!publishCouponString.equals("fail")) {
            if (customerCouponBO == null) {//说明是新建宝贝，那么直接发布就行了
                appAction.publishCoupon(publishCouponString, new CallbackListener<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {

                        ToastUtil.showShort(PublishGoodsActivity.this, "发券成功");
                        UserInfoKeeper.writePublishModel(PublishGoodsActivity.this, "");
                        PublishGoodsActivity.this.finish();

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showShort(PublishGoodsActivity.this, "发券失败");
                        surePublishBtn.setClickable(true);
                        surePublishBtn.setBackground(getResources().getDrawable(R.drawable.selector_pay_btn));
                    }
                });

            } else {
                appAction.editCoupon(publishCouponString, new CallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        //测试字符串
                        Log.e("+++++mytestjsonstring", publishCouponString);

                        ToastUtil.showShort(PublishGoodsActivity.this, "编辑成功");
                        PublishGoodsActivity.this.finish();
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showShort(PublishGoodsActivity.this, "编辑失败");
                        surePublishBtn.setClickable(true);
                        surePublishBtn.setBackground(getResources().getDrawable(R.drawable.selector_pay_btn));
                    }
                });
            }
        }


    }

    /**
     * Builds the model first, and produces Gson text only if createPublishCoupon reports success.
     * Otherwise it returns the "fail" marker that publishCoupon tests.
     */
    private String createJson() {//组合使用
        String publishCouponString;
        if (createPublishCoupon().equals("fail")) {
            publishCouponString = "fail";
        } else {
            Gson gson = new Gson();
            publishCouponString = gson.toJson(publishCouponModel);
        }
        return publishCouponString;
    }

    /**
     * Serializes the draft that onKeyDown and the back button store; publishModelJsonToModel reads
     * it back.
     */
    private String createJson(CustomerCouponBO customerCouponBO) {
        Gson gson = new Gson();
        return gson.toJson(customerCouponBO);
    }

    /**
     * Copies the screen state into a new PublishCouponModel stored in the field, which createJson
     * then serializes. In edit mode it adds the listing id and restores the full issue count, e.g.
     * 65 available + 5 locked + 30 sold gives 100. The customer id is parsed from UserInfoKeeper
     * with Integer.valueOf; any exception there, such as from a missing or non-numeric value,
     * shows a toast and returns "fail".
     */
    private String createPublishCoupon() {
        publishCouponModel = new PublishCouponModel();
        publishCouponModel.setName(name);
        publishCouponModel.setNumber("");
        publishCouponModel.setLogoUrl(logoUrl);
        publishCouponModel.setPicUrl(picUrl);
        //占位的时间值
        publishCouponModel.setCreateTime(123L);
        publishCouponModel.setUpdateTime(456L);
        publishCouponModel.setQrCodeUrl("");
        publishCouponModel.setUuid("");
        publishCouponModel.setIntroduce(description);
        publishCouponModel.setIssueCount(number);
        publishCouponModel.setSaleCount(0);
        publishCouponModel.setLockedCount(0);
        publishCouponModel.setPrice(price);
        publishCouponModel.setState("C01");
        publishCouponModel.setExtend1("");
        publishCouponModel.setExtend2("");
        publishCouponModel.setExtend3("");
        if (customerCouponBO != null) {
            publishCouponModel.setId(customerCouponBO.getId());
            publishCouponModel.setIssueCount(number + lockCount + saleCount);
        }

        if (number == 0) {//服务
            publishCouponModel.setType("1");
        } else {//商品
            publishCouponModel.setType("0");
        }

        try {
            publishCouponModel.setCustomerId(Integer.valueOf(UserInfoKeeper.readKcouponId(this)));
            return "success";
        } catch (Exception e) {
            ToastUtil.showShort(this, "发布券失败");
            return "fail";
        }

    }

    /**
     * 弹出输入框，根据点击的view编辑对应的内容
     */

    private void showEidtDialog(final View v) {
        // A single EditText, limited to 20 characters, serves every target. The title, key
        // listener and initial text depend on which bound view was clicked, compared by reference.
        // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, for both
        // price and number. The positive button passes the same view and text field to
        // writeUseDialog.
        final EditText editText = new EditText(this);
        //输入控制
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        String title = "";

        if (v == priceLayout) {
            title = "售价";
            editText.setKeyListener(new DigitsKeyListener(false, true));
            if (price != -1) {
                editText.setText(UseUtil.handlePrice(price));
            }
        }

        if (v == nameLayout) {
            title = "宝贝大名";
            if (!TextUtils.isEmpty(name)) {
                editText.setText(name);
            }
        }

        if (v == numberLayout) {
            title = "数量";
            editText.setKeyListener(new DigitsKeyListener(false, true));
            // Starts from the displayed count, which is empty after an entry that failed to parse.
            editText.setText(numberTxt.getText().toString());
        }

        if (v == minusImg) {
            title = "一共有" + picLength + "张图片，请输入要删除的图片的位置";
        }

        new AlertDialog.Builder(this).setTitle(title).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                writeUseDialog(v, editText);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Sends the entered text to the handler for whichever bound view opened the dialog; a view
     * matching none of the four does nothing.
     */
    private void writeUseDialog(View v, EditText editText) {
        if (v == nameLayout) {
            clickName(editText);
        }
        if (v == priceLayout) {
            clickPrice(editText);
        }
        if (v == numberLayout) {
            clickNumber(editText);
        }
        if (v == minusImg) {
            clickMinusImg(editText);
        }
    }

    private void clickName(EditText editText) {
        name = editText.getText().toString();
        nameTxt.setText(name);
    }


    /**
     * Takes a 1-based position, so for 3 pictures the valid entries are 1 to 3. Text that does not
     * parse only shows a toast and returns. 0, negative numbers or values above picLength show a
     * second toast. The bitwise | evaluates both sides, with the same result as ||.
     */
    private void clickMinusImg(EditText editText) {
        boolean error = false;
        int index = 0;
        try {
            index = Integer.valueOf(editText.getText().toString());
            if (index <= 0) {
                error = true;
            }
        } catch (Exception e) {
            ToastUtil.showShort(this, "请输入数字啊亲");
            return;
        }

        if (error | index > picLength) {
            ToastUtil.showShort(this, "亲输入的数字不要太大也不要太小好吗");
        } else {
            minusPictureInUI(index);//这个方法进行移除这个地址
        }
    }

    /**
     * Accepts whole numbers from 0 to 10000 inclusive. Out-of-range values keep the old number.
     * Text that Integer.valueOf rejects, such as "1.5" or an empty entry, clears the display but
     * leaves number unchanged.
     */
    private void clickNumber(EditText editText) {
        boolean error = false;
        try {
            if (Integer.valueOf(editText.getText().toString()) < 0) {
                error = true;
            }
            if (Integer.valueOf(editText.getText().toString()) > 10000) {
                error = true;
            }
            if (error) {
                ToastUtil.showShort(this, "数量请输入0-10000之间，亲");
            } else {
                number = Integer.valueOf(editText.getText().toString());
                numberTxt.setText(String.valueOf(number));
            }
        } catch (Exception e) {
            ToastUtil.showShort(this, "数量请输入0到10000之间的整数");
            numberTxt.setText("");
        }
        Log.e("number", number + "");
    }

    /**
     * Accepts 0.01 to 10000 inclusive and shows the value with two decimals plus the unit, e.g.
     * 3.5 shows as "3.50 元". Out-of-range input keeps the old price. Unparseable input resets
     * price to -1, the unset value, and clears the display.
     */
    private void clickPrice(EditText editText) {
        //检查输入的价格是否在范围内
        boolean failPrice = false;
        try {
            if (Double.valueOf(editText.getText().toString()) < 0.01) {
                failPrice = true;
            }
            if (Double.valueOf(editText.getText().toString()) > 10000) {
                failPrice = true;
            }
            if (failPrice) {
                ToastUtil.showShort(this, "售价请输入0.01-10000之间，亲");
            } else {
                price = Double.valueOf(editText.getText().toString());
                priceTxt.setText(df.format(price) + " 元");
            }
        } catch (Exception e) {
            ToastUtil.showShort(this, "售价请输入数字啊亲");
            price = -1;
            priceTxt.setText("");
        }
        Log.e("price", price + "");
    }

    /**
     * Converts the 1-based position to a 0-based index. The path is removed first so that
     * minusLogoUrl reads the new first entry.
     */
    private void minusPictureInUI(int index) {
        minusImgUrl(index - 1);
        minusLogoUrl(index - 1);
        checkImgNumber();
        Log.e("+++mytestpicurl", picUrl);
        Log.e("+++mytestlogoUrl", logoUrl);
    }


    //删除下标为index的URL，并刷新banner
    private void minusImgUrl(int index) {
        // Rebuilds picUrl without the entry at index, keeping the trailing-semicolon form;
        // removing index 1 from "a;b;c;" gives "a;c;". The banner is then rebuilt from the new
        // list.
        String[] oldUrl = split(picUrl);
        String changeUrl = "";
        for (int i = 0; i < oldUrl.length; i++) {
            if (i != index) {
                changeUrl += (oldUrl[i] + ";");
            }
        }
        picUrl = changeUrl;
        picLength--;
        oldUrl = split(picUrl);
        initBannerInfo(oldUrl);
    }

    /**
     * Must run after minusImgUrl: removing index 0 from "a;b;" leaves "b;", so logoUrl becomes
     * "b".
     */
    private void minusLogoUrl(int index) {
        //删除的是第一张图片时，把logourl替换掉
        if (index == 0) {
            logoUrl = split(picUrl)[0];
            Log.e("LOgourl_change", logoUrl);
        }
    }

    /**
     * 在屏幕底部显示选择图片的Dialog
     */
    private void showReleaseImageDialog() {
        // Needs createDialog to have run, since releaseImageDialog is null before that. Anchors
        // the dialog window to the bottom centre, then shows it.
        Window dialogWindow = releaseImageDialog.getWindow();
        WindowManager.LayoutParams lp = releaseImageDialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics(); //获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获取屏幕宽、高用
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        releaseImageDialog.getWindow().setAttributes(lp);
        releaseImageDialog.show();
    }

    /**
     * 监听各个按钮，做到按钮对应的事情
     */

    private void listenDialog() {
        // Reads its buttons from the builder that createDialog made. Each choice starts its action
        // and then dismisses the dialog.
        releaseImageDialogBuilder.pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureChoose();
                releaseImageDialog.dismiss();
            }
        });

        releaseImageDialogBuilder.photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressTakePhotoButton();
                releaseImageDialog.dismiss();
            }
        });

        releaseImageDialogBuilder.cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseImageDialog.dismiss();
            }
        });

    }

    /**
     * 按下拍照按钮，有SD卡时才去拍照
     */

    private void pressTakePhotoButton() {

        // The camera is only started when external storage is mounted, because takePhoto writes
        // the photo there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            takePhoto();
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
        }
        releaseImageDialog.dismiss();
    }

    //拍照，照片保存到SD卡的camera.jpg
    private void takePhoto() {

        try {
            // The camera writes to camera.jpg at the root of external storage; the file name is
            // fixed, so each shot replaces the previous one. A failure to start the camera is only
            // printed.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(Environment.getExternalStorageDirectory(), "camera.jpg");
            takePhotoUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择照片
    private void pictureChoose() {

        // Lets any app that offers image content return a picture; its URI arrives in
        // onActivityResult under SELECT_PICTURE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are read from takePhotoUri; gallery results come from the URI in the
        // returned intent. For the description, a returned intent with empty text clears
        // description, while a null intent keeps it.
        Uri selectedImage;
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    upLoadPhoto(takePhotoUri);
                }

                break;
            case SELECT_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    selectedImage = data.getData();
                    upLoadPhoto(selectedImage);
                }
                break;
            case GET_DESCRIPTION:
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra("description"))) {
                        description = data.getStringExtra("description");
                    } else {
                        description = "";
                    }
                }
                break;
        }
    }

    //上传照片
    private void upLoadPhoto(Uri uri) {
        // Decodes the image, shrinks it with imageZoom, encodes it as PNG and then Base64, and
        // sends "png@" followed by that text. On success the logo is handled first, while
        // isUploadFirst still holds its old value, and only afterwards is the flag cleared. The
        // returned path is appended to picUrl and the no-picture view is hidden.
        Bitmap bitmap = getBitmapFromUri(uri);
        if (bitmap == null) {
            ToastUtil.showShort(PublishGoodsActivity.this, "上传照片失败了亲, 再试一次好吗");
            return;
        }
        bitmap = imageZoom(bitmap);
        byte[] bytesByBitmap = bitmap2Bytes(bitmap);
        final String bitmapString = Base64.encode(bytesByBitmap);
        appAction.upload(getUploadString("png", bitmapString), "firstPicture", new CallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                processLogoUrlWhenAdd(data, isUploadFirst);
                processImageUrlWhenAdd(data, isUploadFirst);
                Log.e("+++mytestpicurl+++", picUrl);
                Log.e("+++mytestlogourl+++", logoUrl);
                isUploadFirst = false;
                nullPictureLayout.setVisibility(View.GONE);
                checkImgNumber();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("++++成功了吗", "上传照片失败了" + message);
                ToastUtil.showShort(PublishGoodsActivity.this, "上传照片失败了亲, 再试一次好吗");
            }
        });
    }

    //添加照片的时候的PictureUrl
    private void processImageUrlWhenAdd(String url, boolean isUploadFirst) {
        // Appends the path with ';' and rebuilds the whole banner, e.g. "a;" plus "b" gives
        // "a;b;".
        picUrl += (url + ";");
        picLength++;
        String[] newUrl = split(picUrl);
        initBannerInfo(newUrl);
    }

    /**
     * LogoURL只有在第一次添加的时候才有效果,保存在LogoURl里面
     *
     * @param url
     * @param isUploadFirst
     */
    private void processLogoUrlWhenAdd(String url, boolean isUploadFirst) {
        // Appends rather than assigns, so logoUrl must still be empty when the first upload
        // arrives.
        if (isUploadFirst) {
            logoUrl += url;
        }
    }


    /**
     * Joins the type and the data with '@', e.g. "png@" followed by the Base64 text.
     */
    private String getUploadString(String type, String base64) {
        return type + "@" + base64;
    }

    /**
     * Each call makes a new builder and dialog, replacing any earlier pair.
     */
    private void createDialog() {
        releaseImageDialogBuilder = new ReleaseImageDialog.Builder(PublishGoodsActivity.this);
        releaseImageDialog = releaseImageDialogBuilder.create();
    }

    /**
     * Returns null on any failure to decode; upLoadPhoto reports that as a failed upload.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 50KB以内，超出进行压缩
     *
     * @param bitMap
     * @return
     */
    private Bitmap imageZoom(Bitmap bitMap) {
        // Measures the size by compressing to JPEG at quality 100 and dividing the byte count by
        // 1024 in integer math, e.g. 120000 bytes count as 117 KB. Above 50 KB it scales both
        // sides by 1/sqrt(ratio); at or below 50 KB it returns the bitmap unchanged.
        Log.e("+++++bitmap size big", "" + bitMap.getByteCount() / 1024);
        double imageMaxSize = MAX_PIC_SIZE;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        //将字节换成KB
        double sizeKb = bytes.length / 1024;
        Log.e("+++++bitmap size", "" + sizeKb);
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (sizeKb > imageMaxSize) {
            // Each side is divided by sqrt(ratio), so the pixel area shrinks by ratio. For example,
            // 200 KB gives ratio = 4: both sides are halved and the area is a quarter.
            double ratio = sizeKb / imageMaxSize;
            //获取bitmap大小 是允许最大大小的多少倍
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(ratio),
                    bitMap.getHeight() / Math.sqrt(ratio));
        }
        Log.e("+++++bitmap size small", "" + bitMap.getByteCount() / 1024);
        return bitMap;
    }

    /*
     * 图片的缩放方法
     *
     * @param bgimage：源图片资源
     *
     * @param newWidth：缩放后宽度
     *
     * @param newHeight：缩放后高度
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Scale factors are the target size over the current size, e.g. 1000 pixels wide down to
        // 500 gives 0.5. createBitmap applies the matrix to the whole source with filtering
        // enabled.
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }

    /**
     * Java drops trailing empty strings, so "a;b;" yields two entries, but "" yields a single
     * empty entry.
     */
    private String[] split(String url) {
        return url.split(";");
    }

    /**
     * Banner taps are received here but trigger no action.
     */
    @Override
    public void onItemClick(int position, View v) {
    }

    /**
     * Releases the banner helper, if one was ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customerCouponBanner != null) {
            customerCouponBanner.destroyHelper();
        }

    }

    /**
     * Skips the restart on the first onStart, because initBanner already started auto-roll. Later
     * onStart calls resume the rolling that onStop paused.
     */
    private boolean firstActive = true;

    @Override
    protected void onStart() {
        super.onStart();
        if ((customerCouponBanner != null) & !firstActive) {
            customerCouponBanner.startAutoRoll();
        }
        firstActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (customerCouponBanner != null) {
            customerCouponBanner.stopAutoRoll();
        }

    }

    /**
     * The page name must match the one in onPause so that Umeng analytics pairs the start and end
     * of the page visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发布宝贝页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布宝贝页");
        MobclickAgent.onPause(this);
    }
}
