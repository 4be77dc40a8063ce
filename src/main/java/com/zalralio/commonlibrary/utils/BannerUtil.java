/*
 * Feeds a list of image strings into a ConvenientBanner, creating a NetworkImageHolderView for
 * each page.
 */
package com.zalralio.commonlibrary.utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.List;

public class BannerUtil {
    ConvenientBanner banner;
    List<String> datas;
    public BannerUtil(ConvenientBanner banner) {
        this.banner=banner;
    }

    public void setData(List<String> bannerImg) {
        datas=bannerImg;
        banner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerImg);

        // Only a list with more than one entry turns automatically, every 6000 ms; one or zero
        // entries disable looping instead.
        if (bannerImg.size()>1){
            banner.startTurning(6000);
        }else {
            banner.setCanLoop(false);
        }
    }
    /**
     * Reads the list stored by setData, so setData must run first.
     */
    public int getDataSize(){
        return datas.size();
    }
}
