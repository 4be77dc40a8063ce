/*
 * Handles JPush broadcasts in two steps. A received custom message stores its extra string under
 * "extras" in shared preferences. An opened notification takes its own extra, or the stored one if
 * that is empty. If either is present, it is parsed as PushData and DetailPlayer opens with the
 * news id, title and video URL; otherwise MainActivity opens.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.cyrolin.tibetancalendar.data.PushData
import com.cyrolin.tibetancalendar.ui.MainActivity
import com.cyrolin.tibetancalendar.video.DetailPlayer

class MyReceiver : BroadcastReceiver() {
    companion object {
        internal var TAG = "yching"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        if (intent.action == "cn.jpush.android.intent.MESSAGE_RECEIVED") {
            // bundle!! throws when the broadcast has no extras; a missing EXTRA key is saved as
            // whatever getString returns.
            val extras = bundle!!.getString("cn.jpush.android.EXTRA")
            SharedPreferenceUtil.getInstance().save("extras",extras)

        }
        if (intent.action == "cn.jpush.android.intent.NOTIFICATION_OPENED") {

            // An opened notification uses its own extras; without them, the stored extras from the
            // last message.
            val opened = bundle?.getString("cn.jpush.android.EXTRA")
            val extras = if (!TextUtils.isEmpty(opened)) opened else SharedPreferenceUtil.getInstance().getString("extras")
            if(!TextUtils.isEmpty(extras)){
                val gson= Gson()
                // Malformed JSON makes Gson throw here. The stored extras are never cleared, so
                // later opened notifications without their own extras reuse the last saved
                // message.
                val data:PushData= gson.fromJson(extras, PushData::class.java)
                val toDetail = Intent(context, DetailPlayer::class.java)
                // A receiver's context is not an Activity, so a new task flag is required to start
                // an activity from it.
                toDetail.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                toDetail.putExtra("id",data.newsid)
                toDetail.putExtra("title",data.title)
                toDetail.putExtra("videoUrl",data.videourl)
                context.startActivity(toDetail)
            }else{
                val mainIntent = Intent(context,MainActivity::class.java)
                mainIntent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(mainIntent)
            }

        }
    }



}
