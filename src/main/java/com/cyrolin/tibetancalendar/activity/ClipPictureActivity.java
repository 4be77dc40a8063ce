package com.cyrolin.tibetancalendar.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 把选中的图片裁成正方形头像，存为 SD 卡的 tibetancalendar/userhead.jpg（启动页从这里读头像），并设为 adminpath
 */
public class ClipPictureActivity extends BaseActivity {

    private File headFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pathName = getIntent().getStringExtra("pathName");
        headFile = new File(Environment.getExternalStorageDirectory() + "/tibetancalendar/userhead.jpg");
        headFile.getParentFile().mkdirs();
        UCrop.of(Uri.fromFile(new File(pathName)), Uri.fromFile(headFile))
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            MyApplication.getInstance().putIcon(BitmapFactory.decodeFile(headFile.getPath()));
            // 设置页和用户信息页按 adminpath 显示头像
            SharedPreferenceUtil.getInstance().save("adminpath", Uri.fromFile(headFile).toString());
        }
        finish();
    }
}
