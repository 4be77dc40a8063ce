/*
 * Banner page holder that shows one drawable resource per page: createView builds and keeps the
 * ImageView, and UpdateUI later loads the page's resource id into it through Glide.
 */
package com.cyrolin.tibetancalendar.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.cyrolin.tibetancalendar.R

class ResImageHolderView : Holder<Int>{
    lateinit var imageView: ImageView

    /**
     * Relies on createView having run first, since reading the lateinit imageView before then
     * throws.
     */
    override fun UpdateUI(context: Context?, position: Int, data: Int?) {
        Glide.with(context).load(data).into(imageView)
    }

    override fun createView(context: Context?): View {
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setBackgroundResource(R.drawable.wbg)
        return imageView
    }

}
