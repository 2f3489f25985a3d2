/*
 * Turns each Api call into one HTTP POST through a single shared HttpOldEngine. The result is
 * either the parsed ApiResponse or, when any Exception is caught, an ApiResponse built from an
 * error message. Every method follows the same path: build a String-keyed parameter map, capture
 * the generic response type with a Gson TypeToken, call postHandle with an endpoint path, and cast
 * the result. Most methods first point the engine at one of its named server URLs and call
 * revertBaseUrl in a finally block, so the engine's base URL is shared state that each such call
 * sets and then undoes. Endpoints are named in three ways: a ".json" path, a "method=..." path, or
 * an empty path with the method name sent as a "method" parameter.
 */
package com.sysavio.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sysavio.api.Api;
import com.sysavio.api.ApiResponse;
import com.sysavio.api.net.HttpOldEngine;
import com.sysavio.api.utils.EncryptUtil;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own beyond httpEngine. Each method builds a fresh map and type, so calls
 * only interact through the engine's current base URL.
 */
public class ApiImpl implements Api {
    /**
     * One engine serves every call, and its base URL is switched per call. A call's changeBaseUrl,
     * postHandle and revertBaseUrl steps therefore need to run without another call switching the
     * URL in between, or the request can reach a different server than the one chosen.
     */
    private HttpOldEngine httpEngine;
    /**
     * Within this class it is used only by the two SMS-sending methods when postHandle throws, and
     * there it is never combined with exception details.
     */
    public static final String TIME_OUT_EVENT_MSG = "连接服务器失败";
    /**
     * The error text for caught exceptions in most methods. Several of them append e.toString().
     * For example, a SocketTimeoutException with message "timeout" yields this text followed
     * directly by "java.net.SocketTimeoutException: timeout", with no separator unless the method
     * adds one.
     */
    public static final String REQUEST_TIMEOUT = "连接超时，请检查网络或稍后重试";

    /**
     * Both addresses go only to the HttpOldEngine constructor. This class keeps no copy, and it
     * later picks servers only through the engine's named URL constants such as XYSQ_URL and
     * SERVER_URL_COUPON.
     */
    public ApiImpl(String xyApiAddress, String qkApiAddress) {
        httpEngine = new HttpOldEngine(xyApiAddress, qkApiAddress);
    }

    /**
     * Posts to "login.json" on whatever base URL the engine holds at the moment of the call,
     * because this method neither switches nor reverts it. loginOS is turned into text by
     * concatenation, so 2 becomes "2".
     */
    @Override
    public ApiResponse<Void> loginByApp(String phoneNum, String password, int loginOS, String imei, String appleToken) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", phoneNum);
        paramMap.put("loginOS", loginOS + "");
        // Only the makeMD5 output enters the map, so the plain password is never handed to
        // postHandle. imei and appleToken are stored as given, including null.
        paramMap.put("password", EncryptUtil.makeMD5(password));
        paramMap.put("imei", imei);
        paramMap.put("appleToken", appleToken);
        ApiResponse<Void> response = null;
        // The trailing braces create an anonymous TypeToken subclass. That is how Gson keeps the
        // full ApiResponse<Void> type at runtime despite erasure, and postHandle receives this
        // Type alongside the path.
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            // The cast is unchecked. It holds only as long as postHandle parses into the Type
            // passed with it.
            response = (ApiResponse<Void>) httpEngine.postHandle("login.json", paramMap,
                    type, "type");
        } catch (Exception e) {
            // Every Exception, not just a timeout, becomes an ApiResponse carrying
            // REQUEST_TIMEOUT. Callers therefore receive a response object instead of a thrown
            // exception, with no detail about the cause on this path.
            response = new ApiResponse<Void>(REQUEST_TIMEOUT);
        }
        return response;
    }

    /**
     * Sends an empty parameter map. The endpoint is picked only by the
     * "method=admin.queryIndustryGroup" path on the XYSQ_URL server.
     */
    @Override
    public ApiResponse<List<IndustryGroupModel>> queryIndustryGroup() {
        // The switch happens before the try, so the finally block below runs revertBaseUrl whether
        // postHandle returns normally or throws.
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        ApiResponse<List<IndustryGroupModel>> response = null;
        Type type = new TypeToken<ApiResponse<List<IndustryGroupModel>>>() {
        }.getType();
        try {
            response = (ApiResponse<List<IndustryGroupModel>>) httpEngine.postHandle("method=admin.queryIndustryGroup", paramMap
                    , type, "");
        } catch (Exception e) {
            // Appends e.toString() directly to REQUEST_TIMEOUT, so the message names the exception
            // class and its message.
            response = new ApiResponse<List<IndustryGroupModel>>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Forwards obj unchanged as the only parameter, so any encoding of the coupon data is left to
     * the caller. An Integer comes back from "saveCustomerCoupons.json" on the coupon server.
     */
    @Override
    public ApiResponse<Integer> publishCoupon(String obj) {
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("obj", obj);
        ApiResponse<Integer> response = null;
        Type type = new TypeToken<ApiResponse<Integer>>() {
        }.getType();
        try {
            response = (ApiResponse<Integer>) httpEngine.postHandle("saveCustomerCoupons.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<Integer>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Has the same shape as publishCoupon, but targets "updateCustomerCoupons.json" and expects a
     * Boolean result instead of an Integer.
     */
    @Override
    public ApiResponse<Boolean> editCoupon(String obj) {
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("obj", obj);
        ApiResponse<Boolean> response = null;
        Type type = new TypeToken<ApiResponse<Boolean>>() {
        }.getType();
        try {
            response = (ApiResponse<Boolean>) httpEngine.postHandle("updateCustomerCoupons.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * file is a String sent in the same map as fileName. Whatever form the caller gives the file
     * content is posted as is, through the "method=file.upload" path on XYSQ_URL.
     */
    @Override
    public ApiResponse<String> upload(String file, String fileName) {
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("file", file);
        paramMap.put("fileName", fileName);
        ApiResponse<String> response = null;
        Type type = new TypeToken<ApiResponse<String>>() {
        }.getType();
        try {
            response = (ApiResponse<String>) httpEngine.postHandle("method=file.upload", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<String>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Posts to "topic/behavior.json" on SERVER_URL. All three values go in unchanged, and a null
     * passes into the HashMap as a null value.
     */
    @Override
    public ApiResponse<Boolean> behavior(String topicId, String customerId, String behaviorType) {
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("topicId", topicId);
        paramMap.put("customerId", customerId);
        paramMap.put("behaviorType", behaviorType);
        ApiResponse<Boolean> response = null;
        Type type = new TypeToken<ApiResponse<Boolean>>() {
        }.getType();
        try {
            response = (ApiResponse<Boolean>) httpEngine.postHandle("topic/behavior.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }


    /**
     * The int id is converted with String.valueOf, so 42 is sent as "42". It is read back with the
     * "method=verification.getVerificationDelivery" path on XYSQ_URL.
     */
    @Override
    public ApiResponse<DeliveryModel> getVerificationDelivery(int verificationId) {
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("verificationId", String.valueOf(verificationId));
        ApiResponse<DeliveryModel> response = null;
        Type type = new TypeToken<ApiResponse<DeliveryModel>>() {
        }.getType();
        try {
            response = (ApiResponse<DeliveryModel>) httpEngine.postHandle("method=verification.getVerificationDelivery", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Both the login name and the coupon model id are sent, the id converted to text. The result
     * type is Void, so only the response status carries information.
     */
    @Override
    public ApiResponse<Void> addFavorite(String loginName, int couponModelId) {
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("couponModelId", String.valueOf(couponModelId));
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            response = (ApiResponse<Void>) httpEngine.postHandle("method=customer.addFavorite", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> addComment(String orderId, String loginName, int couponModelId, int score,
                                        String content, String isHidden, int verificationId) {
        // The base URL is switched before the map is built. If anything later in the method
        // throws, the finally block still undoes the switch.
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        // orderId is optional. TextUtils.isEmpty treats null and "" alike, so either one leaves
        // the key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(orderId)) {
            paramMap.put("orderId", orderId);
        }
        paramMap.put("loginName", loginName);
        paramMap.put("couponModelId", String.valueOf(couponModelId));
        // The int fields are converted with String.valueOf, for example a score of 5 becomes "5".
        // content and isHidden are stored as given.
        paramMap.put("score", String.valueOf(score));
        paramMap.put("content", content);
        paramMap.put("isHidden", isHidden);
        paramMap.put("verificationId", String.valueOf(verificationId));
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            response = (ApiResponse<Void>) httpEngine.postHandle("method=customer.addComment", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Pairs with getVerificationDelivery and startVerificationDelivery on the same XYSQ_URL
     * "method=verification.*" family. It sends only the id, as text.
     */
    @Override
    public ApiResponse<Void> endVerificationDelivery(int verificationId) {
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("verificationId", String.valueOf(verificationId));
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            response = (ApiResponse<Void>) httpEngine.postHandle("method=verification.endVerificationDelivery", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Three identifying values go to "method=issue.viewCouponModel". channelId and couponModelId
     * are converted to text, and loginName is stored as given.
     */
    @Override
    public ApiResponse<CouponModel> viewCouponModel(int couponModelId, String loginName, int channelId) {
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("couponModelId", String.valueOf(couponModelId));
        paramMap.put("channelId", String.valueOf(channelId));
        ApiResponse<CouponModel> response = null;
        Type type = new TypeToken<ApiResponse<CouponModel>>() {
        }.getType();
        try {
            response = (ApiResponse<CouponModel>) httpEngine.postHandle("method=issue.viewCouponModel", paramMap
                    , type, "");
        } catch (Exception e) {
            // This failure path drops the exception text and returns the bare REQUEST_TIMEOUT
            // message.
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * Uses SERVER_URL with a ".json" path. The final postHandle argument is null here, rather than
     * the "" most calls pass.
     */
    @Override
    public ApiResponse<AddressModel> getPositionBySchool(int schoolId) {
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("schoolId", String.valueOf(schoolId));
        ApiResponse<AddressModel> response = null;
        Type type = new TypeToken<ApiResponse<AddressModel>>() {
        }.getType();
        try {
            response = (ApiResponse<AddressModel>) httpEngine.postHandle("school/position.json", paramMap
                    , type, null);
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> initPayPass(String loginName, String loginPassword, String payPassword) {
        // Both passwords are hashed with makeMD5 before entering the map. The endpoint is named by
        // the "method" parameter while the path passed to postHandle is empty, the convention
        // every SERVER_URL_OTHER call in this class uses.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("loginPassword", EncryptUtil.makeMD5(loginPassword));
        paramMap.put("payPassword", EncryptUtil.makeMD5(payPassword));
        paramMap.put("method", "customer.initPayPass");
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            // Here changeBaseUrl sits inside the try. An exception from the switch itself is then
            // also turned into a REQUEST_TIMEOUT response, and the finally block still calls
            // revertBaseUrl.
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            response = (ApiResponse<Void>) httpEngine.postHandle("", paramMap, type, null);
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> findPassByPhone(String loginName, String password, String code) {
        // The new password is hashed with makeMD5 while the SMS code is sent as entered. The
        // endpoint comes from the "customer.findPassByPhone" method parameter.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("password", EncryptUtil.makeMD5(password));
        paramMap.put("code", code);
        paramMap.put("method", "customer.findPassByPhone");
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            response = (ApiResponse<Void>) httpEngine.postHandle("", paramMap, type, null);
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<BClientCustomerBO> getBClientCustomer(String loginName) {
        // Switches to SERVER_URL_OTHER before the map is built. The method name
        // "customer.getCustomer" rides in the map and the path stays empty.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("method", "customer.getCustomer");
        ApiResponse<BClientCustomerBO> response = null;
        Type type = new TypeToken<ApiResponse<BClientCustomerBO>>() {
        }.getType();
        try {
            // The final argument is "type", as in loginByApp, registerByPhone and
            // calcCustCouponPrice, instead of "" or null.
            response = (ApiResponse<BClientCustomerBO>) httpEngine.postHandle("", paramMap, type, "type");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }


    @Override
    public ApiResponse<AddressModel> getAddress(String loginName) {
        // Fetches the address for one login name from the "method=custAddress.get" path. On
        // failure it returns REQUEST_TIMEOUT without the exception text.
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        ApiResponse<AddressModel> response = null;
        Type type = new TypeToken<ApiResponse<AddressModel>>() {
        }.getType();
        try {
            response = (ApiResponse<AddressModel>) httpEngine.postHandle("method=custAddress.get", paramMap
                    , type, null);
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<String> startVerificationDelivery(int verificationId, int provinceId, String provinceName, int cityId,
                                                         String cityName, int countyId, String countyName, String address, String addressee,
                                                         String linkPhone, String remark) {
        // Every delivery field is sent. Ids are converted to text and names are stored as given,
        // so null names become null map values.
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("verificationId", String.valueOf(verificationId));
        paramMap.put("provinceId", String.valueOf(provinceId));
        paramMap.put("provinceName", provinceName);
        paramMap.put("cityId", String.valueOf(cityId));
        paramMap.put("cityName", cityName);
        // countyId + "" already produces a String, so String.valueOf returns the same text. For
        // example, 12 becomes "12", matching how the other ids are sent.
        paramMap.put("countyId", String.valueOf(countyId + ""));
        paramMap.put("countyName", countyName);
        // The keys "Address" and "linkphone" differ in case from the Java parameter names. Map
        // keys are the names the server receives, so they must stay exactly as written.
        paramMap.put("Address", address);
        paramMap.put("addressee", addressee);
        paramMap.put("linkphone", linkPhone);
        paramMap.put("remark", remark);
        ApiResponse<String> response = null;
        Type type = new TypeToken<ApiResponse<String>>() {
        }.getType();
        try {
            response = (ApiResponse<String>) httpEngine.postHandle("method=verification.startVerificationDelivery", paramMap
                    , type, null);
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> registerByPhone(String phoneNum, String code, String password, int schoolId) {
        // Registration goes to SERVER_URL's "registerByPhone.json". The password is hashed with
        // makeMD5, and schoolId is converted to text.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phoneNum", phoneNum);
        paramMap.put("code", code);
        paramMap.put("password", EncryptUtil.makeMD5(password));
        paramMap.put("schoolId", String.valueOf(schoolId));
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            response = (ApiResponse<Void>) httpEngine.postHandle("registerByPhone.json", paramMap
                    , type, "type");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<WalletModel> getCustomerWallet(String loginName) {
        // Reads the wallet through the "customer.getCustomerWallet" method parameter on
        // SERVER_URL_OTHER, with an empty path.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("method", "customer.getCustomerWallet");
        ApiResponse<WalletModel> response = null;
        Type type = new TypeToken<ApiResponse<WalletModel>>() {
        }.getType();
        try {
            response = (ApiResponse<WalletModel>) httpEngine.postHandle("", paramMap
                    , type, null);
        } catch (Exception e) {
            // Puts one space between REQUEST_TIMEOUT and e.toString(), unlike the methods that
            // join them with no separator.
            response = new ApiResponse<WalletModel>(REQUEST_TIMEOUT + " " + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<String> getSmsCode4Register(String phoneNum) {
        // Requests an SMS code for the phone number. The response carries a String, unlike
        // sendSmsCode4Register, whose response is Void.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phoneNum", phoneNum);
        paramMap.put("method", "service.getSmsCode4Register");
        ApiResponse<String> response = null;
        Type type = new TypeToken<ApiResponse<String>>() {
        }.getType();
        try {
            response = (ApiResponse<String>) httpEngine.postHandle("", paramMap, type, null);
        } catch (Exception e) {
            response = new ApiResponse<String>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * A paged wallet listing. All four ints are converted with String.valueOf, and keyWords is
     * sent even when null or empty.
     */
    @Override
    public ApiResponse<List<CouponModel>> listCouponWallet(String loginName, String keyWords, int state, int type, int currentPage, int pageSize) {
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("keyWords", keyWords);
        paramMap.put("state", String.valueOf(state));
        // The int parameter named type is sent as the "type" key. This is why the TypeToken result
        // below needs a different local name.
        paramMap.put("type", String.valueOf(type));
        paramMap.put("pageSize", String.valueOf(pageSize));
        paramMap.put("currentPage", String.valueOf(currentPage));
        paramMap.put("method", "customer.listCouponWallet");
        ApiResponse<List<CouponModel>> response = null;
        // Named typeListCouponWallet because the int parameter type already uses the name type in
        // this method.
        Type typeListCouponWallet = new TypeToken<ApiResponse<List<CouponModel>>>() {
        }.getType();
        try {
            response = (ApiResponse<List<CouponModel>>) httpEngine.postHandle("", paramMap
                    , typeListCouponWallet, null);
        } catch (Exception e) {
            // Joins REQUEST_TIMEOUT and the exception text with three spaces.
            response = new ApiResponse<List<CouponModel>>(REQUEST_TIMEOUT + "   " + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * 查询订单列表
     *
     * @param loginName   手机号
     * @param keyWords    搜索关键字
     * @param state       订单状态
     * @param pageSize    每页数量
     * @param currentPage 当前页
     */
    @Override
    public ApiResponse<List<OrderModel>> listOrder(String loginName, String keyWords,
                                                   String state, int pageSize, int currentPage) {
        // Uses the SERVER_URL_OTHER convention of an empty path plus a "method" key.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginName", loginName);
        paramMap.put("keyWords", keyWords);
        // Unlike listCouponWallet, state here is a String and is stored as given. The page numbers
        // are turned into text by concatenation, so pageSize 20 becomes "20".
        paramMap.put("state", state);
        paramMap.put("pageSize", pageSize + "");
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("method", "customer.listOrder");
        ApiResponse<List<OrderModel>> response = null;
        Type type = new TypeToken<ApiResponse<List<OrderModel>>>() {
        }.getType();
        try {
            response = (ApiResponse<List<OrderModel>>) httpEngine.postHandle("", paramMap
                    , type, null);
        } catch (Exception e) {
            response = new ApiResponse<List<OrderModel>>(REQUEST_TIMEOUT + "   " + e.toString());
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> sendSmsCode4Register(String phoneNum) {
        // Triggers the SMS for registration. Its failure path, like the next method's, uses
        // TIME_OUT_EVENT_MSG instead of REQUEST_TIMEOUT.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phoneNum", phoneNum);
        paramMap.put("method", "service.sendSmsCode4Register");
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            response = (ApiResponse<Void>) httpEngine.postHandle("", paramMap, type, null);
        } catch (Exception e) {
            // The exception is discarded, and the response carries only TIME_OUT_EVENT_MSG.
            response = new ApiResponse<Void>(TIME_OUT_EVENT_MSG);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> sendSmsCode4GetLoginPassword(String phoneNum) {
        // Same shape as sendSmsCode4Register. Only the method name in the map differs, selecting
        // the login-password SMS.
        httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phoneNum", phoneNum);
        paramMap.put("method", "service.sendSmsCode4GetLoginPassword");
        ApiResponse<Void> response = null;
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        try {
            response = (ApiResponse<Void>) httpEngine.postHandle("", paramMap, type, null);
        } catch (Exception e) {
            response = new ApiResponse<Void>(TIME_OUT_EVENT_MSG);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CouponStore>> listCouponStore(int couponModelId) {
        // Lists the stores for one coupon model via the "method=issue.listCouponStore" path. The
        // id is sent as text.
        httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("couponModelId", String.valueOf(couponModelId));
        ApiResponse<List<CouponStore>> response = null;
        Type type = new TypeToken<ApiResponse<List<CouponStore>>>() {
        }.getType();
        try {
            response = (ApiResponse<List<CouponStore>>) httpEngine.postHandle("method=issue.listCouponStore", paramMap
                    , type, null);
        } catch (Exception e) {
            response = new ApiResponse<List<CouponStore>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CouponBO>> listCouponModel(String keyword, int modelType, int listType,
                                                       int industryId, int currentPage, int pageSize,
                                                       int locationId) {
        // The seven filter and paging values go in with the ints converted to text. For example,
        // page 1 of 10 with locationId 0 sends "1", "10" and "0".
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("keyword", keyword);
        paramMap.put("modelType", String.valueOf(modelType));
        paramMap.put("listType", String.valueOf(listType));
        paramMap.put("industryId", String.valueOf(industryId));
        paramMap.put("currentPage", String.valueOf(currentPage));
        paramMap.put("pageSize", String.valueOf(pageSize));
        paramMap.put("locationId", String.valueOf(locationId));
        // This call targets XYSQ_URL, yet it names its endpoint with a "method" parameter and an
        // empty path, instead of the "method=..." path the other XYSQ_URL calls pass.
        paramMap.put("method", "custQuery.listCouponModel");
        ApiResponse<List<CouponBO>> response = null;
        Type type = new TypeToken<ApiResponse<List<CouponBO>>>() {
        }.getType();
        try {
            // The switch is inside the try, so the finally block runs revertBaseUrl even when
            // changeBaseUrl itself throws.
            httpEngine.changeBaseUrl(HttpOldEngine.XYSQ_URL);
            response = (ApiResponse<List<CouponBO>>) httpEngine.postHandle("", paramMap, type, null);
        } catch (Exception e) {
            response = new ApiResponse<List<CouponBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CouponBO>> getTopicItemDetail(String topicId) {
        // There is no changeBaseUrl call here. The request goes to whatever base URL the engine
        // holds when this runs, while the finally block still calls revertBaseUrl.
        ApiResponse<List<CouponBO>> response = null;
        try {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("topicId", topicId);
            Type type = new TypeToken<ApiResponse<List<CouponBO>>>() {
            }.getType();
            response = (ApiResponse<List<CouponBO>>) httpEngine.postHandle("getTopicItemDetail.json", paramMap, type, "");
        } catch (Exception e) {
            // Checked because getMessage can be null, so Log.e never receives a null message. The
            // returned response still carries only REQUEST_TIMEOUT.
            if (e.getMessage() != null) {
                Log.e("exception", e.getMessage());
            }
            response = new ApiResponse<List<CouponBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustomerCouponBO>> listCustomerCouponsForPage(String xyCustomerId, String searchKey, int currentPage, int pageSize) {
        ApiResponse<List<CustomerCouponBO>> response = null;
        try {
            // The base URL, map and Type are all set up inside the try. Any failure among them
            // ends up in the same REQUEST_TIMEOUT response.
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            // Both filters are optional. A null or empty customer id or search key leaves its key
            // out, so the server sees no such filter rather than an empty one.
            if (!TextUtils.isEmpty(xyCustomerId)) {
                paramMap.put("xyCustomerId", xyCustomerId);
            }
            if (!TextUtils.isEmpty(searchKey)) {
                paramMap.put("searchKey", searchKey);
            }
            // Paging is always sent, converted with String.valueOf.
            paramMap.put("currentPage", String.valueOf(currentPage));
            paramMap.put("pageSize", String.valueOf(pageSize));
            Type type = new TypeToken<ApiResponse<List<CustomerCouponBO>>>() {
            }.getType();
            response = (ApiResponse<List<CustomerCouponBO>>) httpEngine.postHandle("listCustomerCouponsForPage.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<List<CustomerCouponBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustomerCouponBO>> listRecommendCoupons(String xyCustomerId) {
        ApiResponse<List<CustomerCouponBO>> response = null;
        try {
            // Posts to "listRecommendCoupons.json" on the coupon server.
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            // When xyCustomerId is null or empty, the map stays empty and the request carries no
            // parameters at all.
            if (!TextUtils.isEmpty(xyCustomerId)) {
                paramMap.put("xyCustomerId", xyCustomerId);
            }
            Type type = new TypeToken<ApiResponse<List<CustomerCouponBO>>>() {
            }.getType();
            response = (ApiResponse<List<CustomerCouponBO>>) httpEngine.postHandle("listRecommendCoupons.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<List<CustomerCouponBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<CustomerCouponBO> viewCustomerCouponById(int couponModelId) {
        ApiResponse<CustomerCouponBO> response = null;
        try {
            // Looks up one customer coupon by its model id on the coupon server. The id is
            // converted to text.
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("couponModelId", String.valueOf(couponModelId));
            Type type = new TypeToken<ApiResponse<CustomerCouponBO>>() {
            }.getType();
            response = (ApiResponse<CustomerCouponBO>) httpEngine.postHandle("viewCustomerCouponById.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<CustomerCouponBO>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Boolean> updateCustomer(String obj) {
        // Like getTopicItemDetail, this call sends "updateCustomer.json" to the base URL currently
        // set on the engine, with no switch of its own.
        ApiResponse<Boolean> response = null;
        try {
            Map<String, Object> paramMap = new HashMap<>();
            // obj is forwarded unchanged as the only parameter, so its serialization is the
            // caller's responsibility.
            paramMap.put("obj", obj);
            Type type = new TypeToken<ApiResponse<Boolean>>() {
            }.getType();
            response = (ApiResponse<Boolean>) httpEngine.postHandle("updateCustomer.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<Boolean>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<CustomerBO> checkCustExist(String loginName) {
        ApiResponse<CustomerBO> response = null;
        try {
            // Checks whether a login name exists. The answer is a CustomerBO payload inside the
            // response.
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("loginName", loginName);
            paramMap.put("method", "customer.checkCustExist");
            Type type = new TypeToken<ApiResponse<CustomerBO>>() {
            }.getType();
            response = (ApiResponse<CustomerBO>) httpEngine.postHandle("", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<CustomerBO>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * The response payload is a map from String keys to coupon lists. Those keys come from the
     * server response, not from this method.
     */
    @Override
    public ApiResponse<Map<String, List<CouponModel>>> getPreferentialCoupon(String loginName, int cashModelId, int count) {
        ApiResponse<Map<String, List<CouponModel>>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("loginName", loginName);
            // cashModelId and count are converted to text. A count of 3 is sent as "3".
            paramMap.put("cashModelId", String.valueOf(cashModelId));
            paramMap.put("count", String.valueOf(count));
            paramMap.put("method", "customer.getPreferentialCoupon");
            Type type = new TypeToken<ApiResponse<Map<String, List<CouponModel>>>>() {
            }.getType();
            response = (ApiResponse<Map<String, List<CouponModel>>>) httpEngine.postHandle("", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<Map<String, List<CouponModel>>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }


    @Override
    public ApiResponse<String> createCustomerOrder(String phone, int couponId, String payPass, int count) {
        // Creates an order on the coupon server, paying with a pay password.
        ApiResponse<String> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("phone", phone);
            // Only the makeMD5 hash of payPass goes into the map. couponId and count are sent as
            // text.
            paramMap.put("payPass", EncryptUtil.makeMD5(payPass));
            paramMap.put("couponId", String.valueOf(couponId));
            paramMap.put("count", String.valueOf(count));
            Type type = new TypeToken<ApiResponse<String>>() {
            }.getType();
            response = (ApiResponse<String>) httpEngine.postHandle("createCustomerOrder.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<String>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<MessageBO>> queryInmessage(String phone, int currentPage,
                                                       int pageSize, String state) {
        // Pages through in-app messages for the given login.
        ApiResponse<List<MessageBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            // The phone argument is sent under the "loginName" key, because that is the name the
            // customer.queryInmessage method receives.
            paramMap.put("loginName", phone);
            paramMap.put("pageSize", String.valueOf(pageSize));
            paramMap.put("currentPage", String.valueOf(currentPage));
            paramMap.put("method", "customer.queryInmessage");
            // state is optional. A null or empty value omits the key, so the server applies no
            // state filter.
            if (!TextUtils.isEmpty(state)) {
                paramMap.put("state", state);
            }
            Type type = new TypeToken<ApiResponse<List<MessageBO>>>() {
            }.getType();
            response = (ApiResponse<List<MessageBO>>) httpEngine.postHandle("",
                    paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<List<MessageBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustCouponOrderBO>> listMyReceivedOrder(String xyCustomerId, int orderState,
                                                                    int currentPage, int pageSize) {
        // Lists received orders on the coupon server.
        ApiResponse<List<CustCouponOrderBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("xyCustomerId", xyCustomerId);
            paramMap.put("orderState", String.valueOf(orderState));
            // currentPage and pageSize go in as boxed Integer values, while orderState is
            // converted to a String. The map's Object value type allows both, and postHandle turns
            // each into request text.
            paramMap.put("currentPage", currentPage);
            paramMap.put("pageSize", pageSize);
            Type type = new TypeToken<ApiResponse<List<CustCouponOrderBO>>>() {
            }.getType();
            response = (ApiResponse<List<CustCouponOrderBO>>) httpEngine.postHandle("listMyReceivedOrder.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<List<CustCouponOrderBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustomerCouponBO>> listMyCustomerCoupon(String xyCustomerId,
                                                                    String state, int currentPage, int pageSize) {
        // Posts to "listMyCustomerCoupon4Page.json", whose name differs from the Java method name.
        ApiResponse<List<CustomerCouponBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("xyCustomerId", xyCustomerId);
            // state is stored as given, even when null or empty, unlike the optional state
            // handling in queryInmessage.
            paramMap.put("state", state);
            paramMap.put("currentPage", currentPage);
            paramMap.put("pageSize", pageSize);
            Type type = new TypeToken<ApiResponse<List<CustomerCouponBO>>>() {
            }.getType();
            response = (ApiResponse<List<CustomerCouponBO>>) httpEngine.postHandle("listMyCustomerCoupon4Page.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<List<CustomerCouponBO>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Map<String, Object>> calcPrice(String loginName, int buyModelId, int buyModelCnt, int usePlusModelId) {
        // The payload is an untyped Map<String, Object>. Callers must read the calculated values
        // by key and cast them themselves.
        ApiResponse<Map<String, Object>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("loginName", loginName);
            // The three ints are boxed rather than converted to text, so their request form is
            // decided by postHandle.
            paramMap.put("buyModelId", buyModelId);
            paramMap.put("buyModelCnt", buyModelCnt);
            paramMap.put("usePlusModelId", usePlusModelId);
            paramMap.put("method", "customer.calcPrice");
            Type type = new TypeToken<ApiResponse<Map<String, Object>>>() {
            }.getType();
            response = (ApiResponse<Map<String, Object>>) httpEngine.postHandle("", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<Map<String, Object>>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Double> calcCustCouponPrice(int custCouponId, int count) {
        // Returns a Double payload from "calcCustCouponPrice.json". It passes "type" as the last
        // postHandle argument.
        ApiResponse<Double> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            // Both ints go in as boxed Integer values. For example, custCouponId 7 and count 2 are
            // stored as 7 and 2, not "7" and "2".
            paramMap.put("custCouponId", custCouponId);
            paramMap.put("count", count);
            Type type = new TypeToken<ApiResponse<Double>>() {
            }.getType();
            response = (ApiResponse<Double>) httpEngine.postHandle("calcCustCouponPrice.json", paramMap
                    , type, "type");
        } catch (Exception e) {
            response = new ApiResponse<Double>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Boolean> activateCoupon(int couponModelId) {
        // Sends the boxed couponModelId to "activateCoupon.json" and expects a Boolean.
        ApiResponse<Boolean> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("couponModelId", couponModelId);
            Type type = new TypeToken<ApiResponse<Boolean>>() {
            }.getType();
            response = (ApiResponse<Boolean>) httpEngine.postHandle("activateCoupon.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Boolean> inactivateCoupon(int couponModelId) {
        // Identical to activateCoupon except for the path, "inactivateCoupon.json". Changes to one
        // usually belong in both.
        ApiResponse<Boolean> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("couponModelId", couponModelId);
            Type type = new TypeToken<ApiResponse<Boolean>>() {
            }.getType();
            response = (ApiResponse<Boolean>) httpEngine.postHandle("inactivateCoupon.json", paramMap
                    , type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CouponBO>> searchCoupon4Page(String xyCustomerId, String category, String searchKey, int currentPage, int pageSize) {
        // Searches coupons page by page on the coupon server.
        ApiResponse<List<CouponBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            // All three strings are sent even when null or empty. This differs from
            // listCustomerCouponsForPage, which drops empty filters, so the server sees null
            // values here.
            paramMap.put("xyCustomerId", xyCustomerId);
            paramMap.put("category", category);
            paramMap.put("searchKey", searchKey);
            paramMap.put("currentPage", String.valueOf(currentPage));
            paramMap.put("pageSize", String.valueOf(pageSize));
            Type type = new TypeToken<ApiResponse<List<CouponBO>>>() {
            }.getType();
            response = (ApiResponse<List<CouponBO>>) httpEngine.postHandle("searchCoupon4Page.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustCouponOrderBO>> myFinishedOrder(String xyCustomerId, int currentPage, int pageSize) {
        // One of three order queries (finished, unfinished, cancelled) that share the same
        // parameters and differ only in the path.
        ApiResponse<List<CustCouponOrderBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("xyCustomerId", xyCustomerId);
            paramMap.put("currentPage", currentPage);
            paramMap.put("pageSize", pageSize);
            Type type = new TypeToken<ApiResponse<List<CustCouponOrderBO>>>() {
            }.getType();
            // The path is spelled "myfinishedOrder.json" with a lowercase f. The server route is
            // this exact string.
            response = (ApiResponse<List<CustCouponOrderBO>>) httpEngine.postHandle("myfinishedOrder.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustCouponOrderBO>> myUnfinishedOrder(String xyCustomerId, int currentPage, int pageSize) {
        // Same as myFinishedOrder, with paging sent as boxed Integer values, but posted to
        // "myUnfinishedOrder.json".
        ApiResponse<List<CustCouponOrderBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("xyCustomerId", xyCustomerId);
            paramMap.put("currentPage", currentPage);
            paramMap.put("pageSize", pageSize);
            Type type = new TypeToken<ApiResponse<List<CustCouponOrderBO>>>() {
            }.getType();
            response = (ApiResponse<List<CustCouponOrderBO>>) httpEngine.postHandle("myUnfinishedOrder.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<List<CustCouponOrderBO>> myCanceledOrder(String xyCustomerId, int currentPage, int pageSize) {
        // Same parameters as the other two order queries.
        ApiResponse<List<CustCouponOrderBO>> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("xyCustomerId", xyCustomerId);
            paramMap.put("currentPage", currentPage);
            paramMap.put("pageSize", pageSize);
            Type type = new TypeToken<ApiResponse<List<CustCouponOrderBO>>>() {
            }.getType();
            // The path spells "myCancelledOrder.json" with a double l, while the Java method is
            // myCanceledOrder.
            response = (ApiResponse<List<CustCouponOrderBO>>) httpEngine.postHandle("myCancelledOrder.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Boolean> confirmOrder(int orderId) {
        // Confirms one order by its boxed integer id and expects a Boolean result.
        ApiResponse<Boolean> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("orderId", orderId);
            Type type = new TypeToken<ApiResponse<Boolean>>() {
            }.getType();
            response = (ApiResponse<Boolean>) httpEngine.postHandle("confirmOrder.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Boolean> cancelOrder(int orderId, String xyCustomerId) {
        // Cancels an order. Both the order id and the customer id are sent, the id as a boxed
        // Integer.
        ApiResponse<Boolean> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("orderId", orderId);
            paramMap.put("xyCustomerId", xyCustomerId);
            Type type = new TypeToken<ApiResponse<Boolean>>() {
            }.getType();
            response = (ApiResponse<Boolean>) httpEngine.postHandle("cancelOrder.json", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Void> readMessage(String loginName, int msgId) {
        // Marks one message as read for the given login.
        ApiResponse<Void> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("loginName", loginName);
            // msgId is converted with String.valueOf, as in queryInmessage's paging.
            paramMap.put("msgId", String.valueOf(msgId));
            paramMap.put("method", "customer.readMessage");
            Type type = new TypeToken<ApiResponse<Void>>() {
            }.getType();
            response = (ApiResponse<Void>) httpEngine.postHandle("", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Integer> realnameAuth(String loginName, String realname,
                                             String idnum, String idPicUrl, String idBackPicUrl) {
        // Submits real-name verification data through the "customer.realnameAuth" method
        // parameter. An Integer payload comes back.
        ApiResponse<Integer> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("loginName", loginName);
            paramMap.put("realname", realname);
            paramMap.put("idnum", idnum);
            // The two picture values are stored as given strings. Any upload of the images, for
            // example through upload, has to finish before this call supplies them.
            paramMap.put("idPicUrl", idPicUrl);
            paramMap.put("idBackPicUrl", idBackPicUrl);
            paramMap.put("method", "customer.realnameAuth");
            Type type = new TypeToken<ApiResponse<Integer>>() {
            }.getType();
            response = (ApiResponse<Integer>) httpEngine.postHandle("", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    /**
     * app调用的微信支付接口
     */
    @Override
    public ApiResponse<String> payAppOrderByWX(String orderNumber, String mchId, String appId) {
        // Uses the SERVER_URL_OTHER convention, with the method name "payment.payAppOrderByWX" in
        // the map and an empty path.
        ApiResponse<String> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_OTHER);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("orderNumber", orderNumber);
            paramMap.put("mchId", mchId);
            paramMap.put("appId", appId);
            // version goes in as a boxed Double rather than a String. Its request text is produced
            // by postHandle.
            paramMap.put("version", 1.0);
            paramMap.put("method", "payment.payAppOrderByWX");
            Type type = new TypeToken<ApiResponse<String>>() {
            }.getType();
            response = (ApiResponse<String>) httpEngine.postHandle("", paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<OrderInfo> createCustomerOrderByAliPay(String phone, int couponId, int count) {
        // Creates an order for the Alipay flow. Unlike createCustomerOrder, it sends no pay
        // password, and it returns an OrderInfo instead of a String.
        ApiResponse<OrderInfo> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("phone", phone);
            // couponId and count go in as boxed Integer values.
            paramMap.put("couponId", couponId);
            paramMap.put("count", count);
            Type type = new TypeToken<ApiResponse<OrderInfo>>() {
            }.getType();
            response = (ApiResponse<OrderInfo>) httpEngine.postHandle("createCustomerOrderByAliPay.json",
                    paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<OrderInfo> createCustomerOrderByWxPay(String phone, int couponId, int count,
                                                             String appId, String mchId) {
        // Mirrors createCustomerOrderByAliPay and additionally sends appId and mchId, the same
        // identifiers payAppOrderByWX takes.
        ApiResponse<OrderInfo> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("phone", phone);
            paramMap.put("couponId", couponId);
            paramMap.put("count", count);
            paramMap.put("appId", appId);
            paramMap.put("mchId", mchId);
            Type type = new TypeToken<ApiResponse<OrderInfo>>() {
            }.getType();
            response = (ApiResponse<OrderInfo>) httpEngine.postHandle("createCustomerOrderByWxPay.json",
                    paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }

    @Override
    public ApiResponse<Boolean> changeOrderPrice(String xyCustomerId, int orderId, double realPrice) {
        // Changes the price of an order on the coupon server.
        ApiResponse<Boolean> response = null;
        try {
            httpEngine.changeBaseUrl(HttpOldEngine.SERVER_URL_COUPON);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("xyCustomerId", xyCustomerId);
            paramMap.put("orderId", orderId);
            // realPrice is boxed as a Double. For example, 19.9 is stored as the number 19.9, and
            // any rounding or formatting of it happens in postHandle.
            paramMap.put("realPrice", realPrice);
            Type type = new TypeToken<ApiResponse<Boolean>>() {
            }.getType();
            response = (ApiResponse<Boolean>) httpEngine.postHandle("changeOrderPrice.json",
                    paramMap, type, "");
        } catch (Exception e) {
            response = new ApiResponse<>(REQUEST_TIMEOUT);
        } finally {
            httpEngine.revertBaseUrl();
        }
        return response;
    }
}
