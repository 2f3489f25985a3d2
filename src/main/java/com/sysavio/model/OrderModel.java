package com.sysavio.model;

/**
 * 订单
 */
public class OrderModel {

}
