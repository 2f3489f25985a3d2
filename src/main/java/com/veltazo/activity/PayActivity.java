/*
 * Lets a signed-in user buy a quantity of one coupon and pay by wallet, WeChat or Alipay. Loading
 * is a chain of server callbacks: wallet balance, then either a customer coupon (category CLIENT)
 * or a coupon model, then the total price, and for cash-type models the usable discount coupons.
 * Quantity edits from the plus and minus buttons or the keyboard pass through afterTextChanged,
 * which clamps the number and re-requests the price; later checks and the Alipay order read the
 * total back from priceCountTxt. Paying creates a server order, keeps its number in orderNumber,
 * then hands off to the chosen channel, and a success dialog closes the screen.
 */
package com.veltazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CreatedOrderModel;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.OrderInfo;
import com.sysavio.model.WalletModel;
import com.sysavio.model.constant.CustomerCouponCategory;
import com.sysavio.model.constant.CustomerCouponType;
import com.sysavio.model.constant.LimitType;
import com.sysavio.model.constant.ModelType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.lemon.R;
import com.veltazo.util.AlipayOrderInfoBuilder;
import com.veltazo.util.Base64;
import com.veltazo.util.MD5;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.Result;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单支付界面
 * 
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	/**
	 * Intent extra keys; the category (a serializable CustomerCouponCategory) and the coupon id
	 * are read in initViewAndDate.
	 */
	public static final String COUPON_CATEGORY = "couponCategory";
	public static final String COUPON_MODEL_ID = "couponModelId";
	public static final String ORDER_NUMBER = "orderNumber";

	@InjectView(R.id.edt_num)
	EditText numEdt;
	@InjectView(R.id.ibtn_minus)
	ImageButton miniusIbtn;
	@InjectView(R.id.ibtn_plus)
	ImageButton plusIbtn;
	@InjectView(R.id.ibtn_wallet_check)
	ImageButton walletCheckIbtn;
	@InjectView(R.id.ibtn_wechat_check)
	ImageButton wechatCheckIbtn;
	@InjectView(R.id.ibtn_alipay_check)
	ImageButton alipayCheckIbtn;
	@InjectView(R.id.txt_money)
	TextView moneyText;
	@InjectView(R.id.txt_customer_name)
	TextView nameTxt;
	@InjectView(R.id.txt_price)
	TextView priceTxt;
	@InjectView(R.id.txt_price_count)
	TextView priceCountTxt;
	@InjectView(R.id.btn_sure_pay)
	Button surePayBtn;
	@InjectView(R.id.ibtn_back)
	ImageButton backIbtn;
	@InjectView(R.id.layout_empty_quan)
	RelativeLayout emptyQuanLayout;
	@InjectView(R.id.layout_quan)
	LinearLayout quanLayout;
	@InjectView(R.id.txt_quan_num)
	TextView quanNumTxt;
	@InjectView(R.id.txt_quan_name)
	TextView quanNameTxt;
	@InjectView(R.id.layout_quan_check)
	RelativeLayout quanCheckLayout;
	@InjectView(R.id.iv_is_check)
	ImageView isCheckIv;
	@InjectView(R.id.layout_loading)
	LinearLayout loadingLayout;
	@InjectView(R.id.layout_reloading)
	LinearLayout reloadingLayout;

	/**
	 * getTicket fills only one of these two, chosen by couponCategory; which one is non-null
	 * decides the price endpoint, the plus-button cap, the payment route and the success dialog.
	 */
	private CouponModel couponModel;
	private CustomerCouponBO customerCouponBO;

	private int couponModelId;
	private CustomerCouponCategory couponCategory;
	private String loginName;
	private String payPassword;

	/**
	 * Sent unchanged with the coupon-model, order and free-coupon requests.
	 */
	private int channelId = 0; // 渠道，默认为0
	/**
	 * One of "wallet", "wechat" or "alipay"; toPay and createCouponOrderNow compare against these
	 * exact strings, and noEnoughMoney falls back to "wechat".
	 */
	private String payType = "wechat";
	/**
	 * Quantity last sent to getPreferentialCoupon; an empty box counts as 1.
	 */
	private int count = 1;

	private String quanName;
	/**
	 * Prefixes for preferentialMap values, e.g. a coupon with discount 8.5 maps its name to
	 * "discount:8.5".
	 */
	private final String DISCOUNT = "discount";
	private final String VOUCHER = "voucher";

	/**
	 * Parallel arrays rebuilt on each successful coupon refresh: index i holds one usable coupon's
	 * name and id, and both go to WheelViewActivity as the picker's choices.
	 */
	private String[] canUseDataList;
	private int[] canUseDataIdList;

	/**
	 * Id of the chosen discount coupon, 0 meaning none; sent to calcPrice and
	 * createCouponOrderNow, set from the picker result and reset by isCheckIv.
	 */
	private int quanId = 0;
	private double preferentialPrice = 0;
	private String preferentialType = "cash";

	/**
	 * Keyed by coupon name, so a coupon with a repeated name overwrites the earlier entry; no code
	 * in this class removes entries.
	 */
	private Map<Object, Object> preferentialMap = new HashMap<Object, Object>();

	double priceCount = 0;
	/**
	 * Balance from getWallet, compared with the total in priceCountTxt to allow or refuse wallet
	 * payment.
	 */
	private double walletMoney = 0;

	/**
	 * Re-entry guard for afterTextChanged: cleared while that method rewrites numEdt so the nested
	 * text-change call skips its body, and set back to true at its end.
	 */
	private boolean isOverLimit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// initViewAndDate uses the widget fields, so it comes after setContentView; getData then
		// starts the load chain that ends in the price and coupon requests.
		initViewAndDate();
		getData();
	}

	/**
	 * Single entry point for loading and reloading, also used by the reload layout; the wallet
	 * callback continues with getTicket.
	 */
	private void getData() {
		getWallet();
	}

	/**
	 * 获取可使用优惠券接口
	 */

	private void getPreferentialCoupon() {

		// Acts only once a coupon model is loaded; cash-type models ask the server which discount
		// coupons fit the current quantity, any other model type just shows the empty-coupon row.
		if (couponModel != null) {
			if (couponModel.getModelType() == ModelType.CASH) {
				// An empty box counts as quantity 1 so the request still carries a valid count.
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					count = 1;
				} else {
					count = Integer.parseInt(numEdt.getText().toString());
				}
				appAction.getPreferentialCoupon(loginName, couponModelId, count,
						new CallbackListener<Map<String, List<CouponModel>>>() {

							@Override
							public void onSuccess(
									Map<String, List<CouponModel>> data) {

								// Only the "canUse" list of the response map is read.
								List<CouponModel> canUseData = data.get("canUse");

								// With usable coupons the coupon row shows a count wrapped by two
								// string resources, e.g. 3 coupons gives txt_have + "3" +
								// txt_have_num.
								if (canUseData.size() > 0) {

									emptyQuanLayout.setVisibility(View.GONE);
									quanLayout.setVisibility(View.VISIBLE);
									quanNumTxt.setText(getResources().getString(
											R.string.txt_have)
											+ canUseData.size()
											+ getResources().getString(
													R.string.txt_have_num));

									// Arrays are re-created at the response size, so entries from
									// a previous quantity do not linger in them.
									canUseDataList = new String[canUseData.size()];
									canUseDataIdList = new int[canUseData.size()];
									for (int i = 0; i < canUseData.size(); i++) {
										CouponModel canUseCoupon = canUseData.get(i);
										canUseDataList[i] = canUseCoupon.getName();
										canUseDataIdList[i] = canUseCoupon.getId();
										if (canUseCoupon.getModelType() == ModelType.DISCOUNT) {
											preferentialMap.put(canUseCoupon.getName(),
													DISCOUNT
															+ ":"
															+ String.valueOf(canUseCoupon
																	.getDiscount()));
										}
										if (canUseCoupon.getModelType() == ModelType.VOUCHER) {
											preferentialMap.put(canUseCoupon.getName(),
													VOUCHER
															+ ":"
															+ String.valueOf(canUseCoupon
																	.getDebitAmount()));
										}
									}

								} else {
									emptyQuanLayout.setVisibility(View.VISIBLE);
									quanLayout.setVisibility(View.GONE);
								}
								// Re-checks the wallet against the current total after each
								// refresh, which may move a wallet selection to WeChat.
								noEnoughMoney();
								loadingLayout.setVisibility(View.GONE);
							}

							@Override
							public void onFailure(String errorCode, String message) {

								// Failure shows the toast and the reload layout, whose click
								// restarts from getData.
								ToastUtil
										.showShort(PayActivity.this,
												R.string.toast_get_customer_wallet_fail);
								reloadingLayout.setVisibility(View.VISIBLE);
								loadingLayout.setVisibility(View.GONE);
							}
						});
			} else {
				emptyQuanLayout.setVisibility(View.VISIBLE);
				quanLayout.setVisibility(View.GONE);
			}
		}
	}

	private void getTicket() {
		// CLIENT loads a customer coupon by id; any other category, null included, loads a coupon
		// model with login name and channel.
		if (couponCategory == (CustomerCouponCategory.CLIENT)) {
			appAction.viewCustomerCoupon(couponModelId,
					new CallbackListener<CustomerCouponBO>() {

						@Override
						public void onSuccess(CustomerCouponBO data) {
							if (data != null) {
								customerCouponBO = data;

								nameTxt.setText(data.getName());
								priceTxt
										.setText(UseUtil.handlePrice(data
												.getPrice()));
								// The price is requested only after the coupon is stored, because
								// getPriceCount picks its endpoint by which coupon field is
								// non-null.
								getPriceCount();
							} else {
								ToastUtil
										.showShort(
												PayActivity.this,
												getResources()
														.getString(
																R.string.toast_fail_get_data));
							}

						}

						@Override
						public void onFailure(String errorCode, String message) {
							ToastUtil
									.showShort(PayActivity.this,
											R.string.toast_get_customer_wallet_fail);
							reloadingLayout.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);

						}
					});
		} else {
			appAction.viewCouponModel(couponModelId, loginName, channelId,
					new CallbackListener<CouponModel>() {
						@Override
						public void onSuccess(CouponModel data) {
							if (data != null) {
								couponModel = data;

								nameTxt.setText(data.getName());
								// Coupon models show their estimate amount as unit price, customer
								// coupons their price.
								priceTxt.setText(UseUtil.handlePrice(data
										.getEstimateAmount()));
								getPriceCount();
							} else {
								ToastUtil
										.showShort(
												PayActivity.this,
												getResources()
														.getString(
																R.string.toast_fail_get_data));
							}
						}

						@Override
						public void onFailure(String errorCode, String message) {
							ToastUtil
									.showShort(PayActivity.this,
											R.string.toast_get_customer_wallet_fail);
							reloadingLayout.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);
						}
					});
		}
	}

	private void initViewAndDate() {
		// Keeps the soft keyboard hidden on entry even though numEdt is editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 0 is the default when the extra is missing and is treated as an invalid id.
		couponModelId = getIntent().getIntExtra(COUPON_MODEL_ID, 0);
		couponCategory = (CustomerCouponCategory) getIntent()
				.getSerializableExtra(COUPON_CATEGORY);

		if (couponModelId == 0) {
			ToastUtil.showShort(this, "error");
			finish();
		}

		// The stored phone number serves as the login name for every server call.
		loginName = UserInfoKeeper.readPhoneNumber(this);

		// Set before the text watcher is attached below, so this initial value does not trigger
		// afterTextChanged.
		numEdt.setText(String.valueOf(1));
		quanLayout.setOnClickListener(this);
		miniusIbtn.setOnClickListener(this);
		plusIbtn.setOnClickListener(this);
		walletCheckIbtn.setOnClickListener(this);
		wechatCheckIbtn.setOnClickListener(this);
		alipayCheckIbtn.setOnClickListener(this);
		surePayBtn.setOnClickListener(this);
		backIbtn.setOnClickListener(this);
		numEdt.addTextChangedListener(this);
		isCheckIv.setOnClickListener(this);
		reloadingLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Quantity before this click, 1 for an empty box; plus and minus compute the new value
		// from it.
		int num = 1;

		if (!numEdt.getText().toString().equals(null)
				& !numEdt.getText().toString().equals("")) {
			num = Integer.parseInt(numEdt.getText().toString());
		}
		if (v == miniusIbtn) {
			// Stays disabled until a getPriceCount callback re-enables it, blocking repeat taps
			// while a request is in flight.
			miniusIbtn.setEnabled(false);
			// At 1 the text is left unchanged, so minus never takes the quantity below 1.
			if (num > 1) {
				numEdt.setText(String.valueOf(num - 1));
			}
			plusIbtn.setEnabled(true);
			if (couponModel != null) {
				getPreferentialCoupon();
			}
			getPriceCount();
		}
		if (v == plusIbtn) {
			plusIbtn.setEnabled(false);
			// At 1000 or more the box is clamped to 1000 and the total is set locally as unit
			// price times 1000, e.g. unit "2.50" gives "2500.0".
			if (Integer.parseInt(numEdt.getText().toString()) >= 1000) {

				numEdt.setText("1000");
				priceCountTxt
						.setText(String.valueOf((Double.parseDouble(priceTxt
								.getText().toString()) * 1000)));
				ToastUtil.showShort(this, getResources().getString(R.string.toast_purchase_num));
			}

			if (couponModel != null) {

				// Limited models cap the quantity at getLimitNumber; others cap it at remaining
				// stock, issue count minus locked minus sold, e.g. 50 − 5 − 40 = 5, so with 5 in
				// the box plus is disabled.
				if (couponModel.getIsLimit() == LimitType.LIMIT) {

					if (Integer.parseInt(numEdt.getText().toString()) >= couponModel
							.getLimitNumber()) {
						plusIbtn.setEnabled(false);
					} else {
						numEdt.setText(String.valueOf(num + 1));
						getPreferentialCoupon();
						getPriceCount();
					}
				} else {
					if (Integer.parseInt(couponModel.getIssueCount())
							- couponModel.getLockedCount()
							- couponModel.getSaleCount() <= Integer
								.parseInt(numEdt.getText().toString())) {
						plusIbtn.setEnabled(false);
					} else {
						numEdt.setText(String.valueOf(num + 1));
						getPreferentialCoupon();
						getPriceCount();
					}
				}

			} else if (customerCouponBO != null) {

				// Customer coupons of type GOODS use the same stock formula with an int issue
				// count; other types are capped only by the 1000 limit in afterTextChanged.
				if (customerCouponBO.getType() == CustomerCouponType.GOODS) {

					if (customerCouponBO.getIssueCount()
							- customerCouponBO.getLockedCount()
							- customerCouponBO.getSaleCount() <= Integer
								.parseInt(numEdt.getText().toString())) {
						plusIbtn.setEnabled(false);
					} else {
						numEdt.setText(String.valueOf(num + 1));
						getPriceCount();
					}
				} else {
					numEdt.setText(String.valueOf(num + 1));
					getPriceCount();
				}
			}
		}

		if (v == walletCheckIbtn) {
			// The wallet can be chosen only if the balance covers the total shown; otherwise its
			// icon is unchecked, the balance text takes the bg_normal color and payType keeps its
			// value.
			if (walletMoney < Double.parseDouble(priceCountTxt.getText()
					.toString())) {
				walletCheckIbtn.setImageResource(R.drawable.ic_uncheck);
				ToastUtil.showShort(this, "余额不足");
				moneyText.setTextColor(getResources().getColor(
						R.color.bg_normal));
			} else {
				changeIcon(v);
			}
		}
		if (v == wechatCheckIbtn || v == alipayCheckIbtn) {
			changeIcon(v);
		}

		if (v == surePayBtn) {
			if (couponCategory == CustomerCouponCategory.CLIENT) {
				// Separate analytics events per category are logged before payment starts.
				MobclickAgent.onEvent(this, "1012");
			} else {
				MobclickAgent.onEvent(this, "1011");
			}
			toPay();
		}
		if (v == backIbtn) {
			finish();
		}
		if (v == quanLayout) {

			MobclickAgent.onEvent(this, "1031");

			// The picker receives the names and ids from the last coupon refresh; its reply
			// arrives in onActivityResult.
			Intent intent = new Intent(this, WheelViewActivity.class);
			intent.putExtra("datas", canUseDataList);
			intent.putExtra("ids", canUseDataIdList);
			startActivityForResult(intent, 1);
		}

		// Removing the chosen coupon sets quanId to 0, so the next price request is made without a
		// coupon, then the wallet is re-checked.
		if (v == isCheckIv) {
			quanCheckLayout.setVisibility(View.GONE);
			quanId = 0;
			getPriceCount();
			noEnoughMoney();
		}
		if (v == reloadingLayout) {
			// Reload swaps the reload layout for the loading one and restarts the whole chain.
			reloadingLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			getData();
		}
	}

	/**
	 * 钱包余额不足时取消钱包选项，改用微信支付
	 */
	private void noEnoughMoney() {
		// Example: balance 20.00 and total 25.00 unchecks the wallet and, if it was selected,
		// moves payType to "wechat" with that icon checked; a covered total only restores the
		// text_price color.
		if (walletMoney < Double.parseDouble(priceCountTxt.getText().toString())) {
			walletCheckIbtn.setImageResource(R.drawable.ic_uncheck);
			moneyText.setTextColor(getResources().getColor(
					R.color.bg_normal));

			if (payType.equals("wallet")) {
				wechatCheckIbtn.setImageResource(R.drawable.ic_checked);
				payType = "wechat";
			}
		} else {
			moneyText.setTextColor(getResources().getColor(
					R.color.text_price));
		}
	}

	private void toPay() {
		// Switches on payType; only the three known strings lead to a payment.
		switch (payType) {
		case "wallet":
			// Wallet payment asks for the pay password in a dialog; confirm stores it in
			// payPassword before any wallet request reads it.
			final EditText edtPassword = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_sure_pay_by_wallet);
			builder.setView(edtPassword);
			builder.setNegativeButton(R.string.dialog_action_cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.setPositiveButton(R.string.dialog_action_confirm,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							payPassword = edtPassword.getText().toString();
							// CLIENT coupons buy through createCustomerOrder in one call; coupon
							// models go through BClientPayByWallet, which may create an order
							// first.
							if (couponCategory == CustomerCouponCategory.CLIENT) {
								MobclickAgent.onEvent(PayActivity.this, "1013");
								CClientPayByWallet();
							} else {
								MobclickAgent.onEvent(PayActivity.this, "1014");
								BClientPayByWallet();
							}
							dialog.dismiss();
						}
					});
			builder.show();
			break;
		case "wechat":
			// A zero total is refused for WeChat with a toast; coupon models create an order then
			// pay by WeChat, customer coupons create a WeChat order that returns the prepay id
			// directly.
			if (Double.parseDouble(priceCountTxt.getText().toString()) > 0) {
				if (couponModel != null) {
					createCouponOrderNow();
				} else {
					CClientPayByWechat();
				}
			} else {
				ToastUtil.showShort(this, getResources().getString(R.string.toast_nonsupport_wechat));
			}
			break;
		case "alipay":
			// Same split for Alipay; both paths reach alipay() only after orderNumber is set.
			if (Double.parseDouble(priceCountTxt.getText().toString()) > 0) {
				if (couponModel != null) {
					createCouponOrderNow();

				} else {
					CClientPayByAlipay();
				}
			} else {
				ToastUtil.showShort(this, getResources().getString(R.string.toast_nonsupport_aipay));
			}
			break;
		}
	}

	/**
	 * Signed order string written by alipay() and read by AlipayRunnable on the thread it starts.
	 */
	private String payInfo;
	/**
	 * Message code for the Alipay result; mAlipayHandler acts only on this value.
	 */
	private static final int MESSAGE_ALIPAY = 0;
	/**
	 * Used both to URL-encode the signature and to turn the order info into bytes for signing.
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	private void alipay() {
		// Builds the unsigned order info, signs it, then appends the URL-encoded signature and the
		// sign type, giving info&sign="…"&sign_type="RSA".
		String info = createAlipayInfo();

		String sign = sign(info);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and reports
		// back through mAlipayHandler.
		Runnable payRunnable = new AlipayRunnable();
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * SHA1 with RSA over a PKCS#8 RSA private key.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String ALGORITHM = "RSA";

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Stays empty if any of the caught exceptions occurs; the stack trace is printed and the
		// empty string returned.
		String ret = "";
		try {
			PKCS8EncodedKeySpec priPKCS8;
			// The key spec is built from the Base64 decoding of the configured key string.
			priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode("YOUR_RSA_PRIVATE_KEY"));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			// UTF-8 bytes so the signature covers exactly the text later placed in payInfo.
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();

			// Base64 of the raw signature bytes; alipay() URL-encodes this afterwards.
			ret = Base64.encode(signed);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException
				| InvalidKeyException | UnsupportedEncodingException
				| SignatureException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String createAlipayInfo() {
		AlipayOrderInfoBuilder builder = new AlipayOrderInfoBuilder();
		// If both coupon fields were set, the customer coupon's values win because they are
		// applied second; both use orderNumber, so it must be set before this runs.
		if (couponModel != null) {
			builder.setOutTradeNo(orderNumber);
			builder.setSubject(couponModel.getName());
			builder.setBody(couponModel.getIntroduce());
		}
		if (customerCouponBO != null) {
			builder.setOutTradeNo(orderNumber);
			builder.setSubject(customerCouponBO.getName());
			builder.setBody(customerCouponBO.getIntroduce());
		}

		// The fee is read back from priceCountTxt and re-formatted, so it equals whatever the last
		// price response or clamp wrote there.
		String price = UseUtil.handlePrice(Double.parseDouble(priceCountTxt
				.getText().toString()));
		builder.setTotalFee(price);

		String url = PropertiesUtil.getAlipayNotifyUrl();
		builder.setNotifyUrl(url);

		return builder.build();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last to payInfo in the same key="value" form as the sign field.
		return "sign_type=\"RSA\"";
	}

	private void BClientPayByWallet() {
		// A zero estimate (exact double comparison) is claimed through addFreeCoupon, which is not
		// sent the password; otherwise an order is created and then paid.
		if (couponModel.getEstimateAmount() == 0) {
			addFreeCoupon();
		} else {
			createCouponOrderNow();
		}
	}

	private void createCouponOrderNow() {

		// Creates the order with the current quantity, channel and chosen coupon id; orderNumber
		// is stored before dispatch because all three pay methods read it.
		appAction.createCouponOrderNow(loginName, couponModelId,
				Integer.parseInt(numEdt.getText().toString()), channelId,
				quanId, new CallbackListener<CreatedOrderModel>() {
					@Override
					public void onSuccess(CreatedOrderModel data) {
						orderNumber = data.getNumber();
						if (payType.equals("wallet")) {
							payByWallet();
						} else if (payType.equals("wechat")) {
							payByWechat();
						} else if (payType.equals("alipay")) {
							alipay();
						}
					}

					@Override
					public void onFailure(String errorCode, String message) {
						// Failures only show the server message; the screen stays open for another
						// try.
						ToastUtil.showShort(PayActivity.this, message);
					}
				});
	}

	/**
	 * Success shows the tickets dialog (false), as a paid coupon-model order does.
	 */
	private void addFreeCoupon() {
		appAction.addFreeCoupon(couponModelId, loginName,
				Integer.parseInt(numEdt.getText().toString()), channelId,
				new CallbackListener<OrderInfo>() {
					@Override
					public void onSuccess(OrderInfo data) {
						showDialog(false);
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(PayActivity.this, message);
					}
				});
	}

	private void payByWallet() {
		// Pays an existing order from the wallet with the password taken in the toPay dialog.
		appAction.payByWallet(orderNumber, loginName, payPassword,
				new CallbackListener<OrderInfo>() {

					@Override
					public void onSuccess(OrderInfo data) {
						showDialog(false);
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(PayActivity.this, message);
					}
				});
	}

	private void CClientPayByAlipay() {
		// The server creates the order and returns its number; alipay() then builds and signs the
		// request locally.
		appAction.createCustomerOrderByAliPay(loginName,
				customerCouponBO.getId(),
				Integer.parseInt(numEdt.getText().toString()),
				new CallbackListener<OrderInfo>() {
					@Override
					public void onSuccess(OrderInfo data) {
						orderNumber = data.getNumber();
						alipay();
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(PayActivity.this, message);
					}
				});
	}

	private void CClientPayByWechat() {
		// The order request carries the WeChat app key and merchant id, and the returned prepay id
		// goes straight to genSign.
		appAction.createCustomerOrderByWxPay(loginName,
				customerCouponBO.getId(),
				Integer.parseInt(numEdt.getText().toString()),
				PropertiesUtil.getAppWechatKey(), PropertiesUtil.getMchid(),
				new CallbackListener<OrderInfo>() {

					@Override
					public void onSuccess(OrderInfo data) {
						genSign(data.getPrepayId());
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(PayActivity.this, message);
					}
				});
	}

	private void CClientPayByWallet() {
		// One server call creates the order and pays with the password; success shows the orders
		// dialog (true).
		appAction.createCustomerOrder(loginName, payPassword, couponModelId,
				Integer.parseInt(numEdt.getText().toString()),
				new CallbackListener<String>() {
					@Override
					public void onSuccess(String data) {
						showDialog(true);
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(PayActivity.this, message);
					}
				});
	}

	private void showDialog(final boolean result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message;
		// true leads to the orders screen, false to the tickets screen, matching a customer-coupon
		// or coupon-model purchase.
		if (result) {
			builder.setTitle(R.string.dialog_success_buy_C);
			message = getResources().getString(R.string.dialog_my_orders);
		} else {
			builder.setTitle(R.string.dialog_success_buy_B);
			message = getResources().getString(R.string.dialog_my_tickets);
		}
		builder.setPositiveButton(message,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (result) {
							Intent intent = new Intent(PayActivity.this,
									MyOrderActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(PayActivity.this,
									MyTicketsActivity.class);
							startActivity(intent);
						}
						dialog.dismiss();
						// Either way the pay screen finishes after starting the next screen.
						finish();
					}
				});
		builder.show();
	}

	/**
	 * 获取客户钱包金额
	 */
	private void getWallet() {

		// Reads the phone number again rather than using loginName; both come from UserInfoKeeper.
		appAction.getCustomerWallet(UserInfoKeeper.readPhoneNumber(this),
				new CallbackListener<WalletModel>() {

					@Override
					public void onSuccess(WalletModel data) {

						// The balance is shown as (￥amount) via handlePrice, while walletMoney
						// keeps the raw double for comparisons.
						moneyText.setText("(￥"
								+ UseUtil.handlePrice(data.getAccount()) + ")");
						walletMoney = data.getAccount();
						loadingLayout.setVisibility(View.GONE);
						// Coupon details are fetched only after the balance is known.
						getTicket();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						ToastUtil
								.showShort(PayActivity.this,
										R.string.toast_get_customer_wallet_fail);
						reloadingLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 图标状态改变
	 */
	private void changeIcon(View v) {
		// Checks only the icon of the chosen channel and unchecks the other two; any other view
		// changes nothing.
		if (v == walletCheckIbtn) {
			payType = "wallet";
			walletCheckIbtn.setImageResource(R.drawable.ic_checked);
			wechatCheckIbtn.setImageResource(R.drawable.ic_uncheck);
			alipayCheckIbtn.setImageResource(R.drawable.ic_uncheck);
		}
		if (v == wechatCheckIbtn) {
			payType = "wechat";
			wechatCheckIbtn.setImageResource(R.drawable.ic_checked);
			walletCheckIbtn.setImageResource(R.drawable.ic_uncheck);
			alipayCheckIbtn.setImageResource(R.drawable.ic_uncheck);
		}
		if (v == alipayCheckIbtn) {
			payType = "alipay";
			alipayCheckIbtn.setImageResource(R.drawable.ic_checked);
			wechatCheckIbtn.setImageResource(R.drawable.ic_uncheck);
			walletCheckIbtn.setImageResource(R.drawable.ic_uncheck);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The body runs only on the outer call; nested calls caused by setText below see false and
		// return.
		if (isOverLimit) {
			String num = numEdt.getText().toString();
			// A blank box counts as 1 for the checks below without writing 1 into it.
			if (num.trim().equals("")) {
				num = "1";
				isOverLimit = false;
			}

			// Hard cap: 1000 or more rewrites the box to 1000 and sets the total locally without a
			// server call.
			if (Integer.parseInt(num) >= 1000) {
				isOverLimit = false;
				numEdt.setText("1000");
				priceCountTxt.setText(String
						.valueOf(Double.parseDouble(priceTxt.getText().toString()) * 1000));
				ToastUtil.showShort(this, getResources().getString(R.string.toast_purchase_num));
			} else if (couponModel != null) {
				// Coupon models clamp to the per-user limit or remaining stock and write the
				// clamped value back, e.g. limit 3 and typed 5 gives 3; the coupon list and price
				// are refreshed either way.
				if (couponModel.getIsLimit() == LimitType.LIMIT) {
					if (Integer.parseInt(num) >= couponModel.getLimitNumber()) {
						plusIbtn.setEnabled(false);
						isOverLimit = false;
						numEdt.setText(String.valueOf(couponModel
								.getLimitNumber()));
						getPreferentialCoupon();
						getPriceCount();
					} else {
						getPreferentialCoupon();
						getPriceCount();
					}
				} else {

					if (Integer.parseInt(couponModel.getIssueCount())
							- couponModel.getLockedCount()
							- couponModel.getSaleCount() <= Integer
								.parseInt(num)) {
						plusIbtn.setEnabled(false);
						isOverLimit = false;
						int number = Integer.parseInt(couponModel
								.getIssueCount())
								- couponModel.getLockedCount()
								- couponModel.getSaleCount();
						numEdt.setText(String.valueOf(number));
						getPreferentialCoupon();
						getPriceCount();
					} else {
						getPreferentialCoupon();
						getPriceCount();
					}
				}

			} else {

				// GOODS customer coupons are clamped to remaining stock; other customer coupons
				// keep the typed number, and the price is refreshed in all cases.
				if (customerCouponBO != null
						&& customerCouponBO.getType() == CustomerCouponType.GOODS) {

					if (customerCouponBO.getIssueCount()
							- customerCouponBO.getLockedCount()
							- customerCouponBO.getSaleCount() <= Integer
								.parseInt(num)) {
						plusIbtn.setEnabled(false);
						isOverLimit = false;
						int number = customerCouponBO.getIssueCount()
								- customerCouponBO.getLockedCount()
								- customerCouponBO.getSaleCount();
						numEdt.setText(String.valueOf(number));
					}
				}
				getPriceCount();
			}
			// Restored only after every setText above has returned, so their nested callbacks were
			// skipped.
			isOverLimit = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the picker's result code is handled; the chosen coupon's name and id come back in
		// the extras and the price is recalculated with that id.
		if (resultCode == WheelViewActivity.CODE) {
			Bundle bundle = data.getExtras();
			quanName = bundle.getString("name");
			quanId = bundle.getInt("id");
			quanNameTxt.setText(quanName);
			quanCheckLayout.setVisibility(View.VISIBLE);
			getPriceCount();
		}
	}

	/**
	 * 获取优惠券计算后价格接口，优惠后价格
	 */
	private void getPriceCount() {
		// Empty means 1; the endpoint matches whichever coupon is loaded, and with neither loaded
		// nothing is requested.
		String num = numEdt.getText().toString();
		if (TextUtils.isEmpty(num)) {
			num = "1";
		}

		if (couponModel != null) {
			appAction.calcPrice(loginName, couponModelId,
					Integer.parseInt(num), quanId,
					new CallbackListener<Map<String, Object>>() {
						@Override
						public void onSuccess(Map<String, Object> data) {
							// Re-enables the buttons the plus and minus clicks disabled and writes
							// the formatted finalAmount, which the wallet check, payment gates and
							// Alipay fee read later.
							plusIbtn.setEnabled(true);
							miniusIbtn.setEnabled(true);
							surePayBtn.setEnabled(true);
							priceCountTxt.setText(UseUtil.handlePrice((Double) data
									.get("finalAmount")));
							Log.d("test", data.get("finalAmount") + "");
							// Cash models then refresh usable coupons for the new quantity;
							// getPreferentialCoupon does not call back into this method, so the
							// two do not loop.
							if (couponModel.getModelType() == ModelType.CASH) {
								getPreferentialCoupon();
							}
						}

						@Override
						public void onFailure(String errorCode, String message) {
							ToastUtil.showShort(PayActivity.this, message);
							// A failed price leaves the old total shown but disables paying until
							// a later request succeeds.
							surePayBtn.setEnabled(false);
							plusIbtn.setEnabled(true);
							miniusIbtn.setEnabled(true);
						}
					});

		} else if (customerCouponBO != null) {
			appAction.calcCustCouponPrice(customerCouponBO.getId(),
					Integer.parseInt(num), new CallbackListener<Double>() {
						@Override
						public void onSuccess(Double data) {
							plusIbtn.setEnabled(true);
							miniusIbtn.setEnabled(true);
							surePayBtn.setEnabled(true);
							priceCountTxt.setText(UseUtil.handlePrice(data));
						}

						@Override
						public void onFailure(String errorCode, String message) {
							ToastUtil.showShort(PayActivity.this, message);
							plusIbtn.setEnabled(true);
							miniusIbtn.setEnabled(true);
							surePayBtn.setEnabled(false);
						}
					});
		}
	}

	/**
	 * 微信下单
	 */
	private void payByWechat() {

		// Asks the server for a WeChat prepay id for the existing order; the returned string is
		// used as that id.
		appAction.payAppOrderByWX(orderNumber, PropertiesUtil.getMchid(),
				PropertiesUtil.getAppWechatKey(), new CallbackListener<String>() {
					@Override
					public void onSuccess(String data) {
						genSign(data);
						Log.d("test", data + "heh");
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(PayActivity.this, message);
					}
				});

	}

	/**
	 * 微信二次签名
	 * 
	 * @param prepayId
	 *            预支付交易会话ID
	 */
	private void genSign(String prepayId) {

		// The WeChat request holds app id, merchant id as partner id, prepay id, the fixed package
		// value, a random nonce and the current time in milliseconds as text.
		PayReq req = new PayReq();
		req.appId = PropertiesUtil.getAppWechatKey();
		req.partnerId = PropertiesUtil.getMchid();
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis());

		// Added in ascending name order, which is the order genAppSign joins them in.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		// The shared API object is registered with the app id before the install check; sendReq is
		// skipped, after a toast, when WeChat is missing or does not support the API.
		IWXAPI msgApi = XYApplication.getWXAPI();
		msgApi.registerApp(PropertiesUtil.getAppWechatKey());
		if (isWXAppInstalledAndSupported(msgApi)) {
			msgApi.sendReq(req);
		}
	}

	private boolean isWXAppInstalledAndSupported(IWXAPI api) {
		boolean isInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!isInstalledAndSupported) {
			ToastUtil.showShort(PayActivity.this, "微信客户端未安装，请确认");
		}
		return isInstalledAndSupported;
	}

	/**
	 * 二次生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Joins name=value pairs with & in list order, appends key= and the app secret, and
		// returns the uppercased MD5 string, e.g. appid=A&noncestr=N&…&timestamp=T&key=S.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(PropertiesUtil.getAppSecret());

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.d("test", appSign);
		return appSign;
	}

	private String genNonceStr() {
		// Nonce is the uppercased MD5 string of a random number from 0 to 9999.
		Random random = new Random();
		return MD5.getMessageDigest(
				String.valueOf(random.nextInt(10000)).getBytes()).toUpperCase();
	}

	/**
	 * Runs PayTask.pay off the main thread and posts its raw result to mAlipayHandler; exceptions
	 * are only logged, so no message is sent then.
	 */
	private class AlipayRunnable implements Runnable {

		@Override
		public void run() {
			PayTask alipay = new PayTask(PayActivity.this);
			try {
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = MESSAGE_ALIPAY;
				msg.obj = result;
				mAlipayHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.d("test", e.toString());
			}
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and show dialogs.
	 */
	Handler mAlipayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Result parses the raw string; only resultStatus is read.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case MESSAGE_ALIPAY: {
				String resultStatus = result.resultStatus;

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showShort(PayActivity.this, "支付成功");
					// Success shows the tickets dialog for coupon models and the orders dialog for
					// customer coupons.
					if (couponModel != null) {
						showDialog(false);
					} else if (customerCouponBO != null) {
						showDialog(true);
					}
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showShort(PayActivity.this, "支付结果确认中");

					} else {
						// 其他值判断为支付失败
						ToastUtil.showShort(PayActivity.this, "支付失败");
					}
				}

			}
				break;
			default:
				break;
			}
		};
	};

	private String orderNumber;

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking is paired with onPause so the analytics library times each
		// visit.
		MobclickAgent.onPageStart("商城购买页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城购买页");
		MobclickAgent.onPause(this);
	}

}
