package com.quavaTra.util;

import com.quavaTra.response.ModelResponse;

/**
 * 业务返回判断
 */
public class ResponseUtils {

    /**
     * 错误码为0表示业务处理成功
     */
    public static boolean isOk(ModelResponse response) {
        return response != null && response.getErrorCode() == 0;
    }
}
