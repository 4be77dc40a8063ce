/*
 * Shows picked photo paths in a RecyclerView, up to maxNum, followed by an add tile that runs
 * action when tapped, while each photo tile has a delete button. paths holds the chosen paths and
 * photos is rebuilt from it by change, so new paths go in through change rather than by editing
 * photos.
 */
package com.cyrolin.kuk.widgets

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.R

class PickPhotoAdapter(val ctx: Context, val action: () -> Unit) : RecyclerView.Adapter<PickPhotoAdapter.PHolder>() {

    val TAG = "PickPhotoAdapter"
    var maxNum: Int = 3
    val paths = arrayListOf<String>()

    var photos = arrayListOf(Photo("", true))
    val size: Int
        get() = if (photos.size != maxNum) photos.size - 1 else photos.size
    var inflater: LayoutInflater = LayoutInflater.from(ctx)

    /**
     * Appends ps to paths without a duplicate check, then rebuilds photos from paths and adds the
     * add tile only while fewer than maxNum paths remain, e.g. 3 paths with maxNum 3 leave no
     * tile.
     */
    fun change(ps: List<String>? = null) {
        if (ps != null)
            paths.addAll(ps)
        photos.clear()
        for (it in paths) photos.add(Photo(it))
        if (paths.size < maxNum) photos.add(Photo("", true))
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: PHolder, position: Int) {
        val d = photos[position]
        if (d.noData) {
            holder.del.visibility = View.GONE
            // Listeners are reset on every bind because recycled holders can switch between add
            // tiles and photo tiles.
            holder.del.setOnClickListener({})
            holder.pic.setImageResource(R.drawable.ic_close)
            holder.pic.setOnClickListener({
                action()
            })
            holder.pic.scaleType = ImageView.ScaleType.CENTER
        } else {
            holder.del.visibility = View.VISIBLE
            holder.del.setOnClickListener({
                // The bound position matches the index in paths because the add tile is only ever
                // appended last; change then rebuilds and rebinds the whole list.
                paths.removeAt(position)
                change()
            })
            Glide.with(ctx).load(d.path).into(holder.pic)
            holder.pic.setOnClickListener({})
            holder.pic.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PHolder {
        val view = inflater.inflate(R.layout.item_pic_select, null)
        return PHolder(view)
    }

    data class Photo(var path: String, var noData: Boolean = false)

    class PHolder(v: View) : RecyclerView.ViewHolder(v) {
        var del: ImageView = v.findViewById(R.id.delete) as ImageView
        var pic: ImageView = v.findViewById(R.id.pic) as ImageView
    }

    interface PicListener {
        fun delete(p: Int)
        fun pic()
    }
}
