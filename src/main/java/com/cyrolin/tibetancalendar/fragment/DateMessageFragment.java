/*
 * Shows a titled block of text: the title and message come from the fragment arguments and are
 * placed in the header and a single text view. onActivityCreated reads them first, then
 * initControl binds the header, whose only active item is back, and fills the text view.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.view.HeadView;

/**
 * 日期说明信息显示Fragment
 */
public class DateMessageFragment extends BaseFragment {
	private static final  String YEARFILE = "/tibetancalendar/yearfile/";
	private HeadView headView;
	private TextView datemessage_txt;
	private String meassage;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_datemessage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read on every activity creation, before the views are bound. The key is
		// spelled "meassage" and must match the caller's key.
		title = getArguments().getString("title");
		meassage = getArguments().getString("meassage");
		// Header and text are set on every creation, also after a restore.
		initControl();
		initVoluation();

	}

	@Override
	protected void initControl() {
		super.initControl();
		headView = (HeadView) findBaseById(R.id.head_view_datemessage);
		// The right side has an empty label and icon 0; only index 0 reacts, by popping the back
		// stack.
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back, title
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
		datemessage_txt = (TextView) findBaseById(R.id.datemessage_txt);
		// typeface is the field inherited from BaseFragment; this class declares none.
		datemessage_txt.setTypeface(typeface);
		datemessage_txt.setText(meassage);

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

}
