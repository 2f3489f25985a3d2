/*
 * Declares the customer-facing service operations of the app. Each method takes its request
 * arguments plus a CallbackListener typed to the result it delivers, with Void where no value
 * comes back. Some methods also return a NetworkTask of that same type, while the rest return
 * void. The operations match by name calls declared on Api, KcuponApi and XYApi. Several differ
 * from those declarations in argument order, argument count or result type, as noted at each
 * method, so arguments must be forwarded by name rather than by position.
 */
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

public interface AppAction {

    /**
     * schoolId comes before password here, while Api.registerByPhone takes password before
     * schoolId; the types differ, so a positional swap fails to compile instead of misrouting the
     * values.
     */
    void registerByPhone(String phone, String code, int schoolId, String password, CallbackListener<Void> callback);

    /**
     * Reports only completion, whereas getSmsCode4Register below delivers a String result for a
     * mobile argument.
     */
    void sendSmsCode(String mobile, CallbackListener<Void> callback);

    void loginByApp(String phone, String password, CallbackListener<Void> callback);

    /**
     * Takes the same three identifiers in the same order as XYApi.getCustomer.
     */
    void getCustomer(String phone, String xyCustomerId, String customerId, CallbackListener<CustomerBO> callback);

    void getSchool(CallbackListener<List<SchoolModel>> callback);

    void getTopics(int pageIndex, int pageSize, String typeOfTopics, CallbackListener<List<Topics>> callback);

    /**
     * Spelled Positon here, while the Api call is getPositionBySchool.
     */
    void getPositonBySchool(int schoolId, CallbackListener<AddressModel> callback);

    void getAddress(String loginName, CallbackListener<AddressModel> callback);

    /**
     * pageIndex precedes pageSize here but follows it in Api.listOrder; both are ints, so a
     * positional swap compiles and requests the wrong page, e.g. index 1 with size 20 would arrive
     * as index 20 with size 1.
     */
    void listOrder(String loginName, String keyWords, String state, int pageIndex, int pageSize, CallbackListener<List<OrderModel>> callback);

    void queryIndustryGroup(CallbackListener<List<IndustryGroupModel>> callback);

    /**
     * The result is an Integer, unlike editCoupon, whose callback receives only a Boolean for a
     * coupon JSON string.
     */
    void publishCoupon(String couponJson, CallbackListener<Integer> callback);

    void startVerificationDelivery(int verificationId, int provinceId, String provinceName, int cityId, String cityName, int countyId, String countyName, String address, String addressee, String linkPhone, String remark, CallbackListener<String> callback);

    void getVerificationDelivery(int verificationId, CallbackListener<DeliveryModel> callback);

    void endVerificationDelivery(int verificationId, CallbackListener<Void> callback);

    /**
     * Takes no keyword or page size, although Api.listCustomerCouponsForPage declares both.
     */
    void listCustomerCoupons(String customerId, int pageIndex, CallbackListener<List<CustomerCouponBO>> callback);

    void listCouponWallet(String loginName, String keyword, int state, int type, int pageIndex, int pageSize, CallbackListener<List<CouponModel>> callback);

    void editCoupon(String couponJson, CallbackListener<Boolean> callback);

    NetworkTask<List<CouponStore>> listCouponStore(int couponId, CallbackListener<List<CouponStore>> callback);

    void activateCoupon(int couponId, CallbackListener<Boolean> callback);

    void inactivateCoupon(int couponId, CallbackListener<Boolean> callback);

    void getCustomerWallet(String loginName, CallbackListener<WalletModel> callback);

    /**
     * orderState lines up with the status argument of Api.listMyReceivedOrder, which also requires
     * a pageSize that is absent here.
     */
    void listMyReceiveCoupons(String customerId, int orderState, int pageIndex, CallbackListener<List<CustCouponOrderBO>> callback);

    void addComment(String orderId, String loginName, int couponModelId, int score, String content, String isHidden, int verificationId, CallbackListener<Void> callback);

    void listComment(int couponId, int pageIndex, int pageSize, CallbackListener<List<CommentModel>> callback);

    void getBClientCustomer(String loginName, CallbackListener<BClientCustomerBO> callback);

    void addFavorite(String loginName, int couponModelId, CallbackListener<Void> callback);

    /**
     * createQrCode takes the same first four arguments but no plusModelId.
     */
    void createCouponOrderNow(String loginName, int couponId, int quantity, int channelId, int plusModelId, CallbackListener<CreatedOrderModel> callback);

    void viewCustomerCoupon(int custCouponId, CallbackListener<CustomerCouponBO> callback);

    void listMyPublishedCoupons(String customerId, String state, int pageIndex, CallbackListener<List<CustomerCouponBO>> callback);

    void getSmsCode4Register(String mobile, CallbackListener<String> callback);

    void upload(String file, String fileName, CallbackListener<String> callback);

    void initPayPass(String loginName, String loginPassword, String payPassword, CallbackListener<Void> callback);

    void listRecommendCoupons(String customerId, CallbackListener<List<CustomerCouponBO>> callback);

    void listHotCoupon(int pageSize, int pageIndex, CallbackListener<List<CouponModel>> callback);

    NetworkTask<List<CouponBO>> listCouponModel(String keyword, int modelType, int listType, int industryId, int pageIndex, int pageSize, int locationId, CallbackListener<List<CouponBO>> callback);

    void viewCouponModel(int couponId, String loginName, int channelId, CallbackListener<CouponModel> callback);

    /**
     * Api instead declares three separate order lists (unfinished, finished, canceled) that each
     * also take a pageSize, while this takes one type code and no page size.
     */
    void listMyOrders(int type, String customerId, int pageIndex, CallbackListener<List<CustCouponOrderBO>> callback);

    NetworkTask<Map<String, List<CouponModel>>> getPreferentialCoupon(String loginName, int cashModelId, int count, CallbackListener<Map<String, List<CouponModel>>> callback);

    /**
     * Takes the single phone argument of Api.sendSmsCode4GetLoginPassword under a different name.
     */
    void sendSmsCode4ResetPassword(String phone, CallbackListener<Void> callback);



    /**
     * cancleOrder and cancelOrder are two separate calls with different argument types.
     */
    void cancleOrder(String loginName, String orderNumber, CallbackListener<Void> callback);

    /**
     * Its Boolean result follows Api.cancelOrder, while the cancleOrder above reports Void like
     * KcuponApi.cancleOrder.
     */
    void cancelOrder(int orderId, String xyCustomerId, CallbackListener<Boolean> callback);

    void confirmOrder(int orderId, CallbackListener<Boolean> callback);

    void changeOrderPrice(String customerId, int orderId, double price, CallbackListener<Boolean> callback);


    void createQrCode(String loginName, int couponId, int quantity, int channelId, CallbackListener<VerificationModel> callback);

    NetworkTask<String> createCouponPackageOrder(String loginName, String couponPackageId, CallbackListener<String> callback);

    /**
     * mchId precedes appId here, but createCustomerOrderByWxPay takes appId first; both are
     * Strings, so mixing them up still compiles.
     */
    NetworkTask<String> payAppOrderByWX(String orderNumber, String mchId, String appId, CallbackListener<String> callback);

    void payByWallet(String orderNumber, String loginName, String payPass, CallbackListener<OrderInfo> callback);

    void getContour(CallbackListener<List<ContourMap>> callback);

    /**
     * The callback gets Void even though Api.behavior declares a Boolean result.
     */
    void behavior(String topicId, String customerId, String behaviorType, CallbackListener<Void> callback);

    /**
     * Same phone, newPass and code arguments in the same order as Api.findPassByPhone.
     */
    void resetLoginPassword(String phone, String newPass, String code, CallbackListener<Void> callback);

    NetworkTask<Map<String, Object>> calcPrice(String loginName, int buyModelId, int buyModelCnt, int usePlusModelId, CallbackListener<Map<String, Object>> callback);

    /**
     * payPass is second here but third in Api.createCustomerOrder, where it follows couponId.
     */
    NetworkTask<String> createCustomerOrder(String phone, String payPass, int couponId, int count, CallbackListener<String> callback);

    NetworkTask<List<CouponBO>> getTopicItemDetail(String topicId, CallbackListener<List<CouponBO>> callback);

    NetworkTask<List<CouponBO>> searchCoupon4Page(String customerId, String category, String searchKey, int pageIndex, int pageSize, CallbackListener<List<CouponBO>> callback);

    NetworkTask<Double> calcCustCouponPrice(int custCouponId, int count, CallbackListener<Double> callback);

    NetworkTask<OrderInfo> createCustomerOrderByWxPay(String phone, int couponId, int count, String appId, String mchId, CallbackListener<OrderInfo> callback);

    NetworkTask<OrderInfo> createCustomerOrderByAliPay(String phone, int couponId, int count, CallbackListener<OrderInfo> callback);

    /**
     * couponId precedes loginName here, the reverse of KcuponApi.addFreeCoupon.
     */
    NetworkTask<OrderInfo> addFreeCoupon(int couponId, String loginName,int quantity,int channelId, CallbackListener<OrderInfo> callback);

    NetworkTask<Void> readMessage(String loginName, int messageId, CallbackListener<Void> callback);

    NetworkTask<CustomerIncomeBO> queryXyIncome(String customerId, CallbackListener<CustomerIncomeBO> callback);

    NetworkTask<Boolean> updateCustomer(String customerJson, CallbackListener<Boolean> callback);

    NetworkTask<List<MessageBO>> queryInmessage(String phone, int pageIndex, int pageSize, String state, CallbackListener<List<MessageBO>> callback);

    /**
     * The Integer result matches Api.realnameAuth, which takes the same five strings in the same
     * order.
     */
    NetworkTask<Integer> realnameAuth(String loginName, String name, String idnum, String idPicUrl, String idBackPicUrl, CallbackListener<Integer> callback);

    NetworkTask<CustomerBO> checkCustExist(String loginName, CallbackListener<CustomerBO> callback);
}
