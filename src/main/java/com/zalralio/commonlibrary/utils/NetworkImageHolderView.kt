/*
 * One banner page. createView builds and keeps a centre-cropped ImageView, and UpdateUI loads the
 * page's url into that view with a colour placeholder. createView must run first, because
 * imageView is lateinit.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.R

/**
 * 轮播图的一页：用 Glide 加载网络图片
 */
class NetworkImageHolderView : Holder<String> {

    lateinit var imageView: ImageView

    override fun createView(context: Context?): View {
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun UpdateUI(context: Context?, position: Int, data: String?) {
        Glide.with(context).load(data).placeholder(R.color.line).into(imageView)
    }
}
