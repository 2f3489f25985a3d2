/*
 * Collects one identity photo, from the camera or the gallery, and submits it for real-name
 * verification. A bottom dialog offers the two sources, and onActivityResult receives the picture.
 * The picture is kept both as the displayed bitmap (bitmapPic) and as Base64-encoded PNG text
 * (bitmapString). Upload proceeds only when a real name is stored and a picture exists. The text
 * goes to appAction.upload as "png@" plus the encoding, the returned path becomes a full image
 * URL, and that URL is sent with the stored phone number and name to realnameAuth. Without a
 * stored name, a popup dims the window and offers to open UserActivity.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.Base64;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.ReleaseImageDialog;

import java.io.ByteArrayOutputStream;

public class IdentifyActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

	@InjectView(R.id.img_add_picture)
	ImageView addPictureImg;
	@InjectView(R.id.ibtn_back)
	ImageButton backIbtn;
	@InjectView(R.id.btn_upload)
	Button uploadBtn;
	@InjectView(R.id.txt_message)
	TextView messageTxt;
	@InjectView(R.id.txt_info)
	TextView infoTxt;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int TAKE_PHOTO = 1;
	public static final int SELECT_PICTURE = 2;
	private Uri takePhotoUri;
	private ReleaseImageDialog.Builder releaseImageDialogBuilder;
	private Dialog releaseImageDialog = null;
	/**
	 * Picture shown to the user; whether it is non-null decides if upload may proceed.
	 */
	private Bitmap bitmapPic;
	/**
	 * Base64 PNG text that is actually uploaded. Gallery picks supply it from the shrunk bitmap;
	 * camera shots supply it from the returned bitmap unchanged.
	 */
	private String bitmapString;
	/**
	 * Serves as both the intent extra key and its expected value.
	 */
	public static final String FAIL = "fail";
	/**
	 * Holds the picked content Uri as text after a gallery choice. It is replaced by the full
	 * server URL once upload returns a path, and that URL is what realnameAuth receives.
	 */
	private String picUrl;
	/**
	 * Sent to realnameAuth as the ID number; nothing in this class assigns it another value.
	 */
	private String idnum = "";
	private PopupWindow popupWindow;
	/**
	 * Size in KB, measured as JPEG, above which imageZoom shrinks a gallery picture.
	 */
	private static final double MAX_PIC_SIZE = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify);
		initView();
	}

	private void initView() {
		addPictureImg.setOnClickListener(this);
		backIbtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		infoTxt.setOnClickListener(this);
		// The null check must come first because equals is called on the extra; only the exact
		// value "fail" switches the button and message to the retry texts.
		if (getIntent().getStringExtra(FAIL) != null) {
			if (getIntent().getStringExtra(FAIL).equals(FAIL)) {
				uploadBtn.setText(getResources().getString(R.string.txt_upload_again));
				messageTxt.setText(getResources().getString(R.string.txt_fail_upload));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch is tested separately, comparing the clicked view by identity with the
		// injected fields.
		if (view == addPictureImg) {
			MobclickAgent.onEvent(this, "1033");
			// Order matters here: createDialog builds a fresh builder and dialog, listenDialog
			// attaches handlers to that builder's buttons, and only then is the dialog shown.
			createDialog();
			listenDialog();
			showReleaseImageDialog();
		}
		if (view == backIbtn) {
			finish();
		}
		if (view == uploadBtn) {
			// The real name is checked before the picture, so a user without a stored name gets
			// the popup even when a picture is ready.
			if (TextUtils.isEmpty(UserInfoKeeper.readRealName(this))) {
				showPopupWindow();
			} else if (bitmapPic == null) {
				ToastUtil.showShort(this, getResources().getString(R.string.toast_choice_pic));
			} else {
				upload(bitmapString);
			}
		}
		if (view == infoTxt) {
			startActivity(new Intent(this, UserActivity.class));
		}
	}

	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_identify, null);
		Button sureBtn = (Button) contentView.findViewById(R.id.btn_sure);
		Button cancleBtn = (Button) contentView.findViewById(R.id.btn_cancle);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IdentifyActivity.this, UserActivity.class));
				popupWindow.dismiss();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The popup is 100 px narrower than the display and as tall as its content; the true flag
		// makes it focusable.
		popupWindow = new PopupWindow(contentView, width - 100, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to half opacity. onDismiss restores 1.0, so closing the popup
		// by either button or by an outside touch undoes the dimming.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.black));

		popupWindow.setOnDismissListener(this);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(new View(this), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	private void createDialog() {
		releaseImageDialogBuilder = new ReleaseImageDialog.Builder(this);
		releaseImageDialog = releaseImageDialogBuilder.create();
	}

	private void listenDialog() {
		// pictureButton opens the gallery, photoButton the camera, and cancleButton only closes
		// the dialog; each dismisses the dialog after acting.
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

	private void showReleaseImageDialog() {
		Window dialogWindow = releaseImageDialog.getWindow();
		WindowManager.LayoutParams lp = releaseImageDialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Anchors the dialog at the bottom of the screen, horizontally centered.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		releaseImageDialog.getWindow().setAttributes(lp);
		releaseImageDialog.show();
	}

	private void pictureChoose() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PICTURE);
	}

	private void pressTakePhotoButton() {
		// The camera launches only when external storage is mounted; otherwise a toast appears.
		// The dialog is dismissed either way.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			takePhoto();
		} else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
		releaseImageDialog.dismiss();
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					// Reads the bitmap returned in the result extras under "data"; unlike gallery
					// picks, it is not passed through imageZoom.
					bitmapPic = (Bitmap) data.getExtras().get("data");
					// 上传时使用的是编码后的字符串，需与拍到的照片保持一致
					if (bitmapPic != null) {
						bitmapString = Base64.encode(bitmap2Bytes(bitmapPic));
					}
					// Resizes the image view to fill its parent before showing the photo.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					addPictureImg.setLayoutParams(layoutParams);
					addPictureImg.setImageBitmap(bitmapPic);
				}
				break;
			case SELECT_PICTURE:
				if (resultCode == RESULT_OK) {
					// Only the content Uri is passed on here; upLoadPhoto does the decoding.
					Uri selectedImage = data.getData();
					upLoadPhoto(selectedImage);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Decodes the chosen image, shrinks it with imageZoom and encodes the shrunk copy into
	 * bitmapString. It then decodes the Uri again at full size for bitmapPic, so the preview and
	 * the uploaded data differ in size. If the first decode fails, it shows a toast and returns,
	 * leaving any previous picture in place.
	 */
	private void upLoadPhoto(Uri selectedImage) {
		Log.d("test", Environment.getExternalStorageDirectory().getAbsolutePath());
		picUrl = selectedImage.toString();
		Bitmap bitmap = getBitmapFromUri(selectedImage);
		if (bitmap == null) {
			ToastUtil.showShort(this, getResources().getString(R.string.toast_choice_pic));
			return;
		}
		bitmap = imageZoom(bitmap);
		Log.e("++++压缩后图片大小", bitmap.getByteCount() / 1024 + "");
		bitmapString = Base64.encode(bitmap2Bytes(bitmap));
		Log.e("++++编码大小", bitmapString.getBytes().length / 1024 + "");
		Log.d("test", selectedImage.toString());
		bitmapPic = getBitmapFromUri(selectedImage);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.obj = bitmapPic;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and may
	 * update addPictureImg; it expects a Bitmap in msg.obj.
	 */
	Handler handler = new Handler() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void handleMessage(Message msg) {
			addPictureImg.setImageBitmap(((Bitmap) msg.obj));
			super.handleMessage(msg);
		}
	};

	private void upload(String bitmapString) {
		// An empty returned path ends the flow with no message. A non-empty path is prefixed with
		// the image server address before the verification request.
		appAction.upload(getUploadString("png", bitmapString), "firstPicture",
				new CallbackListener<String>() {
					@Override
					public void onSuccess(String path) {
						if (!TextUtils.isEmpty(path)) {
							picUrl = PropertiesUtil.getImageServer() + path;
							Log.d("test", "图片路径" + picUrl);
							uploadInfo();
						}
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						ToastUtil.showShort(IdentifyActivity.this, getResources().getString(R.string.toast_fail_upload));
					}
				});
	}

	private void uploadInfo() {
		appAction.realnameAuth(UserInfoKeeper.readPhoneNumber(this), UserInfoKeeper.readRealName(this), idnum, picUrl, "", new CallbackListener<Integer>() {

			@Override
			public void onSuccess(Integer result) {
				// Only a result of 0 counts as success and closes the screen; any other value
				// leaves it open without a message.
				if (result == 0) {
					ToastUtil.showShort(IdentifyActivity.this, getResources().getString(R.string.toast_success_upload));
					finish();
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				ToastUtil.showShort(IdentifyActivity.this, message);
				messageTxt.setText(getResources().getString(R.string.txt_fail_upload));
			}
		});
	}

	/**
	 * Measures the picture as a quality-100 JPEG in whole KB, using integer division. Above 50 KB,
	 * it scales both sides by 1/sqrt(size/50) so the pixel count drops by that ratio. Example: 200
	 * KB gives ratio 4, so a 1000 x 800 bitmap becomes 500 x 400. At 50 KB or less, the input is
	 * returned unchanged.
	 */
	private Bitmap imageZoom(Bitmap bitMap) {
		Log.e("+++++bitmap size big", bitMap.getByteCount() / 1024 + "");
		double maxSize = MAX_PIC_SIZE;
		// 将字节换成KB
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		double size = b.length / 1024;
		Log.e("+++++bitmap size", size + "");
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (size > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double ratio = size / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
			bitMap = zoomImage(
					bitMap,
					bitMap.getWidth() / Math.sqrt(ratio),
					bitMap.getHeight()
							/ Math.sqrt(ratio));
		}
		Log.e("+++++bitmap size small", bitMap.getByteCount() / 1024 + "");
		return bitMap;
	}

	/***
	 * 图片的缩放方法
	 *
	 * @param image
	 *   ：源图片资源
	 * @param newWidth
	 *   ：缩放后宽度
	 * @param newHeight
	 *   ：缩放后高度
	 * @return 缩放后的图片
	 */
	public static Bitmap zoomImage(Bitmap image, double newWidth,
	                               double newHeight) {
		// 获取这个图片的宽和高
		float width = image.getWidth();
		float height = image.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix is applied while copying the whole source area, so the result is roughly
		// newWidth by newHeight pixels; the true flag filters the scaled pixels.
		return Bitmap.createBitmap(image, 0, 0, (int) width,
				(int) height, matrix, true);
	}


	/**
	 * Any exception during decoding is caught and printed and null is returned; upLoadPhoto treats
	 * a null first decode as no picture.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
					uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the bytes depend only on the
		// bitmap's pixels.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private String getUploadString(String type, String base64) {
		// Builds the payload as type, "@", then the base64 text.
		return new StringBuilder(type)
				.append("@")
				.append(base64).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("身份认证页"); //统计页面
		MobclickAgent.onResume(this);       //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("身份认证页"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
