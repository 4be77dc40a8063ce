// Plain stand-in for ShareSDK's account store: no one ever signs in, so every field is empty.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return "";
    }
}
