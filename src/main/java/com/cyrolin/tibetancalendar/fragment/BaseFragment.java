/*
 * Supplies shared setup for the app's fragments. onCreate gathers the context, inflater, screen
 * metrics, image loader with its options, the current date string and the app typeface, and
 * requires the host activity to implement BackHandledInterface. Subclasses such as the about and
 * badge screens return their layout through initView from onCreateView, then call the initControl
 * and initVoluation hooks, which are empty here, and look up views with findBaseById. Each time a
 * fragment starts, it registers itself with the host as the selected fragment, so the host can
 * route back presses to its onBackPressed.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.interfaces.BackHandledInterface;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.Options;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected LayoutInflater inflater; // 实例化布局工具用于初始化布局
    protected Context context; // 上下文，开发人员也可以直接用getActivity()代替
    protected int sysWidht; // 系统（手机）的宽
    protected int sysHeight; // 系统（手机）的高
    protected float density; // 系统（手机）的像素密度
    protected View rootView; // 根view
	protected boolean isVisible; // 标识此fragment是否显示
	protected BackHandledInterface mBackHandledInterface;
	protected ImageLoader imageLoader;// 图片加载类，单例
	protected DisplayImageOptions options;
	protected String sysData; // 系统日期
    protected Typeface typeface; //字体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        inflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 初始化宽高和像素密度
        sysWidht = dm.widthPixels;
        sysHeight = dm.heightPixels;
        density = dm.density;
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
        getSysData();
        typeface = ConstantsZW.getInstance().getTypeface();
		// Fails at creation, so onStart can rely on mBackHandledInterface being set.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			this.mBackHandledInterface = (BackHandledInterface) getActivity();
		}

    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, so the host sees the most recently started fragment, including
        // one returning from the back stack.
        mBackHandledInterface.setSelectedFragment(this);
    }
    
    public abstract boolean onBackPressed();

    /**
     * Enter and exit animations for the forward transaction, then the pop enter and pop exit
     * animations used when the back stack is popped.
     */
    protected void setCutAnimations(FragmentTransaction ft) {//fragment的转场动画
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_right, R.anim.in_from_left, R.anim.out_from_left);
    }
    
    @SuppressLint("SimpleDateFormat")
    private void getSysData() {
		// Uses the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		this.sysData = formatter.format(curDate);
	}

    protected View initView(int layoutId) {//初始化主布局
        // The inflated view is kept for the fragment's lifetime, so a later onCreateView, for
        // example on returning from the back stack, reuses it with its state instead of inflating
        // again.
        if (rootView == null) {
            // Inflated without a parent, so the XML root's layout params are not resolved against
            // the container.
            rootView = inflater.inflate(layoutId, null);
        }
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        // A view can have only one parent; detaching it from the old container avoids an exception
        // when the fragment manager adds it again.
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
        }
        return rootView;

    }

    protected void initControl(){//初始化控件
    }

    protected void initVoluation(){//初始化变量
    }

    protected View findBaseById(int id) {
        // Searches the activity's whole view tree, not rootView, so it finds a fragment's views
        // only after they are attached and returns the first match if ids repeat.
        return getActivity().findViewById(id);
    }

    protected void initChildView(View view){
    }

    @Override
    public void onClick(View v) {
    }
}
