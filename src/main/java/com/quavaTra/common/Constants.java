/*
 * Holds configuration that other classes read directly. SERVER_HOST is read from the system
 * property once, when the class loads, and because it is not final it can be reassigned at run
 * time.
 */
package com.quavaTra.common;

/**
 * 常量配置
 */
public class Constants {

    /**
     * 服务器地址，以"/"结尾；默认指向本机（系统属性shop.server可改）
     */
    public static String SERVER_HOST = System.getProperty("shop.server", "http://localhost:8080/");

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * 银联支付环境，"00"正式，"01"测试
     */
    public static final String UPPAY_SERVERMODE = "01";
}
