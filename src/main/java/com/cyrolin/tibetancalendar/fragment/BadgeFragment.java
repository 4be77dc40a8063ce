/*
 * Shows the user's badges: it reads the accumulated pedometer total from the local database, turns
 * it into a badge count, and passes that count to a grid adapter and a label. The header's back
 * item pops the fragment. A stored avatar path, when set, is resolved to a full URL and loaded
 * into the round image with the base class's shared image loader and options. All setup happens in
 * initControl, called from onActivityCreated once the layout is attached.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.adapter.BadgeAdapter;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.RoundImageView;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.HeadView;

public class BadgeFragment extends BaseFragment {
    private static final String TAG = "SetFragment";
    private HeadView headView;
    private GridView badge_gdv;
    private RoundImageView badge_head_rimg;
    private TextView badge_number_txt;
    private long paIndex = 0;
    private BadgeAdapter badgeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_badge);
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
        // Read each time the view is set up, so the count reflects the latest stored total.
        paIndex = DBNUtil.getInstance(context).getPedometerAccumulative();
        headView = (HeadView) findBaseById(R.id.badge_headview);
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back, getString(R.string.set_badge), "", 0, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int index) {
                switch (index) {
                    case 0:
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                }
            }
        });

        badge_head_rimg = (RoundImageView) findBaseById(R.id.badge_head_rimg);
        // An empty value means no avatar, and the image view keeps its layout default.
        String adminPath = SharedPreferenceUtil.getInstance().getString("adminpath");
        Log.i("BadgeFragment",adminPath);
        if(!adminPath.equals("")){
            // A value without http is treated as a server-relative file name, so a.png becomes
            // SERVER_URL followed by uploadFiles/a.png.
            if(!adminPath.contains("http")){
                 adminPath = Http.SERVER_URL + "uploadFiles/" + adminPath;
            }
            imageLoader.displayImage(adminPath, badge_head_rimg, options);
        }
        badge_gdv = (GridView) findBaseById(R.id.badge_gdv);
        badge_number_txt = (TextView) findBaseById(R.id.badge_number_txt);
        // d is what HealthFragment.div returns for the total with the arguments 1600 and 2.
        double d = HealthFragment.div(paIndex, 1600, 2);
        // The truncation gives the band, and band 0 above 1 counts as 1. For example, d = 0.8 gives
        // 0, d = 3.5 gives 1 and d = 21.9 gives 2.
        int i = (int) (d / 10);
        if (d > 1 && i == 0){
            i = 1;
        }
        // The adapter receives only the count i.
        badgeAdapter = new BadgeAdapter(context, i);
        badge_gdv.setAdapter(badgeAdapter);
        // The label is the count followed by a localized suffix string.
        badge_number_txt.setText(i+ getString(R.string.set_badge_mei));
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
