/*
 * Shared reply fields: isSucceed and isUnauthorized test code against 0 and 401, and any other
 * code counts as neither.
 */
package com.cyrolin.tibetancalendar.data;

/**
 * 服务端返回的公共部分：code 为 0 表示成功，401 表示 token 失效（见 VerfiyInterceptor），message 为提示信息
 */
public class BaseBean {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSucceed() {
        return code == 0;
    }

    public boolean isUnauthorized() {
        return code == 401;
    }
}
