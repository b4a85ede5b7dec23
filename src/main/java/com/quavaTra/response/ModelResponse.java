/*
 * Base class for the business replies. Subclasses add their own annotated fields and inherit
 * errorCode and errorMessage. Unlike most subclass fields, these two also have setters, so callers
 * can fill them directly.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

import java.io.Serializable;

/**
 * 业务返回基类，errorCode为0表示业务处理成功
 */
public class ModelResponse implements Serializable {

    @ApiField("errorCode")
    int errorCode;

    @ApiField("errorMessage")
    String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
