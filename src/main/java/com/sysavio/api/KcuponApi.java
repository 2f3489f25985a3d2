/*
 * Declares a second set of calls, each returning an ApiResponse, for coupon orders, QR codes, hot
 * coupons, contour data, wallet payment and SMS codes, with endpoint names in the bare "x.y" form.
 */
package com.sysavio.api;

import com.sysavio.model.ContourMap;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CreatedOrderModel;
import com.sysavio.model.OrderInfo;
import com.sysavio.model.VerificationModel;

import java.util.List;

public interface KcuponApi {
    //发送短信验证码
    String SEND_SMS_CODE_FOR_REGISTER = "service.sendSmsCode4Register";

    //创建优惠券订单
    String CREATE_COUPON_ORDER_NOW = "customer.createCouponOrderNow";

    String GET_CONTOUR = "admin.getContour";

    //创建二维码
    String CREATE_QR_CODE = "customer.createQrCode";

    //创建团购订单
    String CREATE_COUPON_PACKAGE_ORDER = "customer.createCouponPackageOrder";

    //热门优惠券
    String LIST_HOT_COUPON = "issue.listHotCoupon";

    String ADD_FREE_COUPON = "customer.addFreeCoupon";

    String PAY_BY_WALLET = "payment.payByWallet";

    /**
     * This is separate from Api.CANCEL_ORDER. This call takes a String order number and the login
     * name.
     */
    String CANCLE_ORDER = "customer.cancleOrder";

    /**
     * loginName precedes couponId here, while AppAction.addFreeCoupon takes couponId first.
     */
    ApiResponse<OrderInfo> addFreeCoupon(String loginName, int couponId, int quantity, int channelId);

    /**
     * orderNumber precedes loginName, the reverse of AppAction.cancleOrder; both are Strings, so a
     * swap compiles.
     */
    ApiResponse<Void> cancleOrder(String orderNumber, String loginName);

    ApiResponse<CreatedOrderModel> createCouponOrderNow(String loginName, int couponId, int quantity, int channelId, int plusModelId);

    ApiResponse<String> createCouponPackageOrder(String loginName, String couponPackageId);

    ApiResponse<VerificationModel> createQrCode(String loginName, int couponId, int quantity, int channelId);

    ApiResponse<List<ContourMap>> getContour();

    /**
     * pageSize comes before pageIndex, as in AppAction.listHotCoupon.
     */
    ApiResponse<List<CouponModel>> listHotCoupon(int pageSize, int pageIndex);

    ApiResponse<OrderInfo> payByWallet(String orderNumber, String loginName, String payPass);

    ApiResponse<Void> sendSmsCode4Register(String mobile);
}
