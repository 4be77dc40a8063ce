// Plain stand-in for a Baidu location fix: carries only the city name LocationClient gives it.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public String getCity() {
        return city;
    }
}
