package com.sysavio.kcupon.zxing.utils;

/**
 * 常量类
 *
 */
public final class Constants {

    /**
     * No instances. Each message ID must stay distinct so that one Message.what value has one
     * meaning. Note that 4 is declared last.
     */
    private Constants(){}

    /**
     * Message ID: 自动聚焦
     */
    public static final int MESSAGE_AUTO_FOCUS = 0;
    /**
     * Message ID: 解码
     */
    public static final int MESSAGE_DECODE = 1;
    /**
     * Message ID: 解码失败
     */
    public static final int MESSAGE_DECODE_FAILED = 2;
    /**
     * Message ID: 解码成功
     */
    public static final int MESSAGE_DECODE_SUCCEEDED = 3;
    /**
     * Message ID: 退出程序
     */
    public static final int MESSAGE_QUIT = 5;
    /**
     * Message ID: 重新启动预览
     */
    public static final int MESSAGE_RESTART_PREVIEW = 6;
    /**
     * Activity结果：返回扫码结果
     */
    public static final int MESSAGE_RETURN_SCAN_RESULT = 7;
    /**
     * Activity结果：跳转产品查询界面
     */
    public static final int MESSAGE_LAUNCH_PRODUCT_QUERY = 4;
}
