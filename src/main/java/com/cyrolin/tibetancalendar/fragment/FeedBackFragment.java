/*
 * Lets the user send feedback: an email address and a message are typed in, checked, URL-encoded
 * into a guestbook request and posted through HomeModel. Both buttons go to onClick, which clears
 * the fields on reset, or validates and then calls getFeedBack on confirm. The header's back item
 * and a successful reply both pop the back stack.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class FeedBackFragment extends BaseFragment {
	private static final String TAG = "SetFragment";
	private HeadView headView;
	private EditText et_feedback_email, et_feedback_content;
	private TextView tv_feedback_confirm, tv_feedback_reset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_feedback);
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
		headView = (HeadView) findBaseById(R.id.head_view_feedback);
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back, getString(R.string.set_feedback)
				, "",0,
				new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int index) {
						switch (index) {
						case 0:
							getActivity().getSupportFragmentManager().popBackStack();
							break;
						}
					}
				});
		tv_feedback_confirm = (TextView) findBaseById(R.id.tv_feedback_confirm);
		tv_feedback_confirm.setTypeface(typeface);
		// Both buttons share this fragment's onClick, which tells them apart by view id.
		tv_feedback_confirm.setOnClickListener(this);
		tv_feedback_reset = (TextView) findBaseById(R.id.tv_feedback_reset);
		tv_feedback_reset.setTypeface(typeface);
		tv_feedback_reset.setOnClickListener(this);
		et_feedback_email = (EditText) findBaseById(R.id.et_feedback_email);
		et_feedback_email.setTypeface(typeface);
		et_feedback_content = (EditText) findBaseById(R.id.et_feedback_content);
		et_feedback_content.setTypeface(typeface);

	}

	// 意见反馈
	private void getFeedBack(String email, String content) {
		// 对参数进行URL编码
		String query;
		try {
			query = "/guestbook/add?email=" + URLEncoder.encode(email, "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// The request URL is NetWorkPort.TCCMS_URL followed by this path and query.
		HomeModel.post(new StringCallback() {

			// Failures are ignored: no message appears, and the screen stays open with its text.
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String data, int id) {
				Log.i(TAG, "data:" + data);
				// Any reply that does not start with "0" counts as success, including an empty
				// reply. A reply that arrives after the screen is left is dropped.
				if (isAdded() && data.indexOf("0") != 0) {
					ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.feedback_thank));
					getActivity().getSupportFragmentManager().popBackStack();
				}

			}
		}, NetWorkPort.TCCMS_URL + query);
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_feedback_reset:
			et_feedback_email.setText("");
			et_feedback_content.setText("");
			break;
		case R.id.tv_feedback_confirm:
			// Content is checked trimmed but sent as typed. The email is validated and sent
			// untrimmed, so a trailing space fails the check.
			if (et_feedback_content.getText().toString().trim().isEmpty()) {
				ToastCommom.createToastConfig().ToastShow(context, null, "反馈内容不能为空");
				break;
			}
			
			if (!isEmail(et_feedback_email.getText().toString())) {
				ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.set_feedback_email));
				break;
			}

			getFeedBack(et_feedback_email.getText().toString(), et_feedback_content.getText().toString());
			break;

		}
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
