/*
 * Handles JPush broadcasts in two independent branches. A custom message's extra JSON is saved to
 * shared preferences under the key "extras". An opened notification's extra JSON is parsed into a
 * JGBean, whose fields are copied into a NewsEntity handed to InfoDetailActivity; when parsing
 * yields null, StartActivity opens instead. Both activities start with FLAG_ACTIVITY_NEW_TASK
 * because a receiver's context is not an activity.
 */
package com.cyrolin.tibetancalendar.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyrolin.tibetancalendar.activity.InfoDetailActivity;
import com.cyrolin.tibetancalendar.activity.StartActivity;
import com.cyrolin.tibetancalendar.bean.JGBean;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    static String TAG = "yching";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
            //接收到自定义消息
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            SharedPreferenceUtil.getInstance().save("extras",extras);
        }
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            //打开的通知自己的附加字段，解析不了时打开启动页
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            // Http.model returns null when the JSON is malformed, and Gson also returns null for
            // null or empty input; either case takes the start-screen branch.
            JGBean jgBean = Http.model(JGBean.class, extras);
            if (jgBean != null){
                Log.i("ych",extras);
                Intent i = new Intent(context, InfoDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewsEntity newsEntity = new NewsEntity();
                newsEntity.setNewsid(jgBean.getId());
                // TextUtils.isEmpty treats both null and "" as empty, so those give 0, while "1"
                // parses to 1.
                newsEntity.setIncludevideo(TextUtils.isEmpty(jgBean.getIncludevideo()) ? 0 : Integer.parseInt(jgBean.getIncludevideo()));
                newsEntity.setVideourl(jgBean.getVideourl());
                newsEntity.setUrl(jgBean.getUrl());
                newsEntity.setContent(jgBean.getContent());
                newsEntity.setTitleimg(jgBean.getTitleImg());
                i.putExtra("newsEntity", newsEntity);
                context.startActivity(i);
            }else {
                Intent intent1 = new Intent(context,StartActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
    }
}
