/*
 * Lets the user view and edit their profile: on creation it attaches listeners, then requests the
 * customer record and the school list, whose callbacks fill the form and two parallel school
 * arrays. Saving turns the form into a single-quoted JSON-like string through makeData and posts
 * it; success returns RESULT true with result code IDENTIFY_CODE, while the back button returns
 * false. Tapping the avatar opens a dialog leading to the gallery or camera, then a 150x150 square
 * crop, downscaling, Base64 encoding and upload. The returned path is kept in newHeadUrl so that a
 * later save sends it.
 */
package com.veltazo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.SchoolModel;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.lemon.R;
import com.veltazo.util.Base64;
import com.veltazo.util.PicUtil;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.ReleaseImageDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 编辑个人信息的页面
 */
public class UserActivity extends BaseActivity implements OnClickListener {

	/* 需要编辑的个人信息的UI */

	// 标题:保存按钮
	@InjectView(R.id.txt_save)
	TextView saveTxt;

	// 昵称编辑框
	@InjectView(R.id.edt_nickName)
	EditText nickNameEdt;
	// 真实姓名编辑框
	@InjectView(R.id.edt_realName)
	EditText realNameEdt;
	// 专业编辑框
	@InjectView(R.id.edt_specialty)
	EditText specialtyEdt;
	// 学号编辑框
	@InjectView(R.id.edt_num)
	EditText numEdt;
	// 入学日期编辑框
	@InjectView(R.id.edt_date)
	EditText dateEdt;
	// 虚拟地址编辑框
	@InjectView(R.id.edt_address)
	EditText addressEdt;
	// 性别Spinner
	@InjectView(R.id.spinner_sex)
	Spinner sexSpinner;
	// 学校id（隐形的）
	@InjectView(R.id.txt_school_id)
	TextView schoolIdTxt;
	// 头像
	@InjectView(R.id.img_head)
	ImageView headImg;
	// 学校名称
	@InjectView(R.id.txt_school)
	TextView schoolTxt;
	// 返回键
	@InjectView(R.id.ibtn_back)
	ImageButton backIbtn;
	// 加载框
	@InjectView(R.id.layout_loading)
	LinearLayout loadingLayout;
	// 重新加载框
	@InjectView(R.id.layout_reloading)
	LinearLayout reloadingLayout;

	// 选择的学校的学校名
	private String schoolName;
	/**
	 * Server uuid of the customer, set by getCustomer's success callback and written into makeData
	 * without quoting. It is null until that callback runs.
	 */
	private String uuid;
	/**
	 * Avatar path sent as headUrl on save. It is loaded from the customer record, replaced after a
	 * successful upload, and prefixed with the image server address only when displayed.
	 */
	String newHeadUrl;
	// 选择的学校的学校数据库id
	private int schoolId;
	// 本地保存的账号
	private String loginName;
	// 学校的Name数据
	private String[] schoolDatas;
	// 学校的id数据
	private int[] schoolIDs;
	// 头像裁剪完毕
	public static final int GET_CUT_PICTURE = 3;
	// 从图库中选择照片
	public static final int SELECT_PICTURE = 2;
	// 拍照
	public static final int TAKE_PHOTO = 4;
	/**
	 * Dialog
	 */
	private Dialog releaseImageDialog=null;
	/**
	 * Kept alongside the dialog because listenDialog reaches the dialog's buttons through the
	 * builder. Both are recreated on every avatar tap.
	 */
	private ReleaseImageDialog.Builder releaseImageDialogBuilder;
	// dialog中拍照获得的本地照片的地址
	private Uri takePhotoUri;
	/**
	 * Text of the field being edited, captured before each change. It is shared by all five
	 * watchers, and each one overwrites it in beforeTextChanged before reading it in
	 * afterTextChanged.
	 */
	private String value;
	/**
	 * Result code passed to every setResult here. The boolean RESULT extra tells the caller
	 * whether the profile was saved.
	 */
	public static final int IDENTIFY_CODE = 0;
	public static final String RESULT = "result";
	/**
	 * Target size in KB for the JPEG encoding that imageZoom measures.
	 */
	private static final double MAX_PIC_SIZE = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		
		// Listeners are attached first. The two network requests then run independently, and their
		// callbacks fill the form and the school arrays.
		initView();
		getDatas();
	}
	

	/**
	 * 初始化控件
	 */
	private void initView() {
		schoolTxt.setOnClickListener(this);
		saveTxt.setOnClickListener(this);
		backIbtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		
		//增加EditText的监听器
		nickNameEdt.addTextChangedListener(new MyTextWatcher(nickNameEdt));
		// Each watcher finds its limit by the field's id, so a field added here also needs a case
		// in MyTextWatcher.afterTextChanged. dateEdt gets no watcher and has no limit.
		realNameEdt.addTextChangedListener(new MyTextWatcher(realNameEdt));
		specialtyEdt.addTextChangedListener(new MyTextWatcher(specialtyEdt));
		numEdt.addTextChangedListener(new MyTextWatcher(numEdt));
		addressEdt.addTextChangedListener(new MyTextWatcher(addressEdt));
		
	}


	// 获取数据
	private void getDatas() {
		getCustomer();
		getSchools();
	}

	/**
	 * 获取个人信息
	 */
	private void getCustomer() {
		// The stored phone number serves as the login name, and the other two lookup arguments are
		// passed empty.
		loginName = UserInfoKeeper.readPhoneNumber(this);

		appAction.getCustomer(loginName, "", "",
				new CallbackListener<CustomerBO>() {
					@Override
					public void onSuccess(CustomerBO data) {
						// Kept for makeData, which sends it back as uuid.
						uuid = data.getUuid();
			
						

						// The real name is mirrored into UserInfoKeeper. When it is absent an
						// empty string is written, so a previously stored name is overwritten.
						if (!TextUtils.isEmpty(data.getName())) {
							  realNameEdt.setText(data.getName());
							  UserInfoKeeper.writeRealName(UserActivity.this, data.getName());
						  }else{
							  UserInfoKeeper.writeRealName(UserActivity.this, "");
						  }
						if (!TextUtils.isEmpty(data.getNickname())) {
							nickNameEdt.setText(data.getNickname());
						}

						if (!TextUtils.isEmpty(data.getSchoolId())) {
							schoolIdTxt.setText(data.getSchoolId());
						}

						if (!TextUtils.isEmpty(data.getSchoolName())) {
							schoolTxt.setText(data.getSchoolName());
						}

						if (!TextUtils.isEmpty(data.getProfession())) {
							specialtyEdt.setText(data.getProfession());
						}

						if (!TextUtils.isEmpty(data.getAddress())) {
							addressEdt.setText(data.getAddress());
						}

						if (!TextUtils.isEmpty(data.getStudentNum())) {
							numEdt.setText(data.getStudentNum());
						}

						if (!TextUtils
								.isEmpty(String.valueOf(data.getGrade()))) {
							dateEdt.setText(String.valueOf(data.getGrade()));
						}

						// Sex codes are 1-based strings: the loop selects position i when the code
						// equals i + 1, so "2" selects position 1, and makeData adds 1 back when
						// saving. A code that matches no position leaves the current selection.
						if (!TextUtils.isEmpty(data.getSex())) {
							SpinnerAdapter sexAdapter = sexSpinner.getAdapter();
							int count = sexAdapter.getCount();
							for (int i = 0; i < count; i++) {
								if (data.getSex().equals(String.valueOf(i + 1))) {
									sexSpinner.setSelection(i, true);// 默认选中项
									break;
								}
							}
						}

						// The literal text "null" is treated like an empty value. Only a usable
						// path is kept in newHeadUrl and displayed from the image server.
						if (!TextUtils.isEmpty(data.getHeadUrl())
								&& !(data.getHeadUrl()).equals("null")) {
							newHeadUrl = data.getHeadUrl();
							XYApplication.getImageLoader().displayImage(
									PropertiesUtil.getImageServer()
											+ data.getHeadUrl(), headImg);
						}
					}

					@Override
					public void onFailure(String errorCode, String message) {
						// On failure the loading panel is hidden and the reload panel is shown.
						// The success path never touches loadingLayout; getSchools hides it
						// instead.
						ToastUtil.showShort(UserActivity.this, message);
						loadingLayout.setVisibility(View.GONE);
						reloadingLayout.setVisibility(View.VISIBLE);

					}
				});

	}

	/**
	 * 获取学校
	 */
	private void getSchools() {
		appAction.getSchool(new CallbackListener<List<SchoolModel>>() {

			@Override
			public void onSuccess(List<SchoolModel> data) {
				// The arrays are parallel: schoolDatas[i] is the name and schoolIDs[i] the id of
				// the same school. A null or empty list leaves them as they were, which is null if
				// they were never filled.
				if (data != null && data.size() > 0) {
					schoolDatas = new String[data.size()];
					schoolIDs = new int[data.size()];
					for (int i = 0; i < schoolDatas.length; i++) {
						SchoolModel school = data.get(i);
						schoolDatas[i] = school.getName();
						schoolIDs[i] = school.getUuid();
					}
				}
				// Only this success path hides the loading panel, whatever the customer request
				// did.
				loadingLayout.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				ToastUtil.showShort(UserActivity.this, message);
				loadingLayout.setVisibility(View.GONE);
				reloadingLayout.setVisibility(View.VISIBLE);

			}

		});

	}



	@Override
	public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ibtn_back:
				// Back reports RESULT false, so the caller knows nothing was saved.
				Intent resultIntent = new Intent();
				resultIntent.putExtra(RESULT, false);
				setResult(IDENTIFY_CODE, resultIntent);
				finish();
				break;
			case R.id.layout_reloading:
				// Retrying issues both requests again, as getDatas does at creation.
				reloadingLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				getCustomer();
				getSchools();
				break;
			case R.id.txt_school:
				// The picker gets the parallel name and id arrays, which stay null until the
				// school request succeeds with a non-empty list. It answers under request code 1,
				// handled in onActivityResult.
				Intent intent = new Intent(this, WheelViewActivity.class);
				// 传递String业数据过去
				intent.putExtra("datas", schoolDatas);
				intent.putExtra("ids", schoolIDs);
				startActivityForResult(intent, 1);
				break;
			case R.id.img_head:
				// Order matters here: createDialog builds the builder and the dialog that
				// listenDialog wires up and showReleaseImageDialog displays.
				createDialog();// 弹出头像修改的dialog
				listenDialog();// 监听dialog
				showReleaseImageDialog();
				break;
			case R.id.txt_save:
				saveInfo();
				break;
			}
		 
	}
	
	
	
	

	/**
	 * 弹出头像修改的dialog
	 */
	private void createDialog() {
		releaseImageDialogBuilder = new ReleaseImageDialog.Builder(this);
		releaseImageDialog = releaseImageDialogBuilder.create();
	}

	/**
	 * 监听dialog
	 */
	private void listenDialog() {
		// The gallery and camera buttons start their activity and then dismiss the dialog; cancel
		// only dismisses it.
		releaseImageDialogBuilder.pictureButton.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pictureChoose();
						releaseImageDialog.dismiss();
					}
				});
		releaseImageDialogBuilder.photoButton.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pressTakePhotoButton();
						releaseImageDialog.dismiss();
					}
				});
		releaseImageDialogBuilder.cancleButton.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						releaseImageDialog.dismiss();
					}
				});
	}

	/**
	 * 选择照片
	 */
	private void pictureChoose() {
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setType("image/*");
		// 使用intent.ACTION_GET_CONTENT这个Action
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 取得相片后返回本画面
		startActivityForResult(intent, SELECT_PICTURE);
	}

	/**
	 * 按下拍照按钮
	 */
	private void pressTakePhotoButton() {
		// The camera writes its output to external storage, so a photo is attempted only when that
		// storage is mounted; otherwise a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			takePhoto();
		} else {
			Toast.makeText(UserActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
		releaseImageDialog.dismiss();
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			File out = new File(Environment.getExternalStorageDirectory(),
					"camera.jpg");
			// The fixed file camera.jpg is overwritten by each photo. Its Uri is kept in a field
			// because the TAKE_PHOTO result is cropped from this Uri and not from the returned
			// intent.
			takePhotoUri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showReleaseImageDialog() {
		Window dialogWindow = releaseImageDialog.getWindow();
		WindowManager.LayoutParams lp = releaseImageDialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高用
		// Anchors the dialog to the bottom of the screen, centered horizontally, and then shows
		// it.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		releaseImageDialog.getWindow().setAttributes(lp);
		releaseImageDialog.show();
	}

	/**
	 * 保存修改后的个人信息
	 */
	private void saveInfo() {
		String json = makeData();//拼装json里面的内容
		appAction.updateCustomer(json, new CallbackListener<Boolean>() {

			@Override
			public void onSuccess(Boolean data) {
				// On success the caller gets RESULT true before this screen closes.
				ToastUtil.showShort(UserActivity.this, getResources().getString(R.string.toast_success_update_info));//提示更新成功
				Intent intent = new Intent();
				intent.putExtra(RESULT, true);
				setResult(IDENTIFY_CODE, intent);
				getCustomer();
				finish();// 关闭本界面
			}

			@Override
			public void onFailure(String errorCode, String message) {
				ToastUtil.showShort(UserActivity.this, message);
			}
		});

	}
	/**
	 * 拼装json里面的内容
	 * 
	 * @return
	 */
	private String makeData() {
		// Field order and names must match what updateCustomer expects. Each value is placed
		// between single quotes, with its backslashes and quotes escaped.
		return new StringBuilder().append("{").append("'name':").append("'")
				.append(quote(realNameEdt.getText().toString())).append("',")
				.append("'uuid':").append("'").append(uuid).append("',")
				.append("'nickname':").append("'")
				.append(quote(nickNameEdt.getText().toString())).append("',")
				.append("'sex':").append("'")
				.append(String.valueOf(sexSpinner.getSelectedItemId() + 1))
				.append("',").append("'schoolName':").append("'")
				.append(quote(schoolTxt.getText().toString())).append("',")
				.append("'grade':").append("'")
				.append(quote(dateEdt.getText().toString())).append("',")
				.append("'headUrl':" ).append("'").append(newHeadUrl).append("',")
				.append("'schoolId':").append("'")
				.append(quote(schoolIdTxt.getText().toString())).append("',")
				.append("'studentNum':").append("'")
				.append(quote(numEdt.getText().toString())).append("',")
				.append("'profession':").append("'")
				.append(quote(specialtyEdt.getText().toString())).append("',")
				.append("'address':").append("'")
				.append(quote(addressEdt.getText().toString())).append("'").append("}")
				.toString();
	}
	/** 转义反斜杠和单引号，使输入的文字不破坏 json */
	private static String quote(String value) {
		// Backslashes are doubled first, so the backslashes added in front of quotes are not
		// doubled again. For example, it's becomes it\'s, and a single backslash becomes two.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Weighted length: each character in the CJK ideograph range counts 2 and every other
	 * character counts 1, so "ab中" gives 4. MyTextWatcher compares the result against per-field
	 * limits.
	 */
	public static int getLength(String content) {  
	
		String chinese = "[\u4e00-\u9fa5]";  
        int valueLength = 0;  
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1  
        for (int i = 0; i < content.length(); i++) {  
            // 获取一个字符  
            String temp = content.substring(i, i + 1);  
            // 判断是否为中文字符  
            if (temp.matches(chinese)) {  
                // 中文字符长度为2  
                valueLength += 2;  
            } else {  
                // 其他字符长度为1  
                valueLength += 1;  
            }  
        }  
        return valueLength;  
    }  
	/**
	 * 限制输入长度，超出时恢复为修改前的内容
	 */
	private class MyTextWatcher implements TextWatcher {
		private EditText mEditText;

		public MyTextWatcher(EditText e) {
			mEditText = e;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// Captured before each edit so that afterTextChanged can restore it.
			value = mEditText.getText().toString();
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			// Limits are in weighted units: nickname 14, real name 12, specialty and student
			// number 20, address 100. For example, a nickname of 8 Chinese characters weighs 16
			// and is reverted. The setText call re-enters the watcher, which stores the over-limit
			// text in value and then accepts the restored text when that text is within the limit.
			int length = getLength(mEditText.getText().toString());
			switch (mEditText.getId()) {
			case R.id.edt_nickName:
				if (length > 14) {
					mEditText.setText(value);
				}
				break;
			case R.id.edt_realName:
				if (length > 12) {
					mEditText.setText(value);
				}
				break;
			case R.id.edt_specialty:
				if (length > 20) {
					mEditText.setText(value);
				}
				break;
			case R.id.edt_num:
				if (length > 20) {
					mEditText.setText(value);
				}
				break;			
			case R.id.edt_address:
				if (length > 100) {
					mEditText.setText(value);
				}
				break;
			default:
				break;
			}
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 如果是选择学校的结果
		case 1:
			// Request code 1 is the school picker, which returns the school's name and id. The id
			// goes into the hidden schoolIdTxt that makeData sends.
			if (data != null) {
				Bundle b = data.getExtras();
				schoolName = b.getString("name");
				schoolId = b.getInt("id");
				schoolTxt.setText(schoolName);
				schoolIdTxt.setText(String.valueOf(schoolId));
			}
			break;
		// 如果是从图库中选择照片的结果
		case SELECT_PICTURE:
			// 如果是直接从相册获取
			if (resultCode == RESULT_OK) {
				// The gallery Uri is resolved to a file path with PicUtil and turned into a file
				// Uri before cropping.
				Uri selectedImage = data.getData();
				selectedImage = Uri.fromFile(new File(PicUtil.getPath(this,
						selectedImage)));
				// 剪切图片需要
				Intent selectIntent = new Intent();
				// Gallery and camera results go through the same crop request: 1:1 aspect, 150x150
				// output, returned inline as the data extra and handled under GET_CUT_PICTURE.
				selectIntent.setAction("com.android.camera.action.CROP");
				selectIntent.setDataAndType(selectedImage, "image/*");
				selectIntent.putExtra("crop", "true");
				selectIntent.putExtra("aspectX", 1);
				selectIntent.putExtra("aspectY", 1);
				selectIntent.putExtra("outputX", 150);
				selectIntent.putExtra("outputY", 150);
				selectIntent.putExtra("return-data", true);
				startActivityForResult(selectIntent, GET_CUT_PICTURE);
			}
			break;
		// 如果是调用相机拍照时
		case TAKE_PHOTO:
			// 如果是拍照
			if (resultCode == RESULT_OK) {
				Intent takeIntent = new Intent();
				takeIntent.setAction("com.android.camera.action.CROP");
				// Crops the file the camera wrote to takePhotoUri.
				takeIntent.setDataAndType(takePhotoUri, "image/*");
				takeIntent.putExtra("crop", "true");
				takeIntent.putExtra("aspectX", 1);
				takeIntent.putExtra("aspectY", 1);
				takeIntent.putExtra("outputX", 150);
				takeIntent.putExtra("outputY", 150);
				takeIntent.putExtra("return-data", true);
				startActivityForResult(takeIntent, GET_CUT_PICTURE);
			}
			break;
		case GET_CUT_PICTURE:
			if (resultCode == RESULT_OK) {
				// The cropped bitmap arrives inline because the crop requests set return-data.
				Bitmap bmap = data.getParcelableExtra("data");
				// 更新
				upLoadPhoto(bmap);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Downscales the cropped bitmap, encodes it as PNG bytes and then as Base64, and uploads it as
	 * type@base64 under the name firstPicture. On success the returned path is shown and stored in
	 * newHeadUrl, so it is saved to the profile only by a later save.
	 */
	private void upLoadPhoto(Bitmap selectedImage) {
		// 如果上传的是bitmap转成的字符串时，在此压缩bitmap
		Bitmap bitmap = imageZoom(selectedImage);
		Log.e("++++压缩后bitmap大小", "" + bitmap.getByteCount() / 1024);
		// 编码
		String bitmapString = Base64.encode(bitmap2Bytes(bitmap));
		Log.e("++++编码后的bitmapString大小", ""
				+ bitmapString.getBytes().length / 1024);
		// 上传头像
		appAction.upload(getUploadString("png", bitmapString), "firstPicture",
				new CallbackListener<String>() {

					@Override
					public void onSuccess(String data) {
						Log.e("++++++头像上传成功,这是头像的地址 ", data);
						// 设置头像
						getHeadImg(data);
						newHeadUrl = data;
					}

					@Override
					public void onFailure(String errorCode, String message) {
						Log.e("++++成功了吗", "呵呵，不成功" + message);
						ToastUtil.showShort(UserActivity.this, "上传头像失败了亲, 再试一次好吗");
					}
				});
	}

	/**
	 * 格式变换 bitmap->string
	 * 
	 * @param type
	 * @param base64
	 * @return
	 */
	private String getUploadString(String type, String base64) {
		// Joins the image type and the encoded data with an @ separator, giving png@ followed by
		// the Base64 text.
		return new StringBuilder().append(type).append("@").append(base64).toString();
	}

	/**
	 * 格式变换
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 压缩
	 * 
	 * @param bitMap
	 * @return
	 */
	private Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = MAX_PIC_SIZE;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		Log.e("+++++bitmap size big", "" + bitMap.getByteCount() / 1024);
		// Size is measured in whole KB, because b.length / 1024 is integer division that happens
		// before widening to double.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double size = b.length / 1024;
		// For example, 200 KB gives ratio 4, and dividing width and height by its square root 2
		// leaves a quarter of the pixels, aiming near the 50 KB limit. At or under 50 KB the
		// bitmap is returned unchanged.
		Log.e("+++++bitmap size", "" + size);
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (size > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double ratio = size / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			// （保持高宽比不变）
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(ratio),
					bitMap.getHeight() / Math.sqrt(ratio));
		}
		Log.e("+++++bitmap size small", "" + bitMap.getByteCount() / 1024);
		return bitMap;
	}

	/**
	 * Scales by separate x and y factors through a Matrix applied over the whole source; going
	 * from 150x150 to 75x75 gives a factor of 0.5 on each axis. The filter flag passed to
	 * createBitmap smooths the scaled result.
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
		return Bitmap.createBitmap(image, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	/**
	 * 更新用户头像
	 * 
	 * @param url
	 */
	private void getHeadImg(String url) {
		// The path is joined to the image server prefix only for display, as getCustomer does for
		// the stored avatar.
		XYApplication.getImageLoader().displayImage(
				PropertiesUtil.getImageServer() + url, headImg);
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		 // Page tracking is opened on resume and closed on pause under the same page name, so the
		 // two calls stay paired.
		 MobclickAgent.onPageStart("编辑个人信息页");
		 MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("编辑个人信息页");
		 MobclickAgent.onPause(this);
	}

}
