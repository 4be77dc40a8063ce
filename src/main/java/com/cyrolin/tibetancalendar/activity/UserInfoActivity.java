/*
 * Shows the signed-in user's profile from SharedPreferenceUtil and sends taps on its rows to the
 * screens that change them. onCreate sets up the image loader and options, and initVoluation binds
 * views and click listeners; onResume then reloads the avatar, name and phone on every return, so
 * changes made in other screens show up. Tapping the avatar opens AlbumActivity once
 * external-storage write permission is held; otherwise it asks first and continues in
 * onRequestPermissionsResult. The exit button clears the stored preferences and closes the screen.
 */
package com.cyrolin.tibetancalendar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.Options;
import com.cyrolin.tibetancalendar.utils.RoundImageView;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

/**
 * 用户信息
 *
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Matched in onRequestPermissionsResult to tell the storage request apart from others.
     */
    final int STORAGE_REQUEST_CODE = 101;

    private TextView userinfo_name_txt;

    private TextView userinfo_phone_txt;
    private RoundImageView user_head_rimg;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Set before initVoluation and before onResume, which passes both to displayImage.
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
        initVoluation();
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored value without "http" is taken as a file name on the server, so "a.jpg" becomes
        // Http.SERVER_URL + "admins/a.jpg"; an empty value leaves the current avatar as is.
        String path = SharedPreferenceUtil.getInstance().getString("adminpath");
        if (!path.equals("")) {
            if (!path.contains("http")) {
                path = Http.SERVER_URL + "admins/" + path;
            }
            imageLoader.displayImage(path, user_head_rimg, options);
        }
        // Name and phone are replaced only by non-empty stored values, so an empty preference
        // keeps the text already shown.
        if (!SharedPreferenceUtil.getInstance().getString("adminname").equals("")) {
            userinfo_name_txt.setText(SharedPreferenceUtil.getInstance().getString("adminname"));
        }
        if (!SharedPreferenceUtil.getInstance().getString("adminphone").equals("")) {
            userinfo_phone_txt.setText(SharedPreferenceUtil.getInstance().getString("adminphone"));
        }
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        userinfo_name_txt = (TextView) findViewById(R.id.userinfo_name_txt);
        userinfo_phone_txt = (TextView) findViewById(R.id.userinfo_phone_txt);
        findViewById(R.id.userinfo_head_rlt).setOnClickListener(this);
        findViewById(R.id.userinfo_name_rlt).setOnClickListener(this);
        findViewById(R.id.userinfo_phone_rlt).setOnClickListener(this);
        findViewById(R.id.userinfo_forget_rlt).setOnClickListener(this);
        Button userinfo_exit_btn = (Button) findViewById(R.id.userinfo_exit_btn);
        userinfo_exit_btn.setTypeface(ConstantsZW.getInstance().getTypeface());
        userinfo_exit_btn.setOnClickListener(this);
        findViewById(R.id.userinfo_back_img).setOnClickListener(this);

        user_head_rimg = (RoundImageView) findViewById(R.id.user_head_rimg);
        user_head_rimg.setOnClickListener(this);
    }

    @Override
    protected void initControl() {
        super.initControl();
        // Sets the phone even when the stored value is empty; onResume runs after this and writes
        // it again only when non-empty.
        userinfo_phone_txt.setText(SharedPreferenceUtil.getInstance().getString("adminphone"));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.userinfo_back_img:
                finish();
                break;
            case R.id.user_head_rimg:// 用户头像
                // Without the permission, the request is made and opening the album waits for
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                }else {
                        Intent albumIntent = new Intent(context, AlbumActivity.class);
                        startActivity(albumIntent);
                    }
                break;
            case R.id.userinfo_name_rlt:// 修改昵称
                Intent userNameIntent = new Intent(context, UserNameActivity.class);
                // Name and password editing share UserNameActivity and differ only in updateType,
                // 0 here and 2 for the password row.
                userNameIntent.putExtra("updateType", 0);
                startActivity(userNameIntent);
                break;
            case R.id.userinfo_forget_rlt:// 修改密码
                Intent pwdIntent = new Intent(context,
                        UserNameActivity.class);
                pwdIntent.putExtra("updateType", 2);
                startActivity(pwdIntent);
                break;
            case R.id.userinfo_exit_btn:// 退出
                // Clears SharedPreferenceUtil's stored values, where this screen reads adminpath,
                // adminname and adminphone, before closing.
                SharedPreferenceUtil.getInstance().clear();
                finish();
                break;

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                // An empty grantResults counts as a denial, and so does a refused permission; both
                // show the toast instead of opening the album.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent albumIntent = new Intent(context, AlbumActivity.class);
                    startActivity(albumIntent);
                }else {
                    Toast.makeText(this, "请打开相机权限", Toast.LENGTH_SHORT).show();
                }

                break;
            // Other request codes are ignored.
            default:
        }
    }
}
