// Plain stand-in for the Baidu location SDK's listener base: LocationClient delivers its fix here.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
