/*
 * Adapts the app's request interface to three HTTP API clients. Each public method captures its
 * arguments in final locals and wraps one client call in an anonymous NetworkTask whose run()
 * returns an ApiResponse. It then hands the caller's CallbackListener to that task and starts it
 * with execute(). One shared instance, created on the first getInstance call, owns the three
 * clients built from two server addresses. It also holds the application Context that loginByApp
 * reads the device id and app version from. Some methods fix the page size, reorder arguments or
 * drop the payload, and some return the started task instead of void.
 */
package com.sysavio.action.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.api.Api;
import com.sysavio.api.ApiResponse;
import com.sysavio.api.KcuponApi;
import com.sysavio.api.XYApi;
import com.sysavio.api.impl.ApiImpl;
import com.sysavio.api.impl.KcuponApiImpl;
import com.sysavio.api.impl.XYApiImpl;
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
 * AppAction 的实现：每个请求在 NetworkTask 中调用对应的 Api，结果通过 CallbackListener 返回
 */
public class AppActionImpl implements AppAction {

    /** 登录类型：Android */
    private static final int LOGIN_TYPE_ANDROID = 1;

    /** 列表接口的每页条数 */
    private static final int PAGE_SIZE = 20;

    /** listMyOrders 的 type，与 OrderListFragment 的 TYPE_PENDING、TYPE_FINISHED、TYPE_CANCELED 一致 */
    private static final int ORDER_FINISHED = 1;
    /**
     * listMyOrders treats only 1 and this value specially; any other type, including 0, falls
     * through to the unfinished-order list.
     */
    private static final int ORDER_CANCELED = 2;

    /**
     * Set once inside the synchronized getInstance and read only there, so that lock covers every
     * access; it is never reset.
     */
    private static AppActionImpl instance;

    /**
     * Application context (see getInstance); only loginByApp uses it, to read ANDROID_ID and the
     * package version name.
     */
    private final Context context;
    /**
     * ApiImpl receives both the XY and the QK address; most methods in this class go through this
     * client.
     */
    private final Api api;
    /**
     * Client for the XY address alone; used by getCustomer, getSchool, getTopics, listComment,
     * getTopicItemDetail and queryXyIncome.
     */
    private final XYApi xyApi;
    /**
     * Client for the QK address alone; used by createCouponOrderNow, listHotCoupon, cancleOrder,
     * createQrCode, createCouponPackageOrder, payByWallet, getContour and addFreeCoupon.
     */
    private final KcuponApi kcuponApi;

    /**
     * Private, so getInstance is the only way in; the three clients are built here once and keep
     * these addresses for as long as the instance lives.
     */
    private AppActionImpl(Context context, String xyApiAddress, String qkApiAddress) {
        this.context = context;
        this.api = new ApiImpl(xyApiAddress, qkApiAddress);
        this.xyApi = new XYApiImpl(xyApiAddress);
        this.kcuponApi = new KcuponApiImpl(qkApiAddress);
    }

    /**
     * 获取单例，第一次调用时按传入的地址创建
     */
    public static synchronized AppAction getInstance(Context context, String xyApiAddress, String qkApiAddress) {
        // Arguments of later calls are ignored: if the first call used addresses A and B, a later
        // call with C and D still gets the A/B instance.
        if (instance == null) {
            // The application context is stored rather than the one passed in, so the static
            // instance does not keep an Activity or other short-lived context reachable.
            instance = new AppActionImpl(context.getApplicationContext(), xyApiAddress, qkApiAddress);
        }
        return instance;
    }

    /**
     * 复制 success、event 和 msg，不带 obj
     */
    private static ApiResponse<Void> toVoid(ApiResponse<?> response) {
        // The copy constructor leaves both obj and objList null, so a response of any payload type
        // can go to a Void callback without an unchecked cast.
        return new ApiResponse<Void>(response);
    }

    @Override
    public void registerByPhone(final String phone, final String code, final int schoolId, final String password, CallbackListener<Void> callback) {
        // The API takes password before schoolId, unlike this method's signature; because one is a
        // String and the other an int, a wrong order would fail to compile.
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // 按参数名对应
                return api.registerByPhone(phone, code, password, schoolId);
            }
        }.execute();
    }

    @Override
    public void sendSmsCode(final String mobile, CallbackListener<Void> callback) {
        // Like every void method here, the started task is not kept, so the caller gets no handle
        // on it afterward.
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // The callback receives no payload here; getSmsCode4Register below calls a
                // differently named API method and passes its String result on.
                return api.sendSmsCode4Register(mobile);
            }
        }.execute();
    }

    @Override
    public void loginByApp(final String phone, final String password, CallbackListener<Void> callback) {
        // Read on the calling thread before the task is built, so run() only sees the captured
        // final values.
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry does not abort the login; the request is sent with an empty
            // version string instead.
            versionName = "";
        }
        final String version = versionName;
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // LOGIN_TYPE_ANDROID (1) is the login type this client always sends.
                return api.loginByApp(phone, password, LOGIN_TYPE_ANDROID, deviceId, version);
            }
        }.execute();
    }

    @Override
    public void getCustomer(final String phone, final String xyCustomerId, final String customerId, CallbackListener<CustomerBO> callback) {
        // All three identifiers go to the XY-address client as given; none is checked for null or
        // empty here.
        new NetworkTask<CustomerBO>(callback) {
            @Override
            public ApiResponse<CustomerBO> run() {
                return xyApi.getCustomer(phone, xyCustomerId, customerId);
            }
        }.execute();
    }

    @Override
    public void getSchool(CallbackListener<List<SchoolModel>> callback) {
        new NetworkTask<List<SchoolModel>>(callback) {
            @Override
            public ApiResponse<List<SchoolModel>> run() {
                return xyApi.getSchools();
            }
        }.execute();
    }

    @Override
    public void getTopics(final int pageIndex, final int pageSize, final String typeOfTopics, CallbackListener<List<Topics>> callback) {
        // Unlike the fixed-size lists, here the caller chooses pageSize; typeOfTopics is forwarded
        // as a String.
        new NetworkTask<List<Topics>>(callback) {
            @Override
            public ApiResponse<List<Topics>> run() {
                return xyApi.getTopics(pageIndex, pageSize, typeOfTopics);
            }
        }.execute();
    }

    @Override
    public void getPositonBySchool(final int schoolId, CallbackListener<AddressModel> callback) {
        new NetworkTask<AddressModel>(callback) {
            @Override
            public ApiResponse<AddressModel> run() {
                return api.getPositionBySchool(schoolId);
            }
        }.execute();
    }

    @Override
    public void getAddress(final String loginName, CallbackListener<AddressModel> callback) {
        new NetworkTask<AddressModel>(callback) {
            @Override
            public ApiResponse<AddressModel> run() {
                return api.getAddress(loginName);
            }
        }.execute();
    }

    @Override
    public void listOrder(final String loginName, final String keyWords, final String state, final int pageIndex, final int pageSize, CallbackListener<List<OrderModel>> callback) {
        // pageSize and pageIndex are both ints, so swapping them compiles without complaint; a
        // caller's pageIndex 2 and pageSize 20 must reach the API as (..., 20, 2).
        new NetworkTask<List<OrderModel>>(callback) {
            @Override
            public ApiResponse<List<OrderModel>> run() {
                // ApiImpl 先取 pageSize，再取 currentPage
                return api.listOrder(loginName, keyWords, state, pageSize, pageIndex);
            }
        }.execute();
    }

    @Override
    public void queryIndustryGroup(CallbackListener<List<IndustryGroupModel>> callback) {
        new NetworkTask<List<IndustryGroupModel>>(callback) {
            @Override
            public ApiResponse<List<IndustryGroupModel>> run() {
                return api.queryIndustryGroup();
            }
        }.execute();
    }

    @Override
    public void publishCoupon(final String couponJson, CallbackListener<Integer> callback) {
        // The coupon arrives already serialized as JSON and is forwarded unparsed; the callback
        // gets the API's Integer result.
        new NetworkTask<Integer>(callback) {
            @Override
            public ApiResponse<Integer> run() {
                return api.publishCoupon(couponJson);
            }
        }.execute();
    }

    @Override
    public void startVerificationDelivery(final int verificationId, final int provinceId, final String provinceName, final int cityId, final String cityName,
            final int countyId, final String countyName, final String address, final String addressee, final String linkPhone,
            final String remark, CallbackListener<String> callback) {
        new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                // Arguments pass through in declaration order; several neighbours share a type
                // (the id/name pairs and the trailing Strings), so only position keeps them apart.
                return api.startVerificationDelivery(verificationId, provinceId, provinceName, cityId, cityName, countyId, countyName, address,
                        addressee, linkPhone, remark);
            }
        }.execute();
    }

    @Override
    public void getVerificationDelivery(final int verificationId, CallbackListener<DeliveryModel> callback) {
        new NetworkTask<DeliveryModel>(callback) {
            @Override
            public ApiResponse<DeliveryModel> run() {
                return api.getVerificationDelivery(verificationId);
            }
        }.execute();
    }

    @Override
    public void endVerificationDelivery(final int verificationId, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.endVerificationDelivery(verificationId);
            }
        }.execute();
    }

    @Override
    public void listCustomerCoupons(final String customerId, final int pageIndex, CallbackListener<List<CustomerCouponBO>> callback) {
        new NetworkTask<List<CustomerCouponBO>>(callback) {
            @Override
            public ApiResponse<List<CustomerCouponBO>> run() {
                // Page size is fixed at PAGE_SIZE (20), so callers supply only the page index.
                return api.listCustomerCouponsForPage(customerId, "", pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public void listCouponWallet(final String loginName, final String keyword, final int state, final int type, final int pageIndex,
            final int pageSize, CallbackListener<List<CouponModel>> callback) {
        new NetworkTask<List<CouponModel>>(callback) {
            @Override
            public ApiResponse<List<CouponModel>> run() {
                // Unlike listOrder, this API takes pageIndex before pageSize, matching this
                // method's own order.
                return api.listCouponWallet(loginName, keyword, state, type, pageIndex, pageSize);
            }
        }.execute();
    }

    @Override
    public void editCoupon(final String couponJson, CallbackListener<Boolean> callback) {
        // Same JSON pass-through as publishCoupon, but the result type is Boolean.
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.editCoupon(couponJson);
            }
        }.execute();
    }

    @Override
    public NetworkTask<List<CouponStore>> listCouponStore(final int couponId, CallbackListener<List<CouponStore>> callback) {
        // Kept in a local so that the task that was started can be returned, unlike the void
        // methods that discard it.
        NetworkTask<List<CouponStore>> task = new NetworkTask<List<CouponStore>>(callback) {
            @Override
            public ApiResponse<List<CouponStore>> run() {
                return api.listCouponStore(couponId);
            }
        };
        // execute() runs before the return, so the caller always receives a task that has already
        // been started.
        task.execute();
        return task;
    }

    @Override
    public void activateCoupon(final int couponId, CallbackListener<Boolean> callback) {
        // Paired with inactivateCoupon below; each sends only the coupon id and reports a Boolean.
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.activateCoupon(couponId);
            }
        }.execute();
    }

    @Override
    public void inactivateCoupon(final int couponId, CallbackListener<Boolean> callback) {
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.inactivateCoupon(couponId);
            }
        }.execute();
    }

    @Override
    public void getCustomerWallet(final String loginName, CallbackListener<WalletModel> callback) {
        new NetworkTask<WalletModel>(callback) {
            @Override
            public ApiResponse<WalletModel> run() {
                return api.getCustomerWallet(loginName);
            }
        }.execute();
    }

    /**
     * OrderListFragment 传入 (customerId, 订单状态, 页码)，每页条数固定
     */
    @Override
    public void listMyReceiveCoupons(final String customerId, final int orderState, final int pageIndex, CallbackListener<List<CustCouponOrderBO>> callback) {
        new NetworkTask<List<CustCouponOrderBO>>(callback) {
            @Override
            public ApiResponse<List<CustCouponOrderBO>> run() {
                return api.listMyReceivedOrder(customerId, orderState, pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public void addComment(final String orderId, final String loginName, final int couponModelId, final int score, final String content,
            final String isHidden, final int verificationId, CallbackListener<Void> callback) {
        // isHidden is a String, not a boolean, and all seven values go through in declaration
        // order.
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.addComment(orderId, loginName, couponModelId, score, content, isHidden, verificationId);
            }
        }.execute();
    }

    @Override
    public void listComment(final int couponId, final int pageIndex, final int pageSize, CallbackListener<List<CommentModel>> callback) {
        // Comments come from the XY-address client, with a page index and size chosen by the
        // caller.
        new NetworkTask<List<CommentModel>>(callback) {
            @Override
            public ApiResponse<List<CommentModel>> run() {
                return xyApi.listComment(couponId, pageIndex, pageSize);
            }
        }.execute();
    }

    @Override
    public void getBClientCustomer(final String loginName, CallbackListener<BClientCustomerBO> callback) {
        new NetworkTask<BClientCustomerBO>(callback) {
            @Override
            public ApiResponse<BClientCustomerBO> run() {
                return api.getBClientCustomer(loginName);
            }
        }.execute();
    }

    @Override
    public void addFavorite(final String loginName, final int couponModelId, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.addFavorite(loginName, couponModelId);
            }
        }.execute();
    }

    @Override
    public void createCouponOrderNow(final String loginName, final int couponId, final int quantity, final int channelId, final int plusModelId,
            CallbackListener<CreatedOrderModel> callback) {
        new NetworkTask<CreatedOrderModel>(callback) {
            @Override
            public ApiResponse<CreatedOrderModel> run() {
                return kcuponApi.createCouponOrderNow(loginName, couponId, quantity, channelId, plusModelId);
            }
        }.execute();
    }

    @Override
    public void viewCustomerCoupon(final int custCouponId, CallbackListener<CustomerCouponBO> callback) {
        // Looks up a single customer coupon by its id through the API's ById variant.
        new NetworkTask<CustomerCouponBO>(callback) {
            @Override
            public ApiResponse<CustomerCouponBO> run() {
                return api.viewCustomerCouponById(custCouponId);
            }
        }.execute();
    }

    @Override
    public void listMyPublishedCoupons(final String customerId, final String state, final int pageIndex, CallbackListener<List<CustomerCouponBO>> callback) {
        new NetworkTask<List<CustomerCouponBO>>(callback) {
            @Override
            public ApiResponse<List<CustomerCouponBO>> run() {
                // state stays a String here, while listMyReceiveCoupons passes an int order state;
                // both fix the page size at PAGE_SIZE.
                return api.listMyCustomerCoupon(customerId, state, pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public void getSmsCode4Register(final String mobile, CallbackListener<String> callback) {
        new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                // Unlike sendSmsCode, the API's String result reaches the callback.
                return api.getSmsCode4Register(mobile);
            }
        }.execute();
    }

    @Override
    public void upload(final String file, final String fileName, CallbackListener<String> callback) {
        // file and fileName are both Strings handed through unchanged; the callback receives the
        // API's String result.
        new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return api.upload(file, fileName);
            }
        }.execute();
    }

    @Override
    public void initPayPass(final String loginName, final String loginPassword, final String payPassword, CallbackListener<Void> callback) {
        // loginName, loginPassword and payPassword keep the same order in both signatures and are
        // all Strings, so only position distinguishes them.
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.initPayPass(loginName, loginPassword, payPassword);
            }
        }.execute();
    }

    @Override
    public void listRecommendCoupons(final String customerId, CallbackListener<List<CustomerCouponBO>> callback) {
        new NetworkTask<List<CustomerCouponBO>>(callback) {
            @Override
            public ApiResponse<List<CustomerCouponBO>> run() {
                return api.listRecommendCoupons(customerId);
            }
        }.execute();
    }

    @Override
    public void listHotCoupon(final int pageSize, final int pageIndex, CallbackListener<List<CouponModel>> callback) {
        new NetworkTask<List<CouponModel>>(callback) {
            @Override
            public ApiResponse<List<CouponModel>> run() {
                // This API takes pageSize first, the same order as this method's parameters, so no
                // reordering is needed.
                return kcuponApi.listHotCoupon(pageSize, pageIndex);
            }
        }.execute();
    }

    @Override
    public NetworkTask<List<CouponBO>> listCouponModel(final String keyword, final int modelType, final int listType, final int industryId,
            final int pageIndex, final int pageSize, final int locationId, CallbackListener<List<CouponBO>> callback) {
        NetworkTask<List<CouponBO>> task = new NetworkTask<List<CouponBO>>(callback) {
            @Override
            public ApiResponse<List<CouponBO>> run() {
                // All seven filters pass through unchanged; pageIndex precedes pageSize here, the
                // reverse of listOrder.
                return api.listCouponModel(keyword, modelType, listType, industryId, pageIndex, pageSize, locationId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public void viewCouponModel(final int couponId, final String loginName, final int channelId, CallbackListener<CouponModel> callback) {
        new NetworkTask<CouponModel>(callback) {
            @Override
            public ApiResponse<CouponModel> run() {
                return api.viewCouponModel(couponId, loginName, channelId);
            }
        }.execute();
    }

    /**
     * type：0 未完成，1 已完成，2 已取消
     */
    @Override
    public void listMyOrders(final int type, final String customerId, final int pageIndex, CallbackListener<List<CustCouponOrderBO>> callback) {
        new NetworkTask<List<CustCouponOrderBO>>(callback) {
            @Override
            public ApiResponse<List<CustCouponOrderBO>> run() {
                // Picks one of three API calls by type: 1 asks for finished orders, 2 for canceled
                // ones, and any other value, such as 0 or -1, for unfinished ones.
                if (type == ORDER_FINISHED) {
                    return api.myFinishedOrder(customerId, pageIndex, PAGE_SIZE);
                } else if (type == ORDER_CANCELED) {
                    return api.myCanceledOrder(customerId, pageIndex, PAGE_SIZE);
                }
                // Fallback path, reached for 0 and for every value other than 1 and 2.
                return api.myUnfinishedOrder(customerId, pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public NetworkTask<Map<String, List<CouponModel>>> getPreferentialCoupon(final String loginName, final int cashModelId, final int count,
            CallbackListener<Map<String, List<CouponModel>>> callback) {
        // The result is a map from String keys to coupon lists, and the started task is returned
        // as in the other task-returning methods.
        NetworkTask<Map<String, List<CouponModel>>> task = new NetworkTask<Map<String, List<CouponModel>>>(callback) {
            @Override
            public ApiResponse<Map<String, List<CouponModel>>> run() {
                return api.getPreferentialCoupon(loginName, cashModelId, count);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public void sendSmsCode4ResetPassword(final String phone, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.sendSmsCode4GetLoginPassword(phone);
            }
        }.execute();
    }

    @Override
    public void cancleOrder(final String loginName, final String orderNumber, CallbackListener<Void> callback) {
        // Both arguments are Strings, so the compiler cannot catch the login name and order number
        // being swapped on the way to the KCupon client.
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // KcuponApiImpl 按 String 解析，这里不带 obj；它先取订单号，再取 loginName
                return toVoid(kcuponApi.cancleOrder(orderNumber, loginName));
            }
        }.execute();
    }

    @Override
    public void cancelOrder(final int orderId, final String xyCustomerId, CallbackListener<Boolean> callback) {
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                // Separate from cancleOrder above: this one uses the shared api client with an int
                // order id and passes the API's Boolean to the callback.
                return api.cancelOrder(orderId, xyCustomerId);
            }
        }.execute();
    }

    @Override
    public void confirmOrder(final int orderId, CallbackListener<Boolean> callback) {
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.confirmOrder(orderId);
            }
        }.execute();
    }

    @Override
    public void changeOrderPrice(final String customerId, final int orderId, final double price, CallbackListener<Boolean> callback) {
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.changeOrderPrice(customerId, orderId, price);
            }
        }.execute();
    }

    @Override
    public void createQrCode(final String loginName, final int couponId, final int quantity, final int channelId, CallbackListener<VerificationModel> callback) {
        // Uses the KCupon client with the same loginName, couponId, quantity, channelId order as
        // createCouponOrderNow, minus plusModelId.
        new NetworkTask<VerificationModel>(callback) {
            @Override
            public ApiResponse<VerificationModel> run() {
                return kcuponApi.createQrCode(loginName, couponId, quantity, channelId);
            }
        }.execute();
    }

    @Override
    public NetworkTask<String> createCouponPackageOrder(final String loginName, final String couponPackageId, CallbackListener<String> callback) {
        // The package id is a String here, unlike the int coupon ids elsewhere.
        NetworkTask<String> task = new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return kcuponApi.createCouponPackageOrder(loginName, couponPackageId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<String> payAppOrderByWX(final String orderNumber, final String mchId, final String appId, CallbackListener<String> callback) {
        NetworkTask<String> task = new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                // The API takes mchId before appId, the same order as this method; both are
                // Strings, so the compiler does not check the order.
                return api.payAppOrderByWX(orderNumber, mchId, appId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public void payByWallet(final String orderNumber, final String loginName, final String payPass, CallbackListener<OrderInfo> callback) {
        new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                return kcuponApi.payByWallet(orderNumber, loginName, payPass);
            }
        }.execute();
    }

    @Override
    public void getContour(CallbackListener<List<ContourMap>> callback) {
        // Takes no arguments; the contour list comes from the KCupon client.
        new NetworkTask<List<ContourMap>>(callback) {
            @Override
            public ApiResponse<List<ContourMap>> run() {
                return kcuponApi.getContour();
            }
        }.execute();
    }

    @Override
    public void behavior(final String topicId, final String customerId, final String behaviorType, CallbackListener<Void> callback) {
        // toVoid throws away the API's Boolean obj, so a caller learns the outcome only from
        // success, event and msg.
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // Api 返回 Boolean，回调只要结果，不带 obj
                return toVoid(api.behavior(topicId, customerId, behaviorType));
            }
        }.execute();
    }

    @Override
    public void resetLoginPassword(final String phone, final String newPass, final String code, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // Arguments keep the order phone, new password, code; the last two are both
                // Strings, so position alone separates them.
                return api.findPassByPhone(phone, newPass, code);
            }
        }.execute();
    }

    @Override
    public NetworkTask<Map<String, Object>> calcPrice(final String loginName, final int buyModelId, final int buyModelCnt, final int usePlusModelId,
            CallbackListener<Map<String, Object>> callback) {
        NetworkTask<Map<String, Object>> task = new NetworkTask<Map<String, Object>>(callback) {
            @Override
            public ApiResponse<Map<String, Object>> run() {
                // The result arrives as a String-keyed map of untyped values.
                return api.calcPrice(loginName, buyModelId, buyModelCnt, usePlusModelId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<String> createCustomerOrder(final String phone, final String payPass, final int couponId, final int count,
            CallbackListener<String> callback) {
        // payPass and couponId swap places on the way to the API; their types differ, so a wrong
        // order would not compile.
        NetworkTask<String> task = new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                // 按参数名对应
                return api.createCustomerOrder(phone, couponId, payPass, count);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<List<CouponBO>> getTopicItemDetail(final String topicId, CallbackListener<List<CouponBO>> callback) {
        // topicId is a String here, as it is in behavior.
        NetworkTask<List<CouponBO>> task = new NetworkTask<List<CouponBO>>(callback) {
            @Override
            public ApiResponse<List<CouponBO>> run() {
                return xyApi.getTopicItemDetail(topicId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<List<CouponBO>> searchCoupon4Page(final String customerId, final String category, final String searchKey, final int pageIndex,
            final int pageSize, CallbackListener<List<CouponBO>> callback) {
        NetworkTask<List<CouponBO>> task = new NetworkTask<List<CouponBO>>(callback) {
            @Override
            public ApiResponse<List<CouponBO>> run() {
                return api.searchCoupon4Page(customerId, category, searchKey, pageIndex, pageSize);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Double> calcCustCouponPrice(final int custCouponId, final int count, CallbackListener<Double> callback) {
        // The price comes back as a Double, unlike calcPrice's map result.
        NetworkTask<Double> task = new NetworkTask<Double>(callback) {
            @Override
            public ApiResponse<Double> run() {
                return api.calcCustCouponPrice(custCouponId, count);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<OrderInfo> createCustomerOrderByWxPay(final String phone, final int couponId, final int count, final String appId,
            final String mchId, CallbackListener<OrderInfo> callback) {
        NetworkTask<OrderInfo> task = new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                // appId goes before mchId here, the opposite of payAppOrderByWX; both are Strings,
                // so each must be kept in its slot by name.
                return api.createCustomerOrderByWxPay(phone, couponId, count, appId, mchId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<OrderInfo> createCustomerOrderByAliPay(final String phone, final int couponId, final int count,
            CallbackListener<OrderInfo> callback) {
        // Same as createCustomerOrderByWxPay but without appId and mchId.
        NetworkTask<OrderInfo> task = new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                return api.createCustomerOrderByAliPay(phone, couponId, count);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<OrderInfo> addFreeCoupon(final int couponId, final String loginName, final int quantity, final int channelId,
            CallbackListener<OrderInfo> callback) {
        NetworkTask<OrderInfo> task = new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                // loginName moves ahead of couponId for the KCupon client; since their types
                // differ, the compiler checks this reorder.
                return kcuponApi.addFreeCoupon(loginName, couponId, quantity, channelId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Void> readMessage(final String loginName, final int messageId, CallbackListener<Void> callback) {
        // Even with a Void result the started task is returned, so the caller can keep it.
        NetworkTask<Void> task = new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.readMessage(loginName, messageId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<CustomerIncomeBO> queryXyIncome(final String customerId, CallbackListener<CustomerIncomeBO> callback) {
        // An XY-address call whose only input is the customer id.
        NetworkTask<CustomerIncomeBO> task = new NetworkTask<CustomerIncomeBO>(callback) {
            @Override
            public ApiResponse<CustomerIncomeBO> run() {
                return xyApi.queryXyIncome(customerId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Boolean> updateCustomer(final String customerJson, CallbackListener<Boolean> callback) {
        NetworkTask<Boolean> task = new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                // The customer data arrives already serialized as JSON; this layer neither builds
                // nor inspects it.
                return api.updateCustomer(customerJson);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<List<MessageBO>> queryInmessage(final String phone, final int pageIndex, final int pageSize, final String state,
            CallbackListener<List<MessageBO>> callback) {
        NetworkTask<List<MessageBO>> task = new NetworkTask<List<MessageBO>>(callback) {
            @Override
            public ApiResponse<List<MessageBO>> run() {
                // pageSize precedes state, matching this method's parameter order.
                return api.queryInmessage(phone, pageIndex, pageSize, state);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Integer> realnameAuth(final String loginName, final String name, final String idnum, final String idPicUrl,
            final String idBackPicUrl, CallbackListener<Integer> callback) {
        NetworkTask<Integer> task = new NetworkTask<Integer>(callback) {
            @Override
            public ApiResponse<Integer> run() {
                // Five String arguments pass through in the same order, and only position
                // distinguishes them.
                return api.realnameAuth(loginName, name, idnum, idPicUrl, idBackPicUrl);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<CustomerBO> checkCustExist(final String loginName, CallbackListener<CustomerBO> callback) {
        // Goes through the shared api client, whereas getCustomer looks customers up through the
        // XY client.
        NetworkTask<CustomerBO> task = new NetworkTask<CustomerBO>(callback) {
            @Override
            public ApiResponse<CustomerBO> run() {
                return api.checkCustExist(loginName);
            }
        };
        task.execute();
        return task;
    }
}
