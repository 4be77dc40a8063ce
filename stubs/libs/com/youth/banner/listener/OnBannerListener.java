// Small stand-in for the youth Banner's OnBannerListener (com.youth.banner), written from this project's callers.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
