/*
 * Shows a fired reminder: it takes a serialized RemindEntity from the launching intent, plays the
 * default alarm sound, pops up a dialog over the screen and fills three text views with the
 * entity's topic, time and remark. onCreate must set the layout and read the entity before
 * initVoluation runs, because initVoluation finds the views and reads the entity's fields.
 */
package com.cyrolin.tibetancalendar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.RemindEntity;

public class RemindActivity extends BaseActivity {

	private TextView edt_remind_detail_topic;
	private TextView tv_remind_detail_date;
	private TextView edt_remind_detail_remark;

	private RemindEntity remindEntity;
	private Ringtone ringtone ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		// The intent must carry this extra, since initVoluation reads strZhuTi, strTime and
		// strBeiZhu from it with no null check.
		remindEntity = (RemindEntity) getIntent().getSerializableExtra("remindEntity");
		initVoluation();
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		// TYPE_ALARM picks the user's default alarm sound, not the notification sound.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringtone = RingtoneManager.getRingtone(context, notification);
		// The alarm sound starts before the dialog is shown. The dialog's button, cancelling the
		// dialog and closing the screen stop it.
		ringtone.play();

		// show() does not block, so the text views below are filled while the dialog is already on
		// screen.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_60)
				.setTitle("闹钟")
				.setMessage("时间到啦~")
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ringtone.stop();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						ringtone.stop();
					}
				}).show();
		edt_remind_detail_topic = (TextView) findViewById(R.id.edt_remind_detail_topic);
		tv_remind_detail_date = (TextView) findViewById(R.id.tv_remind_detail_date);
		edt_remind_detail_remark = (TextView) findViewById(R.id.edt_remind_detail_remark);


		edt_remind_detail_topic.setText(remindEntity.strZhuTi);
		tv_remind_detail_date.setText(remindEntity.strTime);
		edt_remind_detail_remark.setText(remindEntity.strBeiZhu);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ringtone.stop();
	}

}
