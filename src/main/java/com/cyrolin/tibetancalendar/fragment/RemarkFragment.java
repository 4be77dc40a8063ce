/*
 * Shows the remark for the "hemu" value passed in the arguments. The text comes from
 * DBUtil.getRemark and is shown in Chinese when the saved language is 0, and in Tibetan otherwise.
 * The header's back item pops the fragment off the back stack.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.RemarkBean;
import com.cyrolin.tibetancalendar.db.DBUtil;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.HeadView;

/**
 * 备注：当天合木（参数 "hemu"）的说明，取自 zlanguage 表
 */
public class RemarkFragment extends BaseFragment {

	private HeadView headView;
	private TextView tv_remark_title, tv_remark_content;
	private String hemu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments, because a null getArguments() throws here before any view exists.
		hemu = getArguments().getString("hemu");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_remark);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views from initControl must exist before initVoluation writes text into them.
		initControl();
		initVoluation();
	}

	@Override
	protected void initControl() {
		super.initControl();
		headView = (HeadView) findBaseById(R.id.head_view_remark);
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back, getString(R.string.remarks), "", 0,
				new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int index) {
						if (index == 0) {
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}
				});
		tv_remark_title = (TextView) findBaseById(R.id.tv_remark_title);
		// Both text views take the base fragment's typeface, set once here.
		tv_remark_title.setTypeface(typeface);
		tv_remark_content = (TextView) findBaseById(R.id.tv_remark_content);
		tv_remark_content.setTypeface(typeface);
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		// Read when the activity is created, so a changed language setting shows the next time the
		// fragment opens.
		RemarkBean bean = DBUtil.getInstance(context).getRemark(hemu);
		if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
			tv_remark_title.setText(bean.getTitleCN());
			tv_remark_content.setText(bean.getContentCN());
		} else {
			tv_remark_title.setText(bean.getTitleTB());
			tv_remark_content.setText(bean.getContentTB());
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
