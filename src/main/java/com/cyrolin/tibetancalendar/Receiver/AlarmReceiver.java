/*
 * Handles an alarm broadcast. If the broadcast's "time" extra is less than one second in the past,
 * or in the future, it plays the default alarm ringtone and opens RemindActivity with the
 * broadcast's extras. In every case it then posts a status-bar notification that opens
 * RemindActivity when tapped.
 */
package com.cyrolin.tibetancalendar.Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.RemindActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long time = intent.getLongExtra("time", 0);
		Log.i("AlarmReceiver", "AlarmReceiver:" + time);
		// A missing "time" extra reads as 0, so this test fails and only the notification appears.
		// For example, time 10,000 ms plays at clock 10,500 but not at clock 11,500.
		if (time + 1000 > System.currentTimeMillis()) {// 如果是准点铃声
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			Ringtone ringtone = RingtoneManager.getRingtone(context, alert);
			ringtone.play();

			// The received intent is reused, so its extras, including "time", reach
			// RemindActivity.
			intent.setClass(context, RemindActivity.class);// 设置要启动的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		// NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 该Intent是我们批定的启动Activity的意图
		Intent activeIntent = new Intent(context, RemindActivity.class).putExtras(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and overwrites its
		// extras with the latest broadcast's.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				activeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 创建/定义 一个通知对象
		Notification notify1 = new Notification();
		notify1.icon = R.drawable.icon_60; // 设置在状态栏显示的图标
		notify1.tickerText = "TickerText:您有新短消息，请注意查收！";
		notify1.when = System.currentTimeMillis();
		notify1.number = 1;
		notify1.flags |= Notification.FLAG_AUTO_CANCEL;
		notify1.contentIntent = pIntent;
		// The fixed id 1 makes each alarm replace the previous notification instead of stacking.
		nm.notify(1, notify1);
	}

}
