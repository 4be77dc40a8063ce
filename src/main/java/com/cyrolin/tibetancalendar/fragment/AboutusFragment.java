/*
 * Shows the about screen: a header whose back item pops the fragment back stack, two fixed
 * introductions loaded from string resources, and a website row that opens a web fragment on top.
 * Views are looked up in onActivityCreated once the layout returned by onCreateView is attached,
 * and taps come back through the base class's OnClickListener. Going to the site adds a new
 * fragment to the shared main container with a back stack entry, so this screen stays underneath.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.view.CYTextView;
import com.cyrolin.tibetancalendar.view.HeadView;

/**
 * Functional description: 关于我们界面
 */
public class AboutusFragment extends BaseFragment{
    private static final String TAG = "SetFragment";
    private HeadView headView;//头布局
    private LinearLayout layout_aboutus_website;
    private TextView t_aboutus_website;//官网
    private TextView tv_qinghaiyanjiuyuan;// 研究院名称
    private CYTextView tv_zangyiyao_introduce;//藏医药研究院简介内容
    private CYTextView tv_company_introduce;//公司简介内容
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_aboutus);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because findBaseById searches the activity's view
        // tree, which holds this layout only after it is attached.
        initControl();
        initVoluation();
    }


    @Override
    protected void initControl() {
        super.initControl();
        headView = (HeadView) findBaseById(R.id.head_view_aboutus);
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back, getString(R.string.set_aboutus), "", 0, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int index) {
                // Only index 0, the back item, has an action; any other index is ignored.
                switch (index) {
                    case 0:
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                }
            }
        });
        layout_aboutus_website = (LinearLayout) findBaseById(R.id.layout_aboutus_website);
        t_aboutus_website = (TextView) findBaseById(R.id.t_aboutus_website);
        // Uses the shared typeface loaded in BaseFragment.onCreate.
        t_aboutus_website.setTypeface(typeface);
        // This fragment is the listener, so taps arrive in onClick below and are matched by view
        // id.
        layout_aboutus_website.setOnClickListener(this);
        tv_qinghaiyanjiuyuan = (TextView) findBaseById(R.id.tv_qinghaiyanjiuyuan);
        tv_qinghaiyanjiuyuan.setTypeface(typeface);
        tv_zangyiyao_introduce = (CYTextView) findBaseById(R.id.tv_zangyiyao_introduce);
        tv_company_introduce = (CYTextView) findBaseById(R.id.tv_company_introduce);
        tv_zangyiyao_introduce.SetText(getString(R.string.zangyiyaoyanjiuhui_introduce));
        tv_company_introduce.SetText(getString(R.string.company_introduce));
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_aboutus_website:
                // A fresh instance on each tap, with no arguments.
                showFragment(R.id.main_fragmentlayout, new OfficeWebFragment(), null);
                break;
        }
    }

    private void showFragment(int container, Fragment fragment, Bundle bd){//跳转界面
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Sets the animations before the add so they apply to this transaction.
        setCutAnimations(ft);
        // A new instance always passes this check; an instance already added would be skipped
        // rather than added twice.
        if (!fragment.isAdded()) {
            if (bd != null) {
                fragment.setArguments(bd);
            }
            // add keeps this fragment in the container under the new one, and the back stack entry
            // lets popBackStack return here.
            ft.addToBackStack(null).add(container, fragment).commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
