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
    private static final int ORDER_CANCELED = 2;

    private static AppActionImpl instance;

    private final Context context;
    private final Api api;
    private final XYApi xyApi;
    private final KcuponApi kcuponApi;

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
        if (instance == null) {
            instance = new AppActionImpl(context.getApplicationContext(), xyApiAddress, qkApiAddress);
        }
        return instance;
    }

    /**
     * 复制 success、event 和 msg，不带 obj
     */
    private static ApiResponse<Void> toVoid(ApiResponse<?> response) {
        return new ApiResponse<Void>(response);
    }

    @Override
    public void registerByPhone(final String phone, final String password, final int fId, final String askCode, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // 按参数名对应
                return api.registerByPhone(phone, password, askCode, fId);
            }
        }.execute();
    }

    @Override
    public void sendSmsCode(final String mobile, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.sendSmsCode4Register(mobile);
            }
        }.execute();
    }

    @Override
    public void loginByApp(final String phone, final String password, CallbackListener<Void> callback) {
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        final String version = versionName;
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.loginByApp(phone, password, LOGIN_TYPE_ANDROID, deviceId, version);
            }
        }.execute();
    }

    @Override
    public void getCustomer(final String customerId, final String name, final String phone, CallbackListener<CustomerBO> callback) {
        new NetworkTask<CustomerBO>(callback) {
            @Override
            public ApiResponse<CustomerBO> run() {
                return xyApi.getCustomer(customerId, name, phone);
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
    public void getTopics(final int pageIndex, final int pageSize, final String keyword, CallbackListener<List<Topics>> callback) {
        new NetworkTask<List<Topics>>(callback) {
            @Override
            public ApiResponse<List<Topics>> run() {
                return xyApi.getTopics(pageIndex, pageSize, keyword);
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
    public void getAddress(final String addressId, CallbackListener<AddressModel> callback) {
        new NetworkTask<AddressModel>(callback) {
            @Override
            public ApiResponse<AddressModel> run() {
                return api.getAddress(addressId);
            }
        }.execute();
    }

    @Override
    public void listOrder(final String customerId, final String orderNo, final String couponName, final int pageIndex, final int pageSize, CallbackListener<List<OrderModel>> callback) {
        new NetworkTask<List<OrderModel>>(callback) {
            @Override
            public ApiResponse<List<OrderModel>> run() {
                // ApiImpl 先取 pageSize，再取 currentPage
                return api.listOrder(customerId, orderNo, couponName, pageSize, pageIndex);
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
        new NetworkTask<Integer>(callback) {
            @Override
            public ApiResponse<Integer> run() {
                return api.publishCoupon(couponJson);
            }
        }.execute();
    }

    @Override
    public void startVerificationDelivery(final int orderId, final int deliveryType, final String name, final int serverId, final String address,
            final int storeId, final String storeName, final String remark, final String bookingDate, final String bookingTime,
            final String templateId, CallbackListener<String> callback) {
        new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return api.startVerificationDelivery(orderId, deliveryType, name, serverId, address, storeId, storeName, remark,
                        bookingDate, bookingTime, templateId);
            }
        }.execute();
    }

    @Override
    public void getVerificationDelivery(final int deliveryId, CallbackListener<DeliveryModel> callback) {
        new NetworkTask<DeliveryModel>(callback) {
            @Override
            public ApiResponse<DeliveryModel> run() {
                return api.getVerificationDelivery(deliveryId);
            }
        }.execute();
    }

    @Override
    public void endVerificationDelivery(final int deliveryId, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.endVerificationDelivery(deliveryId);
            }
        }.execute();
    }

    @Override
    public void listCustomerCoupons(final String customerId, final int pageIndex, CallbackListener<List<CustomerCouponBO>> callback) {
        new NetworkTask<List<CustomerCouponBO>>(callback) {
            @Override
            public ApiResponse<List<CustomerCouponBO>> run() {
                return api.listCustomerCouponsForPage(customerId, "", pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public void listCouponWallet(final String customerId, final String keyword, final int couponType, final int couponStatus, final int pageIndex,
            final int pageSize, CallbackListener<List<CouponModel>> callback) {
        new NetworkTask<List<CouponModel>>(callback) {
            @Override
            public ApiResponse<List<CouponModel>> run() {
                return api.listCouponWallet(customerId, keyword, couponType, couponStatus, pageIndex, pageSize);
            }
        }.execute();
    }

    @Override
    public void editCoupon(final String couponJson, CallbackListener<Boolean> callback) {
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.editCoupon(couponJson);
            }
        }.execute();
    }

    @Override
    public NetworkTask<List<CouponStore>> listCouponStore(final int couponId, CallbackListener<List<CouponStore>> callback) {
        NetworkTask<List<CouponStore>> task = new NetworkTask<List<CouponStore>>(callback) {
            @Override
            public ApiResponse<List<CouponStore>> run() {
                return api.listCouponStore(couponId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public void activateCoupon(final int couponId, CallbackListener<Boolean> callback) {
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
    public void getCustomerWallet(final String customerId, CallbackListener<WalletModel> callback) {
        new NetworkTask<WalletModel>(callback) {
            @Override
            public ApiResponse<WalletModel> run() {
                return api.getCustomerWallet(customerId);
            }
        }.execute();
    }

    /**
     * OrderListFragment 传入 (customerId, 订单状态, 页码)，每页条数固定
     */
    @Override
    public void listMyReceiveCoupons(final String customerId, final int pageIndex, final int pageSize, CallbackListener<List<CustCouponOrderBO>> callback) {
        new NetworkTask<List<CustCouponOrderBO>>(callback) {
            @Override
            public ApiResponse<List<CustCouponOrderBO>> run() {
                return api.listMyReceivedOrder(customerId, pageIndex, pageSize, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public void addComment(final String customerId, final String couponIds, final int orderId, final int score, final String title,
            final String content, final int isAnonymous, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.addComment(customerId, couponIds, orderId, score, title, content, isAnonymous);
            }
        }.execute();
    }

    @Override
    public void listComment(final int couponId, final int pageIndex, final int pageSize, CallbackListener<List<CommentModel>> callback) {
        new NetworkTask<List<CommentModel>>(callback) {
            @Override
            public ApiResponse<List<CommentModel>> run() {
                return xyApi.listComment(couponId, pageIndex, pageSize);
            }
        }.execute();
    }

    @Override
    public void getBClientCustomer(final String customerId, CallbackListener<BClientCustomerBO> callback) {
        new NetworkTask<BClientCustomerBO>(callback) {
            @Override
            public ApiResponse<BClientCustomerBO> run() {
                return api.getBClientCustomer(customerId);
            }
        }.execute();
    }

    @Override
    public void addFavorite(final String customerId, final int favoriteType, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.addFavorite(customerId, favoriteType);
            }
        }.execute();
    }

    @Override
    public void createCouponOrderNow(final String customerId, final int couponId, final int quantity, final int payType, final int ownerId,
            CallbackListener<CreatedOrderModel> callback) {
        new NetworkTask<CreatedOrderModel>(callback) {
            @Override
            public ApiResponse<CreatedOrderModel> run() {
                return kcuponApi.createCouponOrderNow(customerId, couponId, quantity, payType, ownerId);
            }
        }.execute();
    }

    @Override
    public void viewCustomerCoupon(final int custCouponId, CallbackListener<CustomerCouponBO> callback) {
        new NetworkTask<CustomerCouponBO>(callback) {
            @Override
            public ApiResponse<CustomerCouponBO> run() {
                return api.viewCustomerCouponById(custCouponId);
            }
        }.execute();
    }

    @Override
    public void listMyPublishedCoupons(final String customerId, final String keyword, final int pageIndex, CallbackListener<List<CustomerCouponBO>> callback) {
        new NetworkTask<List<CustomerCouponBO>>(callback) {
            @Override
            public ApiResponse<List<CustomerCouponBO>> run() {
                return api.listMyCustomerCoupon(customerId, keyword, pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public void getSmsCode4Register(final String mobile, CallbackListener<String> callback) {
        new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return api.getSmsCode4Register(mobile);
            }
        }.execute();
    }

    @Override
    public void upload(final String fileName, final String fileStream, CallbackListener<String> callback) {
        new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return api.upload(fileName, fileStream);
            }
        }.execute();
    }

    @Override
    public void initPayPass(final String customerId, final String payPass, final String certNo, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.initPayPass(customerId, payPass, certNo);
            }
        }.execute();
    }

    @Override
    public void listRecommendCoupons(final String keyword, CallbackListener<List<CustomerCouponBO>> callback) {
        new NetworkTask<List<CustomerCouponBO>>(callback) {
            @Override
            public ApiResponse<List<CustomerCouponBO>> run() {
                return api.listRecommendCoupons(keyword);
            }
        }.execute();
    }

    @Override
    public void listHotCoupon(final int pageIndex, final int pageSize, CallbackListener<List<CouponModel>> callback) {
        new NetworkTask<List<CouponModel>>(callback) {
            @Override
            public ApiResponse<List<CouponModel>> run() {
                return kcuponApi.listHotCoupon(pageIndex, pageSize);
            }
        }.execute();
    }

    @Override
    public NetworkTask<List<CouponBO>> listCouponModel(final String customerId, final int industryId, final int schoolId, final int sort,
            final int couponType, final int pageIndex, final int pageSize, CallbackListener<List<CouponBO>> callback) {
        NetworkTask<List<CouponBO>> task = new NetworkTask<List<CouponBO>>(callback) {
            @Override
            public ApiResponse<List<CouponBO>> run() {
                return api.listCouponModel(customerId, industryId, schoolId, sort, couponType, pageIndex, pageSize);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public void viewCouponModel(final int couponId, final String customerId, final int storeId, CallbackListener<CouponModel> callback) {
        new NetworkTask<CouponModel>(callback) {
            @Override
            public ApiResponse<CouponModel> run() {
                return api.viewCouponModel(couponId, customerId, storeId);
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
                if (type == ORDER_FINISHED) {
                    return api.myFinishedOrder(customerId, pageIndex, PAGE_SIZE);
                } else if (type == ORDER_CANCELED) {
                    return api.myCanceledOrder(customerId, pageIndex, PAGE_SIZE);
                }
                return api.myUnfinishedOrder(customerId, pageIndex, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    public NetworkTask<Map<String, List<CouponModel>>> getPreferentialCoupon(final String customerId, final int couponId, final int modelType,
            CallbackListener<Map<String, List<CouponModel>>> callback) {
        NetworkTask<Map<String, List<CouponModel>>> task = new NetworkTask<Map<String, List<CouponModel>>>(callback) {
            @Override
            public ApiResponse<Map<String, List<CouponModel>>> run() {
                return api.getPreferentialCoupon(customerId, couponId, modelType);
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
    public void cancleOrder(final String customerId, final String orderId, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // KcuponApiImpl 按 String 解析，这里不带 obj；它先取订单号，再取 loginName
                return toVoid(kcuponApi.cancleOrder(orderId, customerId));
            }
        }.execute();
    }

    @Override
    public void cancelOrder(final int orderId, final String reason, CallbackListener<Boolean> callback) {
        new NetworkTask<Boolean>(callback) {
            @Override
            public ApiResponse<Boolean> run() {
                return api.cancelOrder(orderId, reason);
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
    public void createQrCode(final String customerId, final int couponId, final int quantity, final int storeId, CallbackListener<VerificationModel> callback) {
        new NetworkTask<VerificationModel>(callback) {
            @Override
            public ApiResponse<VerificationModel> run() {
                return kcuponApi.createQrCode(customerId, couponId, quantity, storeId);
            }
        }.execute();
    }

    @Override
    public NetworkTask<String> createCouponPackageOrder(final String customerId, final String couponIds, CallbackListener<String> callback) {
        NetworkTask<String> task = new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return kcuponApi.createCouponPackageOrder(customerId, couponIds);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<String> payAppOrderByWX(final String orderId, final String openId, final String trandType, CallbackListener<String> callback) {
        NetworkTask<String> task = new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                return api.payAppOrderByWX(orderId, openId, trandType);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public void payByWallet(final String orderId, final String customerId, final String payPass, CallbackListener<OrderInfo> callback) {
        new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                return kcuponApi.payByWallet(orderId, customerId, payPass);
            }
        }.execute();
    }

    @Override
    public void getContour(CallbackListener<List<ContourMap>> callback) {
        new NetworkTask<List<ContourMap>>(callback) {
            @Override
            public ApiResponse<List<ContourMap>> run() {
                return kcuponApi.getContour();
            }
        }.execute();
    }

    @Override
    public void behavior(final String phone, final String customerId, final String topicIds, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                // Api 返回 Boolean，回调只要结果，不带 obj
                return toVoid(api.behavior(phone, customerId, topicIds));
            }
        }.execute();
    }

    @Override
    public void resetLoginPassword(final String phone, final String newPass, final String certNo, CallbackListener<Void> callback) {
        new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.findPassByPhone(phone, newPass, certNo);
            }
        }.execute();
    }

    @Override
    public NetworkTask<Map<String, Object>> calcPrice(final String customerId, final int couponId, final int quantity, final int storeId,
            CallbackListener<Map<String, Object>> callback) {
        NetworkTask<Map<String, Object>> task = new NetworkTask<Map<String, Object>>(callback) {
            @Override
            public ApiResponse<Map<String, Object>> run() {
                return api.calcPrice(customerId, couponId, quantity, storeId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<String> createCustomerOrder(final String customerId, final String couponId, final int quantity, final int storeId,
            CallbackListener<String> callback) {
        NetworkTask<String> task = new NetworkTask<String>(callback) {
            @Override
            public ApiResponse<String> run() {
                // 按参数名对应
                return api.createCustomerOrder(customerId, quantity, couponId, storeId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<List<CouponBO>> getTopicItemDetail(final String topicId, CallbackListener<List<CouponBO>> callback) {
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
    public NetworkTask<List<CouponBO>> searchCoupon4Page(final String customerId, final String couponName, final String sort, final int couponType,
            final int pageIndex, CallbackListener<List<CouponBO>> callback) {
        NetworkTask<List<CouponBO>> task = new NetworkTask<List<CouponBO>>(callback) {
            @Override
            public ApiResponse<List<CouponBO>> run() {
                return api.searchCoupon4Page(customerId, couponName, sort, couponType, pageIndex);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Double> calcCustCouponPrice(final int custCouponId, final int storeId, CallbackListener<Double> callback) {
        NetworkTask<Double> task = new NetworkTask<Double>(callback) {
            @Override
            public ApiResponse<Double> run() {
                return api.calcCustCouponPrice(custCouponId, storeId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<OrderInfo> createCustomerOrderByWxPay(final String customerId, final int couponId, final int quantity, final String openId,
            final String tradeType, CallbackListener<OrderInfo> callback) {
        NetworkTask<OrderInfo> task = new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                return api.createCustomerOrderByWxPay(customerId, couponId, quantity, openId, tradeType);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<OrderInfo> createCustomerOrderByAliPay(final String customerId, final int couponId, final int quantity,
            CallbackListener<OrderInfo> callback) {
        NetworkTask<OrderInfo> task = new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                return api.createCustomerOrderByAliPay(customerId, couponId, quantity);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<OrderInfo> addFreeCoupon(final int couponId, final String customerId, final int quantity, final int storeId,
            CallbackListener<OrderInfo> callback) {
        NetworkTask<OrderInfo> task = new NetworkTask<OrderInfo>(callback) {
            @Override
            public ApiResponse<OrderInfo> run() {
                return kcuponApi.addFreeCoupon(customerId, couponId, quantity, storeId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Void> readMessage(final String customerId, final int messageId, CallbackListener<Void> callback) {
        NetworkTask<Void> task = new NetworkTask<Void>(callback) {
            @Override
            public ApiResponse<Void> run() {
                return api.readMessage(customerId, messageId);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<CustomerIncomeBO> queryXyIncome(final String customerId, CallbackListener<CustomerIncomeBO> callback) {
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
                return api.updateCustomer(customerJson);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<List<MessageBO>> queryInmessage(final String customerId, final int pageIndex, final int pageSize, final String mType,
            CallbackListener<List<MessageBO>> callback) {
        NetworkTask<List<MessageBO>> task = new NetworkTask<List<MessageBO>>(callback) {
            @Override
            public ApiResponse<List<MessageBO>> run() {
                return api.queryInmessage(customerId, pageIndex, pageSize, mType);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<Integer> realnameAuth(final String customerId, final String name, final String bankCard, final String certNo,
            final String advMobile, CallbackListener<Integer> callback) {
        NetworkTask<Integer> task = new NetworkTask<Integer>(callback) {
            @Override
            public ApiResponse<Integer> run() {
                return api.realnameAuth(customerId, name, bankCard, certNo, advMobile);
            }
        };
        task.execute();
        return task;
    }

    @Override
    public NetworkTask<CustomerBO> checkCustExist(final String customerNo, CallbackListener<CustomerBO> callback) {
        NetworkTask<CustomerBO> task = new NetworkTask<CustomerBO>(callback) {
            @Override
            public ApiResponse<CustomerBO> run() {
                return api.checkCustExist(customerNo);
            }
        };
        task.execute();
        return task;
    }
}
