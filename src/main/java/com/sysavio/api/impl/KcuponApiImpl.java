/*
 * Wraps remote coupon, order, wallet, SMS and listing operations behind KcuponApi through one
 * HttpEngine built from the server URL. Each method builds a new parameter map and names the
 * remote operation in a "method" entry. It passes that map and a Gson response type to the
 * two-argument postHandle. No method lets an exception escape: every failure becomes an
 * ApiResponse built from a message string, so callers must inspect the returned response instead
 * of catching errors.
 */
package com.sysavio.api.impl;

import com.google.gson.reflect.TypeToken;
import com.sysavio.api.ApiResponse;
import com.sysavio.api.KcuponApi;
import com.sysavio.api.net.HttpEngine;
import com.sysavio.api.utils.EncryptUtil;
import com.sysavio.model.ContourMap;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CreatedOrderModel;
import com.sysavio.model.OrderInfo;
import com.sysavio.model.VerificationModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KcuponApiImpl implements KcuponApi {

	/**
	 * Used for every caught exception, whatever its cause; it reads as a connection-timeout notice
	 * asking the user to check the network or retry later.
	 */
	private static final String REQUEST_TIMEOUT = "连接超时，请检查网络或稍后重试";

	/**
	 * Created once in the constructor and shared by all methods, so every request from an instance
	 * goes to the same server URL.
	 */
	private HttpEngine httpEngine;

	public KcuponApiImpl(String serverUrl) {
		httpEngine = new HttpEngine(serverUrl);
	}
	
	/**
	 * 钱包支付
	 * 
	 * @param orderNumber 订单号
	 * @param loginName 用户名
	 * @param payPass 支付密码
	 */
	@Override
	public ApiResponse<OrderInfo> payByWallet(String orderNumber,String loginName, String payPass) {
		ApiResponse<OrderInfo> result;

		// A new map is built on each call, so concurrent calls share no request state; the keys
		// are the parameter names sent with the "method" entry.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderNumber", orderNumber);
		paramMap.put("loginName", loginName);
		paramMap.put("payPass", EncryptUtil.makeMD5(payPass));// 字符串改成MD5加密
		paramMap.put("method", "payment.payByWallet");

		// The anonymous TypeToken subclass keeps the full generic type ApiResponse<OrderInfo>,
		// which erasure would otherwise lose, so the reply can be deserialized into the nested
		// model.
		Type type = new TypeToken<ApiResponse<OrderInfo>>() {
		}.getType();

		try {
			result = (ApiResponse<OrderInfo>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			// Any exception lands here, not only a timeout; the exception's toString is appended
			// after two spaces, giving the timeout text followed by the exception class and
			// message.
			result = new ApiResponse<OrderInfo>(REQUEST_TIMEOUT + "  " + e.toString());
		}

		return result;
	}

	@Override
	public ApiResponse<String> createCouponPackageOrder(String loginName, String couponPackageId) {
		ApiResponse<String> result;

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginName", loginName);
		paramMap.put("method", "customer.createCouponPackageOrder");
		paramMap.put("couponPackageId", couponPackageId);

		Type type = new TypeToken<ApiResponse<String>>() {
		}.getType();

		try {
			result = (ApiResponse<String>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			// Unlike payByWallet, the exception detail is dropped and only the fixed message is
			// returned.
			result = new ApiResponse<String>(REQUEST_TIMEOUT);
		}

		return result;
	}

	@Override
	public ApiResponse<CreatedOrderModel> createCouponOrderNow(String loginName, int couponModelId, int count,
			int channelId, int plusModelId) {
		ApiResponse<CreatedOrderModel> result;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginName", loginName);
		// Numeric arguments are sent as decimal strings, so a count of 3 becomes "3"; zero or
		// negative values pass through unchanged with no check here.
		paramMap.put("couponModelId", String.valueOf(couponModelId));
		paramMap.put("count", String.valueOf(count));
		paramMap.put("channelId", String.valueOf(channelId));
		paramMap.put("plusModelId", String.valueOf(plusModelId));
		paramMap.put("method", "customer.createCouponOrderNow");

		Type type = new TypeToken<ApiResponse<CreatedOrderModel>>() {
		}.getType();

		try {
			result = (ApiResponse<CreatedOrderModel>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			// Here the failure message is only the exception's toString, without the timeout text.
			result = new ApiResponse<CreatedOrderModel>(e.toString());
		}
		return result;
	}

	@Override
	public ApiResponse<OrderInfo> addFreeCoupon(String loginName, int couponModelId, int count, int channelId) {
		ApiResponse<OrderInfo> result;

		// Map construction sits inside the try, so an exception while building it is also folded
		// into the timeout response.
		try {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("loginName", loginName);
			paramMap.put("couponModelId", String.valueOf(couponModelId));
			paramMap.put("count", String.valueOf(count));
			paramMap.put("channelId", String.valueOf(channelId));
			paramMap.put("method", "customer.addFreeCoupon");

			Type type = new TypeToken<ApiResponse<OrderInfo>>() {
			}.getType();

			result = (ApiResponse<OrderInfo>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			result = new ApiResponse<OrderInfo>(REQUEST_TIMEOUT);
		}

		return result;
	}

	@Override
	public ApiResponse<VerificationModel> createQrCode(String loginName, int couponModelId, int count, int channelId) {
		ApiResponse<VerificationModel> result;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginName", loginName);
		// Concatenating with an empty string yields the same decimal text as String.valueOf, e.g.
		// 5 + "" gives "5".
		paramMap.put("couponModelId", couponModelId + "");
		paramMap.put("count", count + "");
		paramMap.put("channelId", channelId + "");
		paramMap.put("method", "customer.createQrCode");

		Type type = new TypeToken<ApiResponse<VerificationModel>>() {
		}.getType();

		try {
			result = (ApiResponse<VerificationModel>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			result = new ApiResponse<VerificationModel>(REQUEST_TIMEOUT);
		}

		return result;
	}
	
	@Override
	public ApiResponse<Void> cancleOrder(String orderNumber,String loginName) {
		ApiResponse<Void> result;

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderNumber", orderNumber);
		paramMap.put("loginName", loginName);
		paramMap.put("method", "customer.cancleOrder");

		Type type = new TypeToken<ApiResponse<String>>() {
		}.getType();

		try {
			result = (ApiResponse<Void>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			// The exception text is appended directly after the timeout message with no separator.
			result = new ApiResponse<Void>(REQUEST_TIMEOUT + e.toString());
		}
		return result;
	}

	@Override
	public ApiResponse<Void> sendSmsCode4Register(String phoneNum) {
		ApiResponse<Void> result;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Only the phone number and operation name are sent; the number's format is not checked
		// before the call.
		paramMap.put("method", "service.sendSmsCode4Register");
		paramMap.put("phoneNum", phoneNum);

		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();

		try {
			result = (ApiResponse<Void>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			result = new ApiResponse<Void>(REQUEST_TIMEOUT);
		}
		return result;
	}

	@Override
	public ApiResponse<List<ContourMap>> getContour() {
		ApiResponse<List<ContourMap>> result;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The operation name is the only parameter in this request.
		paramMap.put("method", "admin.getContour");

		Type type = new TypeToken<ApiResponse<List<ContourMap>>>() {
		}.getType();

		try {
			result = (ApiResponse<List<ContourMap>>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			result = new ApiResponse<List<ContourMap>>(REQUEST_TIMEOUT);
		}
		return result;
	}

	@Override
	public ApiResponse<List<CouponModel>> listHotCoupon(int pageSize, int currentPage) {
		ApiResponse<List<CouponModel>> result;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("method", "issue.listHotCoupon");
		// Paging values go in as Integer objects rather than strings; the map's Object value type
		// allows both, and no range check is made.
		paramMap.put("pageSize", pageSize);
		paramMap.put("currentPage", currentPage);

		Type type = new TypeToken<ApiResponse<List<CouponModel>>>() {
		}.getType();

		try {
			result = (ApiResponse<List<CouponModel>>) httpEngine.postHandle(paramMap, type);
		} catch (Exception e) {
			result = new ApiResponse<List<CouponModel>>(REQUEST_TIMEOUT + e.toString());
		}
		return result;
	}
}
