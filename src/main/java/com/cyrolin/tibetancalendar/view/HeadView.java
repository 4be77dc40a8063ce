/*
 * Builds a title bar from item_head and adds it to this LinearLayout. It has a left back slot
 * (image and/or text), a centre title, and a right slot with an action image and a state text.
 * setHeadText sets the content and visibility of all three areas in one call, while the single
 * setters change one view and leave visibility alone. Taps on any of the five views go to onClick,
 * which maps the view to an index and passes it to setSelectedState. setSelectedState forwards the
 * index to the registered OnItemChangedListener if one is set.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;

public class HeadView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout headLayout;
    private TextView headTxtBack, headTxtTitle, headTxtState;
    private ImageView headIgvBack, headIgvAction;
    private OnItemChangedListener onItemChangedListener;

    public static final int TAG_0 = 0;
    public static final int TAG_1 = 1;
    public static final int TAG_2 = 2;
    public static final int TAG_3 = 3;
    public static final int TAG_4 = 4;

    public HeadView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // The view is inflated with no parent. Its height from R.dimen.head_height and its weight
        // of 1 are therefore applied by hand before it is added to this layout.
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_head, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.head_height), 1f));

        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
        headTxtBack = (TextView) view.findViewById(R.id.item_head_txt_back);
        headTxtBack.setTypeface(ConstantsZW.getInstance().getTypeface());
        headIgvBack = (ImageView) view.findViewById(R.id.item_head_igv_back);
        headTxtTitle = (TextView) view.findViewById(R.id.item_head_txt_title);
        headTxtTitle.setTypeface(ConstantsZW.getInstance().getTypeface());
        headIgvAction = (ImageView) view.findViewById(R.id.item_head_igv_action);
        headTxtState = (TextView) view.findViewById(R.id.item_head_txt_state);
        headTxtState.setTypeface(ConstantsZW.getInstance().getTypeface());

        // All five child views share this view's onClick, which tells them apart by id.
        headTxtBack.setOnClickListener(this);
        headIgvBack.setOnClickListener(this);
        headTxtTitle.setOnClickListener(this);
        headIgvAction.setOnClickListener(this);
        headTxtState.setOnClickListener(this);

        addView(view);
    }

    /**
     * imgResId also acts as a mode: 0 means no left image, 1 means show the image already in the
     * layout, and any other value is an image resource. For example, ("Back", 0, …) shows only the
     * text, (null, 1, …) shows only the layout's image, and ("Back", a drawable id, …) falls to
     * the last branch and sets both. Passing null for the listener keeps the one already
     * registered.
     */
    public void setHeadText(String backTxt, int imgResId, String title, String stateTxt, int actionImgId, OnItemChangedListener onItemChangedListener) {

        if (onItemChangedListener != null)
            this.onItemChangedListener = onItemChangedListener;

        // Each branch changes visibility only for the views it names. A view hidden by an earlier
        // call stays hidden unless a later branch sets it VISIBLE, and in this block only mode 1
        // does that, for the image.
        if (imgResId != 0 && imgResId != 1 && (TextUtils.isEmpty(backTxt))) {//自定义图
            headIgvBack.setImageResource(imgResId);
            headTxtBack.setVisibility(GONE);
        } else if (imgResId == 0 && !TextUtils.isEmpty(backTxt)) {//独文
            headTxtBack.setText(backTxt);
            headIgvBack.setVisibility(GONE);
        } else if (imgResId == 1 && TextUtils.isEmpty(backTxt)) {//独图
            headIgvBack.setVisibility(VISIBLE);
            headTxtBack.setVisibility(GONE);
        } else if (imgResId == 0 && TextUtils.isEmpty(backTxt)) {//无
            headIgvBack.setVisibility(GONE);
            headTxtBack.setVisibility(GONE);
        } else {
            headIgvBack.setImageResource(imgResId);//图文
            headTxtBack.setText(backTxt);
        }

        //Title
        if (TextUtils.isEmpty(title)) {
            headTxtTitle.setVisibility(GONE);
        } else {
            headTxtTitle.setVisibility(VISIBLE);
            headTxtTitle.setText(title);
        }

        //State
        if (TextUtils.isEmpty(stateTxt) && actionImgId != 0) {//独图
            headIgvAction.setImageResource(actionImgId);
            headTxtState.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(stateTxt) && actionImgId == 0) {//独文
            headTxtState.setText(stateTxt);
            headIgvAction.setVisibility(GONE);
        } else if (TextUtils.isEmpty(stateTxt) && actionImgId == 0) {//都为空
            headTxtState.setVisibility(GONE);
            headIgvAction.setVisibility(GONE);
        } else {
            headTxtState.setText(stateTxt);//图文都有
            headIgvAction.setImageResource(actionImgId);
        }
    }

    public void setHeadBackgroundColor(int bgColor) {
        headLayout.setBackgroundColor(bgColor);
    }

    public void setHeadLeftImageResource(int id) {
        headIgvBack.setImageResource(id);
    }

    public void setHeadLeftText(String txt) {
        headTxtBack.setText(txt);
    }

    public void setHeadTxtState(String txt) {
        headTxtState.setText(txt);
    }

    public void setHeadIgvAction(int id) {
        headIgvAction.setImageResource(id);
    }

    public String getHeadTxtState() {
        return headTxtState.getText().toString();

    }

    public void setHeadTxtTitle(String txt) {
        headTxtTitle.setText(txt);
    }

    public String getHeadTxtTitle() {
        return headTxtTitle.getText().toString();
    }

    public void setHeadTxtBack(String txt) {
        headTxtBack.setText(txt);
    }

    public String getHeadTxtBack() {
        return headTxtBack.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Back image and back text both report 0, title reports 2, action image 3 and state text
        // 4. No tap ever reports 1.
        switch (v.getId()) {
            case R.id.item_head_igv_back:
            case R.id.item_head_txt_back:
                setSelectedState(0);
                break;
            case R.id.item_head_txt_title:
                setSelectedState(2);
                break;
            case R.id.item_head_igv_action:
                setSelectedState(3);
                break;
            case R.id.item_head_txt_state:
                setSelectedState(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * -1 means no selection and is ignored. With no listener registered, the call does nothing.
     */
    public void setSelectedState(int selected) {
        if (selected == -1) {
            return;
        }
        if (onItemChangedListener != null) {
            onItemChangedListener.onItemChanged(selected);
        }
    }

    public void setOnItemChangedListener(
            OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public interface OnItemChangedListener {
        public void onItemChanged(int selected);
    }
}
