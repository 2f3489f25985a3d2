package com.sysavio.action;

import com.sysavio.api.utils.NetworkTask;
import com.sysavio.model.AddressModel;
import com.sysavio.model.BClientCustomerBO;
import com.sysavio.model.CommentModel;
import com.sysavio.model.ContourMap;
import com.sysavio.model.CouponBO;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CouponStore;
import com.sysavio.model.CreatedOrderModel;
import com.sysavio.model.CustCouponOrderBO;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.CustomerIncomeBO;
import com.sysavio.model.DeliveryModel;
import com.sysavio.model.IndustryGroupModel;
import com.sysavio.model.MessageBO;
import com.sysavio.model.OrderInfo;
import com.sysavio.model.OrderModel;
import com.sysavio.model.SchoolModel;
import com.sysavio.model.Topics;
import com.sysavio.model.VerificationModel;
import com.sysavio.model.WalletModel;

import java.util.List;
import java.util.Map;

/**
 * Results come back through the CallbackListener, not the return value. Methods that return a
 * NetworkTask also give the caller a handle for the request. The void ones give no handle, so the
 * callback is the only way to see the outcome.
 */
public interface AppAction {

    /**
     * fId comes before askCode here, but Api.registerByPhone takes askCode before fId, so map
     * these arguments by name, not by position.
     */
    void registerByPhone(String phone, String password, int fId, String askCode, CallbackListener<Void> callback);

    void sendSmsCode(String mobile, CallbackListener<Void> callback);

    /**
     * Only phone and password come from the caller. Api.loginByApp also needs loginType, deviceId
     * and version, so an implementation has to supply those itself.
     */
    void loginByApp(String phone, String password, CallbackListener<Void> callback);

    void getCustomer(String customerId, String name, String phone, CallbackListener<CustomerBO> callback);

    void getSchool(CallbackListener<List<SchoolModel>> callback);

    void getTopics(int pageIndex, int pageSize, String keyword, CallbackListener<List<Topics>> callback);

    void getPositonBySchool(int schoolId, CallbackListener<AddressModel> callback);

    void getAddress(String addressId, CallbackListener<AddressModel> callback);

    void listOrder(String customerId, String orderNo, String couponName, int pageIndex, int pageSize, CallbackListener<List<OrderModel>> callback);

    void queryIndustryGroup(CallbackListener<List<IndustryGroupModel>> callback);

    /**
     * The coupon arrives already serialized as a JSON string, and the result is an Integer.
     * editCoupon takes the same string form but reports a Boolean.
     */
    void publishCoupon(String couponJson, CallbackListener<Integer> callback);

    void startVerificationDelivery(int orderId, int deliveryType, String name, int serverId, String address, int storeId, String storeName, String remark, String bookingDate, String bookingTime, String templateId, CallbackListener<String> callback);

    void getVerificationDelivery(int deliveryId, CallbackListener<DeliveryModel> callback);

    void endVerificationDelivery(int deliveryId, CallbackListener<Void> callback);

    /**
     * This call takes no pageSize, unlike listCouponWallet, so the caller cannot choose the page
     * size.
     */
    void listCustomerCoupons(String customerId, int pageIndex, CallbackListener<List<CustomerCouponBO>> callback);

    void listCouponWallet(String customerId, String keyword, int couponType, int couponStatus, int pageIndex, int pageSize, CallbackListener<List<CouponModel>> callback);

    void editCoupon(String couponJson, CallbackListener<Boolean> callback);

    NetworkTask<List<CouponStore>> listCouponStore(int couponId, CallbackListener<List<CouponStore>> callback);

    void activateCoupon(int couponId, CallbackListener<Boolean> callback);

    void inactivateCoupon(int couponId, CallbackListener<Boolean> callback);

    void getCustomerWallet(String customerId, CallbackListener<WalletModel> callback);

    void listMyReceiveCoupons(String customerId, int pageIndex, int pageSize, CallbackListener<List<CustCouponOrderBO>> callback);

    void addComment(String customerId, String couponIds, int orderId, int score, String title, String content, int isAnonymous, CallbackListener<Void> callback);

    void listComment(int couponId, int pageIndex, int pageSize, CallbackListener<List<CommentModel>> callback);

    void getBClientCustomer(String customerId, CallbackListener<BClientCustomerBO> callback);

    void addFavorite(String customerId, int favoriteType, CallbackListener<Void> callback);

    void createCouponOrderNow(String customerId, int couponId, int quantity, int payType, int ownerId, CallbackListener<CreatedOrderModel> callback);

    void viewCustomerCoupon(int custCouponId, CallbackListener<CustomerCouponBO> callback);

    void listMyPublishedCoupons(String customerId, String keyword, int pageIndex, CallbackListener<List<CustomerCouponBO>> callback);

    /**
     * This differs from sendSmsCode, which reports Void. This one hands back a String result.
     */
    void getSmsCode4Register(String mobile, CallbackListener<String> callback);

    /**
     * The file content is passed as a String, not as bytes, so callers must turn the file into
     * text before calling.
     */
    void upload(String fileName, String fileStream, CallbackListener<String> callback);

    void initPayPass(String customerId, String payPass, String certNo, CallbackListener<Void> callback);

    void listRecommendCoupons(String keyword, CallbackListener<List<CustomerCouponBO>> callback);

    void listHotCoupon(int pageIndex, int pageSize, CallbackListener<List<CouponModel>> callback);

    NetworkTask<List<CouponBO>> listCouponModel(String customerId, int industryId, int schoolId, int sort, int couponType, int pageIndex, int pageSize, CallbackListener<List<CouponBO>> callback);

    void viewCouponModel(int couponId, String customerId, int storeId, CallbackListener<CouponModel> callback);

    /**
     * Api has no order list keyed by an int type. It has separate unfinished, finished and
     * canceled order calls.
     */
    void listMyOrders(int type, String customerId, int pageIndex, CallbackListener<List<CustCouponOrderBO>> callback);

    NetworkTask<Map<String, List<CouponModel>>> getPreferentialCoupon(String customerId, int couponId, int modelType, CallbackListener<Map<String, List<CouponModel>>> callback);

    void sendSmsCode4ResetPassword(String phone, CallbackListener<Void> callback);



    /**
     * cancleOrder and cancelOrder are two separate calls with different argument types.
     */
    void cancleOrder(String customerId, String orderId, CallbackListener<Void> callback);

    void cancelOrder(int orderId, String reason, CallbackListener<Boolean> callback);

    void confirmOrder(int orderId, CallbackListener<Boolean> callback);

    void changeOrderPrice(String customerId, int orderId, double price, CallbackListener<Boolean> callback);


    void createQrCode(String customerId, int couponId, int quantity, int storeId, CallbackListener<VerificationModel> callback);

    NetworkTask<String> createCouponPackageOrder(String customerId, String couponIds, CallbackListener<String> callback);

    NetworkTask<String> payAppOrderByWX(String orderId, String openId, String trandType, CallbackListener<String> callback);

    void payByWallet(String orderId, String customerId, String payPass, CallbackListener<OrderInfo> callback);

    void getContour(CallbackListener<List<ContourMap>> callback);

    void behavior(String phone, String customerId, String topicIds, CallbackListener<Void> callback);

    void resetLoginPassword(String phone, String newPass, String certNo, CallbackListener<Void> callback);

    NetworkTask<Map<String, Object>> calcPrice(String customerId, int couponId, int quantity, int storeId, CallbackListener<Map<String, Object>> callback);

    /**
     * couponId is a String here and comes before quantity, but Api.createCustomerOrder takes
     * quantity first, so map these by name.
     */
    NetworkTask<String> createCustomerOrder(String customerId, String couponId, int quantity, int storeId, CallbackListener<String> callback);

    NetworkTask<List<CouponBO>> getTopicItemDetail(String topicId, CallbackListener<List<CouponBO>> callback);

    NetworkTask<List<CouponBO>> searchCoupon4Page(String customerId, String couponName, String sort, int couponType, int pageIndex, CallbackListener<List<CouponBO>> callback);

    NetworkTask<Double> calcCustCouponPrice(int custCouponId, int storeId, CallbackListener<Double> callback);

    NetworkTask<OrderInfo> createCustomerOrderByWxPay(String customerId, int couponId, int quantity, String openId, String tradeType, CallbackListener<OrderInfo> callback);

    NetworkTask<OrderInfo> createCustomerOrderByAliPay(String customerId, int couponId, int quantity, CallbackListener<OrderInfo> callback);

    NetworkTask<OrderInfo> addFreeCoupon(int couponId, String customerId,int quantity,int storeId, CallbackListener<OrderInfo> callback);

    NetworkTask<Void> readMessage(String customerId, int messageId, CallbackListener<Void> callback);

    NetworkTask<CustomerIncomeBO> queryXyIncome(String customerId, CallbackListener<CustomerIncomeBO> callback);

    NetworkTask<Boolean> updateCustomer(String customerJson, CallbackListener<Boolean> callback);

    NetworkTask<List<MessageBO>> queryInmessage(String customerId, int pageIndex, int pageSize, String mType, CallbackListener<List<MessageBO>> callback);

    NetworkTask<Integer> realnameAuth(String customerId, String name, String bankCard, String certNo, String advMobile, CallbackListener<Integer> callback);

    NetworkTask<CustomerBO> checkCustExist(String customerNo, CallbackListener<CustomerBO> callback);
}
