/*
 * Collects the order fields through setters and joins them, along with fixed payment settings,
 * into one key="value" string separated by &. build() reads the fields only when it is called, so
 * every setter must run first. A field that was never set is appended as the text null, because
 * StringBuilder writes a null String that way.
 */
package com.veltazo.util;

/**
 * 支付宝订单信息，build() 得到 k="v"&k="v"… 形式的字符串，调用方在其后拼接 sign 与 sign_type。
 * The partner and seller ids are left empty: the app has no merchant account configured.
 */
public class AlipayOrderInfoBuilder {

    // 签约合作者身份ID
    private static final String PARTNER = "";
    // 签约卖家支付宝账号
    private static final String SELLER = "";

    private String outTradeNo;
    private String subject;
    private String body;
    private String totalFee;
    private String notifyUrl;

    /**
     * 商户网站唯一订单号
     */
    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * 商品名称
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 商品详情
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 商品金额（元，两位小数）
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * 服务器异步通知页面路径
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        append(sb, "partner", PARTNER);
        append(sb, "seller_id", SELLER);
        append(sb, "out_trade_no", outTradeNo);
        append(sb, "subject", subject);
        append(sb, "body", body);
        append(sb, "total_fee", totalFee);
        append(sb, "notify_url", notifyUrl);
        // 服务接口名称，固定值
        append(sb, "service", "mobile.securitypay.pay");
        // 支付类型，固定值
        append(sb, "payment_type", "1");
        // 参数编码，固定值
        append(sb, "_input_charset", "utf-8");
        // 未付款交易的超时时间
        append(sb, "it_b_pay", "30m");
        return sb.toString();
    }

    /**
     * The & goes before every pair except the first, which is detected by the builder still being
     * empty. For example, two calls give a="1"&b="2". Each value is placed between the quotes
     * exactly as given.
     */
    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append("=\"").append(value).append('"');
    }
}
