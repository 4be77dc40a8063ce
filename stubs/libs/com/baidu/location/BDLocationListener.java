// Plain stand-in for the Baidu location SDK's listener: LocationClient delivers its fix here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
