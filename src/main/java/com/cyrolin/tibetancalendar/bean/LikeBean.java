package com.cyrolin.tibetancalendar.bean;

/**
 * 收藏/取消收藏的返回 {code, msg}，code 0 为成功
 */
public class LikeBean {

    private int code;

    public int getCode() {
        return code;
    }
}
