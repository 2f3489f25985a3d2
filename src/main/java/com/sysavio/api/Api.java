/*
 * Declares one call per service request, each returning an ApiResponse with the typed result
 * rather than reporting through a callback. Endpoint-name constants come first, then the methods
 * in alphabetical order, so a constant and its call are matched by name rather than by position.
 * AppAction declares callback counterparts of many of these calls; where arguments differ in
 * order, count or result type, this is noted on the method below.
 */
package com.sysavio.api;

import com.sysavio.model.AddressModel;
import com.sysavio.model.BClientCustomerBO;
import com.sysavio.model.CouponBO;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CouponStore;
import com.sysavio.model.CustCouponOrderBO;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.DeliveryModel;
import com.sysavio.model.IndustryGroupModel;
import com.sysavio.model.MessageBO;
import com.sysavio.model.OrderInfo;
import com.sysavio.model.OrderModel;
import com.sysavio.model.WalletModel;

import java.util.List;
import java.util.Map;

/**
 * Endpoint names come in several forms: bare "x.y" method names, "method=x.y" fragments, "*.json"
 * files and "dir/file.json" paths.
 */
public interface Api {
    /**
     * The only full address here; the other constants hold method names, fragments or relative
     * paths.
     */
    String SERVER_URL = "https://api.uat.service.example/services/xy/customers";

    //注册
    String REGISTER = "customer.registerByPhone";

    /**
     * The "*.json" counterpart of REGISTER above; the two strings differ, so the one used must
     * suit the endpoint form being called.
     */
    String REGISTER_BY_PHONE = "registerByPhone.json";
    //获取注册时的验证码
    String GET_SMS_CODE_FOR_REGISTER = "service.getSmsCode4Register";
    //发送短信验证码
    String SEND_SMS_CODE = "service.sendSmsCode4Register";

    //小程序前端登录
    String LOGIN = "customer.loginByApp";
    //APP前端登录
    String LOGIN_BY_APP = "login.json";

    /**
     * AppAction has no method of this name; its sendSmsCode4ResetPassword takes the same single
     * phone argument.
     */
    String SEND_SMS_CODE_FOR_GET_LOGIN_PASSWORD = "service.sendSmsCode4GetLoginPassword";

    /**
     * AppAction's resetLoginPassword takes the phone, newPass and code arguments of
     * findPassByPhone in the same order.
     */
    String FIND_PASS_BY_PHONE = "customer.findPassByPhone";

    //初始化支付密码
    String INIT_PAYPASS = "customer.initPayPass";

    //获取client前端顾客信息(包括代理人和企业负责人信息)
    String GET_BCLIENT_CUSTOMER = "customer.getCustomer";

    //收藏
    String ADD_FAVORITE = "method=customer.addFavorite";

    String QUERY_INDUSTRY_GROUP = "method=admin.queryIndustryGroup";

    /**
     * publishCoupon and editCoupon both send a coupon JSON string, but publishing yields an
     * Integer and editing only a Boolean.
     */
    String PUBLISH_COUPON = "saveCustomerCoupons.json";

    String EDIT_COUPON = "updateCustomerCoupons.json";

    String UPDATE_CUSTOMER = "updateCustomer.json";

    String UPLOAD = "method=file.upload";

    String SEARCH_COUPON_4_PAGE = "searchCoupon4Page.json";

    String LIST_COUPON_WALLET = "customer.listCouponWallet";

    //定位获取到学校信息
    String GET_POSITION_BY_SCHOOL = "school/position.json";

    /**
     * Same file name as XYApi.GET_TOPIC_ITEM_DETAIL but without its customers/ directory, and both
     * interfaces declare getTopicItemDetail(String), so check which constant goes with which call.
     */
    String GET_TOPIC_ITEM_DETAIL = "getTopicItemDetail.json";

    String GET_ADDRESS = "method=custAddress.get";

    String LIST_COUPON = "issue.listNewCoupon";

    // 获取企业钱包余额
    String GET_CUSTOMER_WALLET = "customer.getCustomerWallet";

    String LIST_COUPON_MODEL = "custQuery.listCouponModel";

    String END_VERIFICATION_DELIVERY = "method=verification.endVerificationDelivery";

    String GET_VERIFICATION_DELIVERY = "method=verification.getVerificationDelivery";

    String START_VERIFICATION_DELIVERY = "method=verification.startVerificationDelivery";

    String VIEW_CUSTOMER_COUPON_BY_ID = "viewCustomerCouponById.json";

    String VIEW_COUPON_MODEL = "method=issue.viewCouponModel";

    String ACTIVATE_COUPON = "activateCoupon.json";

    String INACTIVATE_COUPON = "inactivateCoupon.json";

    String ADD_COMMENT = "method=customer.addComment";

    String GET_PREFERENTIAL_COUPON = "customer.getPreferentialCoupon";

    String LIST_COUPON_STORE = "method=issue.listCouponStore";

    String LIST_MY_RECEIVED_ORDER = "listMyReceivedOrder.json";

    String QUERY_INMESSAGE = "customer.queryInmessage";

    String READ_MESSAGE = "customer.readMessage";

    String MY_UNFINISHED_ORDER = "myUnfinishedOrder.json";

    /**
     * This value has a lowercase f, unlike the other two order files.
     */
    String MY_FINISHED_ORDER = "myfinishedOrder.json";

    /**
     * The file name spells Cancelled with two l's, while the constant and myCanceledOrder use one.
     */
    String MY_CANCELED_ORDER = "myCancelledOrder.json";

    String LIST_ORDER = "customer.listOrder";

    String LIST_MY_CUSTOMER_COUPON = "listMyCustomerCoupon4Page.json";

    String LIST_CUSTOMER_COUPONS_FOR_PAGE = "listCustomerCouponsForPage.json";

    String REALNAME_AUTH = "customer.realnameAuth";

    String CHECK_CUST_EXIST = "customer.checkCustExist";

    String CREATE_CUSTOMER_ORDER_BY_WX_PAY = "createCustomerOrderByWxPay.json";

    String CREATE_CUSTOMER_ORDER_BY_ALIPAY = "createCustomerOrderByAliPay.json";

    String BEHAVIOR = "topic/behavior.json";

    String CREATE_CUSTOMER_ORDER = "createCustomerOrder.json";

    String LIST_RECOMMEND_COUPONS = "listRecommendCoupons.json";

    String CALC_CUST_COUPON_PRICE = "calcCustCouponPrice.json";

    String CALC_PRICE = "customer.calcPrice";

    String CHANGE_ORDER_PRICE = "changeOrderPrice.json";

    String PAY_APP_ORDER_BY_WX = "payment.payAppOrderByWX";

    /**
     * This is distinct from KcuponApi.CANCLE_ORDER. This call takes an int id plus the customer id.
     */
    String CANCEL_ORDER = "cancelOrder.json";
    String CONFIRM_ORDER = "confirmOrder.json";

    ApiResponse<Boolean> activateCoupon(int couponId);

    ApiResponse<Void> addComment(String orderId, String loginName, int couponModelId, int score, String content, String isHidden, int verificationId);

    ApiResponse<Void> addFavorite(String loginName, int couponModelId);

    /**
     * Declares a Boolean result, while AppAction.behavior hands its callback Void.
     */
    ApiResponse<Boolean> behavior(String topicId, String customerId, String behaviorType);

    ApiResponse<Double> calcCustCouponPrice(int custCouponId, int count);

    ApiResponse<Map<String, Object>> calcPrice(String loginName, int buyModelId, int buyModelCnt, int usePlusModelId);

    ApiResponse<Boolean> cancelOrder(int orderId, String xyCustomerId);

    ApiResponse<Boolean> changeOrderPrice(String customerId, int orderId, double price);

    ApiResponse<CustomerBO> checkCustExist(String loginName);

    ApiResponse<Boolean> confirmOrder(int orderId);

    /**
     * payPass follows couponId here but precedes it in AppAction.createCustomerOrder; the types
     * differ, so a positional mismatch fails to compile.
     */
    ApiResponse<String> createCustomerOrder(String phone, int couponId, String payPass, int count);

    ApiResponse<OrderInfo> createCustomerOrderByAliPay(String phone, int couponId, int count);

    /**
     * appId precedes mchId here, the reverse of payAppOrderByWX; both are Strings, so swapping
     * them compiles without error.
     */
    ApiResponse<OrderInfo> createCustomerOrderByWxPay(String phone, int couponId, int count, String appId, String mchId);

    ApiResponse<Boolean> editCoupon(String couponJson);

    ApiResponse<Void> endVerificationDelivery(int verificationId);

    ApiResponse<Void> findPassByPhone(String phone, String newPass, String code);

    ApiResponse<AddressModel> getAddress(String loginName);

    ApiResponse<BClientCustomerBO> getBClientCustomer(String loginName);

    ApiResponse<WalletModel> getCustomerWallet(String loginName);

    ApiResponse<AddressModel> getPositionBySchool(int schoolId);

    ApiResponse<Map<String, List<CouponModel>>> getPreferentialCoupon(String loginName, int cashModelId, int count);

    /**
     * Delivers a String result, while sendSmsCode4Register below returns Void for the same mobile
     * argument.
     */
    ApiResponse<String> getSmsCode4Register(String mobile);

    ApiResponse<List<CouponBO>> getTopicItemDetail(String topicId);

    ApiResponse<DeliveryModel> getVerificationDelivery(int verificationId);

    ApiResponse<Boolean> inactivateCoupon(int couponId);

    ApiResponse<Void> initPayPass(String loginName, String loginPassword, String payPassword);

    /**
     * The seven arguments match AppAction.listCouponModel in order, with pageIndex before
     * pageSize, unlike listOrder.
     */
    ApiResponse<List<CouponBO>> listCouponModel(String keyword, int modelType, int listType, int industryId, int pageIndex, int pageSize, int locationId);

    ApiResponse<List<CouponStore>> listCouponStore(int couponId);

    ApiResponse<List<CouponModel>> listCouponWallet(String loginName, String keyword, int state, int type, int pageIndex, int pageSize);

    /**
     * keyword and pageSize are absent from AppAction.listCustomerCoupons, which takes only
     * customerId and pageIndex.
     */
    ApiResponse<List<CustomerCouponBO>> listCustomerCouponsForPage(String customerId, String keyword, int pageIndex, int pageSize);

    /**
     * AppAction.listMyPublishedCoupons takes customerId, state and pageIndex but no pageSize.
     */
    ApiResponse<List<CustomerCouponBO>> listMyCustomerCoupon(String customerId, String state, int pageIndex, int pageSize);

    ApiResponse<List<CustCouponOrderBO>> listMyReceivedOrder(String customerId, int status, int pageIndex, int pageSize);

    /**
     * pageSize precedes pageIndex here, the reverse of AppAction.listOrder; both are ints, so page
     * 2 of size 10 passed positionally from AppAction arrives as size 2, page 10.
     */
    ApiResponse<List<OrderModel>> listOrder(String loginName, String keyWords, String state, int pageSize, int pageIndex);

    ApiResponse<List<CustomerCouponBO>> listRecommendCoupons(String customerId);

    /**
     * loginType, deviceId and version have no counterpart among AppAction.loginByApp's arguments.
     */
    ApiResponse<Void> loginByApp(String phone, String password, int loginType, String deviceId, String version);

    /**
     * The three my*Order calls share one shape; AppAction.listMyOrders instead takes a type code
     * and no pageSize.
     */
    ApiResponse<List<CustCouponOrderBO>> myCanceledOrder(String customerId, int pageIndex, int pageSize);

    ApiResponse<List<CustCouponOrderBO>> myFinishedOrder(String customerId, int pageIndex, int pageSize);

    ApiResponse<List<CustCouponOrderBO>> myUnfinishedOrder(String customerId, int pageIndex, int pageSize);

    ApiResponse<String> payAppOrderByWX(String orderNumber, String mchId, String appId);

    ApiResponse<Integer> publishCoupon(String couponJson);

    /**
     * The only call in this interface that takes no arguments.
     */
    ApiResponse<List<IndustryGroupModel>> queryIndustryGroup();

    ApiResponse<List<MessageBO>> queryInmessage(String phone, int pageIndex, int pageSize, String state);

    ApiResponse<Void> readMessage(String loginName, int messageId);

    ApiResponse<Integer> realnameAuth(String loginName, String name, String idnum, String idPicUrl, String idBackPicUrl);

    /**
     * password precedes schoolId here, the reverse of AppAction.registerByPhone.
     */
    ApiResponse<Void> registerByPhone(String phone, String code, String password, int schoolId);

    ApiResponse<List<CouponBO>> searchCoupon4Page(String customerId, String category, String searchKey, int pageIndex, int pageSize);

    ApiResponse<Void> sendSmsCode4GetLoginPassword(String phone);

    ApiResponse<Void> sendSmsCode4Register(String mobile);

    /**
     * Same eleven arguments in the same order as AppAction.startVerificationDelivery.
     */
    ApiResponse<String> startVerificationDelivery(int verificationId, int provinceId, String provinceName, int cityId, String cityName, int countyId,
            String countyName, String address, String addressee, String linkPhone, String remark);

    ApiResponse<Boolean> updateCustomer(String customerJson);

    ApiResponse<String> upload(String file, String fileName);

    ApiResponse<CouponModel> viewCouponModel(int couponId, String loginName, int channelId);

    ApiResponse<CustomerCouponBO> viewCustomerCouponById(int custCouponId);
}
