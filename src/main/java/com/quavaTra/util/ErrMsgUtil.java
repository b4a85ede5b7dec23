package com.quavaTra.util;

/**
 * 各接口错误码对应的提示信息，错误码从1起依次对应
 */
public class ErrMsgUtil {

    private static String msg(int code, String... messages) {
        return code >= 1 && code <= messages.length ? messages[code - 1] : "服务器未知错误";
    }

    public static String getLoginErr(int code) {
        return msg(code, "用户不存在", "密码错误");
    }

    public static String getRegisterErr(int code) {
        return msg(code, "该手机号已注册", "验证码错误");
    }

    public static String getVerificationErr(int code) {
        return msg(code, "该手机号已注册", "该手机号未注册");
    }

    public static String getSubmitErr(int code) {
        return msg(code, "购物车为空", "购物车已超时");
    }

    public static String getEditErr(int code) {
        return getEditCartErr(code);
    }

    public static String getEditCartErr(int code) {
        return msg(code, "购物车不存在", "库存不足", "超过限购数量", "商品已抢完或未开售");
    }

    public static String getAddOrderErr(int code) {
        return msg(code, "购物车已超时", "收货地址不存在");
    }

    public static String getPayMsgErr(int code) {
        return msg(code, "订单不存在", "订单已超时", "订单已支付");
    }

    public static String getOrderListErr(int code) {
        return msg(code, "用户不存在");
    }

    public static String getOrderModifyErr(int code) {
        return msg(code, "订单不存在", "订单状态不允许此操作");
    }

    public static String getNationwideInfoErr(int code) {
        return msg(code, "暂无地区数据");
    }

    public static String getAddressErr(int code) {
        return msg(code, "用户不存在");
    }

    public static String getAddErr(int code) {
        return msg(code, "用户不存在", "地址不存在");
    }

    public static String getDeleteAddressErr(int code) {
        return msg(code, "地址不存在");
    }
}
