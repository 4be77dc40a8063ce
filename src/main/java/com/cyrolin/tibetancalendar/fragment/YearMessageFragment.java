/*
 * Lists yearly and monthly messages read from a per-year, per-language JSON text file under the SD
 * path. initControl names the file from the current year and the language setting. It then either
 * reads the file at once or starts a background download that posts the read back to the list view
 * when the download succeeds. Parsing fills hashMaps with a year row followed by one row per
 * month. A tap on a row opens DateMessageFragment with that row's title and message, on top of the
 * back stack.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.adapter.YearMessageAdapter;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.FileUtils;
import com.cyrolin.tibetancalendar.utils.HttpDownloader;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearMessageFragment extends BaseFragment {

	private HeadView headView;
	private ListView yearmessage_ltv;
	/**
	 * Path relative to FileUtils' SD path. The same folder is used for the existence check, the
	 * download target and the read.
	 */
	private static final String YEARFILE = "/tibetancalendar/yearfile/";
	/**
	 * Set in initControl to the current year followed by zhongwen.txt or zangwen.txt. MyThread
	 * reads it to build the download URL and the target file name.
	 */
	private String langugefile = "";
	private YearMessageAdapter yearMessageAdapter;
	/**
	 * Rows for the list adapter and the click handler, keyed "title" and "meassage". Each parse
	 * appends to this list, and nothing here clears it.
	 */
	private ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(R.layout.fragment_yearmessage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControl();
		initVoluation();
	}

	@Override
	protected void initControl() {
		super.initControl();
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
				"yyyyMMddHHmm");
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		String yeara = calendar.get(Calendar.YEAR) + "";
		// Calendar months count from 0, so 1 is added; the header shows year and month without
		// padding.
		String montha = (calendar.get(Calendar.MONTH) + 1) + "";
		headView = (HeadView) findBaseById(R.id.head_view_yearmessage);
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back,
				yeara + "." + montha, "", 0, new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int index) {
						switch (index) {
						case 0:
							getActivity().getSupportFragmentManager()
									.popBackStack();
							break;
						default:
							break;
						}

					}
				});
		yearmessage_ltv = (ListView) findBaseById(R.id.yearmessage_ltv);
		if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
			langugefile = yeara + "zhongwen.txt";

		} else {
			langugefile = yeara + "zangwen.txt";
		}
		FileUtils fileUtils = new FileUtils();
		// 如果不存在，线程下载
		if (!fileUtils.isFileExist(YEARFILE + langugefile)) {
			new MyThread().start();
		} else {
			readYearFile(fileUtils);
		}

		yearmessage_ltv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DateMessageFragment dateMessageFragment = new DateMessageFragment();

				Bundle bundle = new Bundle();
				// The position is used directly as an index into hashMaps, the list handed to the
				// adapter. The key spelling must match the one set in parseJSONObject.
				bundle.putString("title", hashMaps.get(position).get("title"));
				bundle.putString("meassage", hashMaps.get(position).get("meassage"));
				showFragment(R.id.main_fragmentlayout, dateMessageFragment,
						bundle);
			}
		});
		// Index 0 is the year row, so the current 0-based month plus 1 points at that month's row.
		// For example, month index 2 selects row 3, provided montharray lists months in order from
		// the first.
		yearmessage_ltv.setSelection(calendar.get(Calendar.MONTH) + 1);
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/** 读出已下载的年度信息文件并显示 */
	private void readYearFile(FileUtils fileUtils) {
		try {

			File urlFile = new File(fileUtils.getSD_PATH() + YEARFILE
					+ langugefile);
			InputStreamReader isr = new InputStreamReader(
					new FileInputStream(urlFile), "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String strResult = "";
			// Lines are trimmed and joined with no separator, so the file's JSON must stay valid
			// without its line breaks.
			while ((line = br.readLine()) != null) {
				strResult += line.trim();
			}

			// Read and parse errors are caught below and leave the list as it was.
			parseJSONObject(strResult);
			Log.i("YearMessageFragment", strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析年份及各月信息并显示到列表
	 * 
	 * @throws JSONException
	 */
	private void parseJSONObject(String result) throws JSONException {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		JSONObject object = new JSONObject(result);
		// The year object gives one row with its "meassage" field. Each montharray entry then adds
		// a row from its "month" and "message" fields, indented by two spaces.
		int year = object.getInt("year");
		hashMap.put("title", year + "年");
		hashMap.put("meassage", object.getString("meassage"));
		hashMaps.add(hashMap);
		JSONArray array = object.getJSONArray("montharray");
		for (int i = 0; i < array.length(); i++) {
			HashMap<String, String> hashMap2 = new HashMap<String, String>();
			JSONObject jsonObject = array.getJSONObject(i);
			hashMap2.put("title", "  "+jsonObject.getInt("month") + "月");
			hashMap2.put("meassage", "  "+jsonObject.getString("message"));
			hashMaps.add(hashMap2);
		}
		Log.i("YearMessageFragment", "hashMaps:" + hashMaps.size());
		// A fresh adapter over the whole hashMaps list replaces any earlier one.
		yearMessageAdapter = new YearMessageAdapter(context, hashMaps);
		yearmessage_ltv.setAdapter(yearMessageAdapter);
	}

	/** 显示Fragment */
	private void showFragment(int layoutId, Fragment fragment, Bundle mBundle) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		setCutAnimations(ft);
		// The fragment is added only once. Its arguments are set just before the add, and
		// addToBackStack lets a back-stack pop remove it again.
		if (!fragment.isAdded()) {
			if (mBundle != null) {
				fragment.setArguments(mBundle);
			}
			ft.addToBackStack(null).add(layoutId, fragment).commit();
		}
	}

	class MyThread extends Thread {
		public MyThread() {
		}

		@Override
		public void run() {
			HttpDownloader httpDownloader = new HttpDownloader();
			// Downloads NetWorkPort.YEAERFILE_URL plus the file name into YEARFILE, on this worker
			// thread.
			int resultInt = httpDownloader.downloadAllFile(NetWorkPort.YEAERFILE_URL
					+ langugefile, YEARFILE, langugefile);
			Log.i("YearMessageFragment", "resultInt:" + resultInt);
			// 下载完成后读出并显示
			if (resultInt == 0) {
				yearmessage_ltv.post(new Runnable() {
					@Override
					public void run() {
						readYearFile(new FileUtils());
					}
				});
			}
		}

	}

}
