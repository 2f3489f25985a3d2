/*
 * Implements XYApi by sending each request through one HttpEngine built from the server URL. Each
 * call passes a parameter map, a Gson response type and a relative path ending in ".json" that
 * selects the endpoint, so the map carries no operation name. Every method catches any exception
 * and returns an ApiResponse built from the connection-timeout message, so failures reach callers
 * as response values rather than thrown errors.
 */
package com.sysavio.api.impl;

import com.google.gson.reflect.TypeToken;
import com.sysavio.api.ApiResponse;
import com.sysavio.api.XYApi;
import com.sysavio.api.net.HttpEngine;
import com.sysavio.model.CommentModel;
import com.sysavio.model.CouponBO;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.CustomerIncomeBO;
import com.sysavio.model.SchoolModel;
import com.sysavio.model.Topics;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYApiImpl implements XYApi {

    private static final String REQUEST_TIMEOUT = "连接超时，请检查网络或稍后重试";

    /**
     * Shared across calls; requests from one instance differ only in path and parameters.
     */
    private HttpEngine httpEngine;

    public XYApiImpl(String serverUrl) {
        httpEngine = new HttpEngine(serverUrl);
    }

    @Override
	public ApiResponse<List<CommentModel>> listComment(int couponModelId,int currentPage,int pageSize) {
        ApiResponse<List<CommentModel>> result;
        
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Values are put as Integer objects, not strings, and no range check is made on the page
        // number or size.
        paramMap.put("couponModelId", couponModelId);
        paramMap.put("currentPage", currentPage);
        paramMap.put("pageSize", pageSize);
        
        // The TypeToken subclass keeps the List<CommentModel> element type through erasure, so
        // list entries deserialize as CommentModel.
        Type type = new TypeToken<ApiResponse<List<CommentModel>>>() {}.getType();
        
        try {
            result = (ApiResponse<List<CommentModel>>) httpEngine.postHandle(paramMap, type, "coupon/listCouponComments.json");
        } catch (Exception e) {
            result = new ApiResponse<List<CommentModel>>(REQUEST_TIMEOUT);
        }
        return result;
    }


	@Override
	public ApiResponse<List<CouponBO>> getTopicItemDetail(String topicId) {
		ApiResponse<List<CouponBO>> result;

		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A null topicId is put into the map as-is, since HashMap permits null values.
		paramMap.put("topicId", topicId);
		Type type = new TypeToken<ApiResponse<List<CouponBO>>>() {}.getType();

		try {
			result = (ApiResponse<List<CouponBO>>) httpEngine.postHandle(paramMap, type, "customers/getTopicItemDetail.json");
		} catch (Exception e) {
			result = new ApiResponse<List<CouponBO>>(REQUEST_TIMEOUT);
		}
		return result;
	}

    @Override
    public ApiResponse<List<Topics>> getTopics(int currentPage,int pageSize,String typeOfTopics) {
        ApiResponse<List<Topics>> result;

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("currentPage", currentPage);
        paramMap.put("pageSize", pageSize);
        // The topic type is sent under the key "type", not under its parameter name.
        paramMap.put("type", typeOfTopics);
        Type type = new TypeToken<ApiResponse<List<Topics>>>() {}.getType();

        try {
            result = (ApiResponse<List<Topics>>) httpEngine.postHandle(paramMap, type, "customers/topics.json");
        } catch (Exception e) {
            // Only this method in the class appends the exception text, after an " Exception: "
            // label.
            result = new ApiResponse<List<Topics>>(REQUEST_TIMEOUT+" Exception: "+e.toString());
        }
        return result;
	}


	@Override
	public ApiResponse<CustomerBO> getCustomer(String loginName, String xyCustomerId, String customerId) {
		ApiResponse<CustomerBO> result;

		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The loginName argument is sent under the key "phone", and all three identifiers are put
		// even when null.
		paramMap.put("phone", loginName);
		paramMap.put("xyCustomerId", xyCustomerId);
		paramMap.put("customerId", customerId);
		Type type = new TypeToken<ApiResponse<CustomerBO>>() {}.getType();

		try {
			result = (ApiResponse<CustomerBO>) httpEngine.postHandle(paramMap, type, "customers/detail.json");
		} catch (Exception e) {
			result = new ApiResponse<CustomerBO>(REQUEST_TIMEOUT);
		}
		return result;
	}

	@Override
	public ApiResponse<List<SchoolModel>> getSchools() {
		ApiResponse<List<SchoolModel>> result;

		// An empty map is still passed, so the request carries no parameters.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Type type = new TypeToken<ApiResponse<List<SchoolModel>>>() {}.getType();

		try {
			result = (ApiResponse<List<SchoolModel>>) httpEngine.postHandle(paramMap, type, "customers/schools.json");
		} catch (Exception e) {
			result = new ApiResponse<List<SchoolModel>>(REQUEST_TIMEOUT);
		}
		return result;
	}

	@Override
	public ApiResponse<CustomerIncomeBO> queryXyIncome(String customerId) {
    	ApiResponse<CustomerIncomeBO> result;
    	// The map and type are built inside the try, so a failure in either also yields the
    	// timeout response.
    	try {
    		Map<String, Object> paramMap = new HashMap<String, Object>();
    		paramMap.put("customerId", customerId);
    		Type type = new TypeToken<ApiResponse<CustomerIncomeBO>>() {}.getType();
    		result = (ApiResponse<CustomerIncomeBO>) httpEngine.postHandle(paramMap,type,"coupon/queryXyIncome.json");
		} catch (Exception e) {
    		result = new ApiResponse<CustomerIncomeBO>(REQUEST_TIMEOUT);
		}
		return result;
	}


}
