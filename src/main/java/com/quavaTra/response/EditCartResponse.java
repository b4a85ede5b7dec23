package com.quavaTra.response;

/**
 * 修改购物车返回类
 */
public class EditCartResponse extends ModelResponse {
}
