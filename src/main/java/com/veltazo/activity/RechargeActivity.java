/*
 * Tops up the user's wallet through Alipay. A tap reads the amount text and builds an order string
 * with a generated trade number and the recharge notify URL. The order is signed with RSA over
 * SHA-1, and the URL-encoded signature and the sign type are appended. A worker thread hands the
 * string to the Alipay PayTask and posts the raw result to mAlipayHandler. The handler shows a
 * toast based on the result status and, on success, finishes with RESULT_OK.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.veltazo.lemon.R;
import com.veltazo.util.AlipayOrderInfoBuilder;
import com.veltazo.util.Base64;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.Result;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class RechargeActivity extends BaseActivity implements
														View.OnClickListener{
	@InjectView(R.id.edit_money)EditText moneyEdit;			
	@InjectView(R.id.btn_rechange)Button rechangeBtn;			
	
	private static final int MESSAGE_ALIPAY = 0;
		private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";
	
	private String loginName;
	private String mMoneyCount;
	private String mPayInfo;
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there.
	 * It can therefore show toasts and finish the activity even though the result comes from the
	 * payment thread.
	 */
	Handler mAlipayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			Result result = new Result((String)msg.obj);
			switch(msg.what)
			{
			case MESSAGE_ALIPAY:
				String resultStatus = result.resultStatus;

				// Only status "9000" sets RESULT_OK and closes the screen. "8000" shows a
				// pending-confirmation toast and keeps the screen open. Any other status,
				// including null, shows the failure toast.
				if (TextUtils.equals(resultStatus,"9000")) {
					Toast.makeText(RechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					if (TextUtils.equals(resultStatus,"8000")) {
						Toast.makeText(RechargeActivity.this, "充值结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(RechargeActivity.this, "充值失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
	}
	
	private void initView() 
	{
		rechangeBtn.setOnClickListener(this);
		loginName = UserInfoKeeper.readPhoneNumber(this);
	}
	
	@Override
	public void onClick(View view)
	{
		if(view == rechangeBtn)
		{
			// The raw text becomes both the total fee and the amount in the order body.
			mMoneyCount = moneyEdit.getText().toString();
			toAliPay();
		}
	}
	
	private void toAliPay()
	{
		String orderInfo = createAlipayInfo();
		// If any signing step throws, sign returns its initial empty value.
		String sign = sign(orderInfo);
		// Only the signature is URL-encoded; the order fields are used exactly as built.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		mPayInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		// mPayInfo now holds the order fields, then &sign="<encoded signature>", then
		// &sign_type="RSA". PayTask.pay blocks until the payment flow ends, so it runs on a
		// separate thread that reads mPayInfo.
		Thread thread = new Thread(new AlipayRunnable());
		thread.start();
	}
	private String createAlipayInfo()
	{
		AlipayOrderInfoBuilder builder = new AlipayOrderInfoBuilder();
		// The trade number is a random two-digit prefix, then UseUtil.getCurrentDate(), then the
		// login phone. Math.random()*89+10 lies in [10, 99), and rounding gives 10 to 99; for
		// example, 0.5 gives 54.5, which rounds to 55.
		String outTradeNo = Math.round(Math.random()*89+10)+UseUtil.getCurrentDate()+loginName;
		builder.setOutTradeNo(outTradeNo);
		builder.setSubject("钱包充值");
		builder.setBody(getOrderBody());
		builder.setTotalFee(mMoneyCount);
		String notifyUrl = PropertiesUtil.getAlipayNotifyRechargeUrl();
		builder.setNotifyUrl(notifyUrl);
		return builder.build();
	}
	private String sign(String order)
	{
		String encodedSign = "";
		try{
		// Base64 编码的 PKCS8 私钥
		String priKey ="YOUR_RSA_PRIVATE_KEY";
		
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(priKey));
			// The key text is Base64-decoded into a PKCS#8 spec and turned into an RSA private
			// key. That key signs the UTF-8 bytes of the order with SHA1WithRSA, and the signature
			// bytes are returned Base64-encoded.
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey privateKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);
			signature.initSign(privateKey);
			signature.update(order.getBytes(DEFAULT_CHARSET));
			byte[] signed = signature.sign();
			encodedSign = Base64.encode(signed);
		}
		catch(NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | UnsupportedEncodingException | SignatureException e){
			e.printStackTrace();
		}
		
		return encodedSign;
	}
	private String getOrderBody()
	{
		// Places the raw amount text into the order description; "50" gives a text ending in
		// "50元".
		return String.format("券控钱包充值:%s元",mMoneyCount);
	}
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	//支付宝支付线程
	private class AlipayRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// PayTask gets the activity as its context. The result string is sent in a message
			// tagged MESSAGE_ALIPAY, so handleMessage takes its only case.
			PayTask alipay = new PayTask(RechargeActivity.this);
			String result = alipay.pay(mPayInfo);
			Message msg = new Message();
			msg.what = MESSAGE_ALIPAY;
			msg.obj = result;
			mAlipayHandler.sendMessage(msg);
		}
	}

	
}
