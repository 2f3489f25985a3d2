/*
 * Declares six calls, each returning an ApiResponse, for customer detail, schools, topics, topic
 * items, coupon comments and income. They sit beside six "dir/file.json" path constants whose
 * names match the calls.
 */
package com.sysavio.api;

import com.sysavio.model.CommentModel;
import com.sysavio.model.CouponBO;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.CustomerIncomeBO;
import com.sysavio.model.SchoolModel;
import com.sysavio.model.Topics;

import java.util.List;

public interface XYApi {
    //获取用户信息
    String GET_CUSTOMER = "customers/detail.json";

    String GET_TOPICS = "customers/topics.json";

    //获取校区
    String GET_SCHOOLS = "customers/schools.json";

    //查询用户收益
    String QUERY_XY_INCOME = "coupon/queryXyIncome.json";

    /**
     * Api declares a getTopicItemDetail(String) too, under a path without the customers/
     * directory.
     */
    String GET_TOPIC_ITEM_DETAIL = "customers/getTopicItemDetail.json";

    String LIST_COMMENT = "coupon/listCouponComments.json";

    ApiResponse<CustomerBO> getCustomer(String phone, String xyCustomerId, String customerId);

    ApiResponse<List<SchoolModel>> getSchools();

    ApiResponse<List<CouponBO>> getTopicItemDetail(String topicId);

    ApiResponse<List<Topics>> getTopics(int pageIndex, int pageSize, String typeOfTopics);

    ApiResponse<List<CommentModel>> listComment(int couponId, int pageIndex, int pageSize);

    ApiResponse<CustomerIncomeBO> queryXyIncome(String customerId);
}
