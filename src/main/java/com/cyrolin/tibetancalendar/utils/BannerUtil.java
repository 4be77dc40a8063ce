/*
 * Shows an array of image paths in a ConvenientBanner carousel, prefixing each path with the host
 * if setHost was called before setData. The caller's array is rewritten in place, and the list
 * given to the banner is backed by that same array. With more than one image the banner gets
 * right-aligned page dots and turns pages automatically; with one image, looping is turned off.
 * getDataSize depends on setData having run.
 */
package com.cyrolin.tibetancalendar.utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.zalralio.commonlibrary.utils.NetworkImageHolderView;
import com.cyrolin.tibetancalendar.R;

import java.util.Arrays;
import java.util.List;

public class BannerUtil {
    List<String> bannerImg;
    ConvenientBanner banner;
    String host;
    public BannerUtil(ConvenientBanner banner) {
        this.banner = banner;
    }

   public void setData(String[] banners) {
        // With a null host the paths are used exactly as given; for example, host "h/" turns
        // "a.jpg" into "h/a.jpg".
        if (host != null){
            for(int i = 0;i<banners.length;i++){
                banners[i] = host +banners[i];
            }
        }
        bannerImg = Arrays.asList(banners);
        this.banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerImg);

        // A single page gets no indicator and no auto-turning.
        if (bannerImg.size()>1) {
            this.banner.setPageIndicator(new int[]{R.drawable.point_n, R.drawable.point});
            this.banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            // The argument is the interval in milliseconds, so pages change every six seconds.
            this.banner.startTurning(6000);
        }else {
            this.banner.setCanLoop(false);
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getDataSize(){
        // bannerImg stays null until setData runs.
        return bannerImg.size();
    }


}
