// Plain stand-in for the Umeng share SDK's platform names (the ones the app lists).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
