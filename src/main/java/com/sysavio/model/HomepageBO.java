package com.sysavio.model;

/**
 * 首页列表项
 */
public class HomepageBO {

}
