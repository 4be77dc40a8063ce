/*
 * Three public fields that callers set directly, with no checks; each stays null until assigned.
 */
package com.cyrolin.tibetancalendar.login;

/**
 * 第三方登录得到的用户资料
 */
public class UserInfo {
    public String userIcon;
    public String userName;
    public String userGender;
}
