/*
 * Splash screen that starts a location request, loads the user's avatar bitmap on a background
 * thread and shows today's welcome image from external storage if one was saved. The first
 * location callback of any kind stores the city and the value DBUtil.getCityZangwen gives for it
 * in MyApplication, stops location and schedules MainActivity two seconds later. onPause finishes
 * the activity, so it lasts only until another screen covers it. MyThread, getImageStream and
 * saveFile together fetch a bitmap over HTTP and write it into the welcome directory under a given
 * file name.
 */
package com.cyrolin.tibetancalendar.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.db.DBUtil;
import com.cyrolin.tibetancalendar.service.LocationService;
import com.cyrolin.tibetancalendar.utils.DateConverTools;
import com.cyrolin.tibetancalendar.utils.FileUtils;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.ToastCommom;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 动画界面
 *
 */
public class StartActivity extends BaseActivity {
	private int from;
	private ImageView welcome_img;
	private FileUtils fileUtils;
	/**
	 * Relative to fileUtils.getSD_PATH(): isFileExist gets this relative form, while decodeFile
	 * gets the full path built from it.
	 */
	private static final String WELCOME_FILE = "/tibetancalendar/welcome/";
	/**
	 * Holds DateConverTools.today() first and then, with ".jpg" appended, the welcome image's file
	 * name, e.g. "<today>.jpg" under WELCOME_FILE.
	 */
	private String today;

	/**
	 * 定位SDK核心类
	 */
	public LocationService locationService;
	public Vibrator mVibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		initVoluation();
		// 0 means no source was passed; skipActivity forwards only a nonzero value to
		// MainActivity.
		from = getIntent().getIntExtra("from", 0);

		MobclickAgent.setDebugMode(true);
		// 关闭Activity自带的页面统计
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();

		// -----------location config ------------
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		locationService.registerListener(locationListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
		// 统计的用户ID
		MobclickAgent.onProfileSignIn("example_id");
		welcome_img = (ImageView) findViewById(R.id.welcome_img);
		fileUtils = new FileUtils();
		today = DateConverTools.today();
		// Gets the date before ".jpg" is appended; it only starts the avatar-loading thread.
		addnewsCounts(today);
		today += ".jpg";
		String imgfile = fileUtils.getSD_PATH() + WELCOME_FILE;
		String fileImg = imgfile + today;
		Log.i("StartActiivty", fileImg);
		// With no image saved for today, the layout's own image stays.
		if (fileUtils.isFileExist(WELCOME_FILE + today)) {
			Log.i("StartActiivty", "==============================<>" + fileImg);
			Bitmap bm = BitmapFactory.decodeFile(fileImg);
			welcome_img.setImageBitmap(bm);
		}
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null){
			} else{
				if (location.getLocType() == BDLocation.TypeServerError) {
				} else {
					try {
						// A city already set in MyApplication is kept; otherwise the located name
						// is cut at the first "市" and only the part before it kept, so "X市"
						// becomes "X". Any exception here, such as a missing city, falls to the
						// catch, which shows a toast and uses a fixed default city.
						if (MyApplication.getInstance().getCity() == null)

							MyApplication.getInstance().setCity(
									location.getCity().split("市")[0]);
						// Runs whether or not the city was just set, so the second value always
						// matches the stored city.
						MyApplication.getInstance().setZangCity(DBUtil.getInstance(StartActivity.this).getCityZangwen(MyApplication.getInstance().getCity()));

					} catch (Exception e) {
						ToastCommom.createToastConfig().ToastShow(
								StartActivity.this, null,
								getString(R.string.dwsb));
						MyApplication.getInstance().setCity("拉萨");

						MyApplication.getInstance().setZangCity(DBUtil.getInstance(StartActivity.this).getCityZangwen(MyApplication.getInstance().getCity()));
						e.printStackTrace();
					}
				}
			}
			// Location is stopped after the first result of any kind, so MainActivity is scheduled once.
			locationService.stop();
			// This runs for any result, so the splash does not wait for a successful fix.
			skipActivity(2);
		}
	};

	/**
	 * Waits sec seconds (2 gives 2000 ms) before starting MainActivity through the context field;
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity be called on that context.
	 */
	private void skipActivity(int sec) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(StartActivity.this, MainActivity.class);
				if (from != 0)
					i.putExtra("from", from);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}, sec * 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		Log.i("StartActivity","JPushInterface===>:"+JPushInterface.getRegistrationID(context));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause removes the splash once MainActivity covers it, so going back from
		// MainActivity does not return here.
		finish();
		JPushInterface.onPause(this);
	}

	private void addnewsCounts(String dateStr) {
		loadTodatIcon();

	}

	/**
	 * Picks the avatar off the main thread: a non-empty "icon" preference is decoded as a file
	 * path; when it is empty, userhead.jpg on external storage is tried, and the launcher icon is
	 * used if that decode returns null or throws. Either way, the bitmap goes to
	 * MyApplication.putIcon.
	 */
	public void loadTodatIcon() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = SharedPreferenceUtil.getInstance().getString(
						"icon");
				if ("".equals(path)) {
					String paths = Environment.getExternalStorageDirectory()+"/tibetancalendar/userhead.jpg";
					try {
						Bitmap bitmap2 = BitmapFactory.decodeFile(paths);
						if(bitmap2 != null){
							MyApplication.getInstance().putIcon(bitmap2);
						}else{
							Bitmap bitmap1 = BitmapFactory.decodeResource(StartActivity.this.getResources(), R.drawable.ic_launcher);
							MyApplication.getInstance().putIcon(bitmap1);
						}
					}catch (Exception e){
						Bitmap bitmap1 = BitmapFactory.decodeResource(StartActivity.this.getResources(), R.drawable.ic_launcher);
						MyApplication.getInstance().putIcon(bitmap1);
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					MyApplication.getInstance().putIcon(bitmap);
				}

			}
		}).start();
	}

	/**
	 * 下载图片并保存到欢迎图片目录
	 *
	 */
	class MyThread extends Thread {
		private String imgdate;
		private String imgpath;

		public MyThread(String imgdate, String imgpath) {
			this.imgdate = imgdate;
			this.imgpath = imgpath;
		}

		public void run() {
			try {
				Bitmap mBitmap = BitmapFactory.decodeStream(getImageStream(imgpath));
				saveFile(mBitmap, imgdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses a 3-second connect timeout; only an HTTP 200 response yields a stream, any other status
	 * returns null.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * mkdir creates only the last directory level, so the parent directory under the storage root
	 * must already exist or the FileOutputStream cannot be opened. The bitmap is written as JPEG
	 * at quality 80, replacing any file of the same name.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(fileUtils.getSD_PATH() + WELCOME_FILE);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(fileUtils.getSD_PATH() + WELCOME_FILE + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

}
