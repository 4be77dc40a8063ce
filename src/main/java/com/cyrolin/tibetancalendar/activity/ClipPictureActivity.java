/*
 * Takes an image path from the "pathName" intent extra and runs the uCrop cropper with a 1:1
 * ratio, capped at 300×300 px, writing to a fixed file on external storage. On success it installs
 * the decoded bitmap through MyApplication.putIcon and uploads the file with the stored admin id.
 * A code 0 reply saves the returned path, prefixed with Http.SERVER_URL, under "adminpath". The
 * screen sets no layout of its own and finishes on any result.
 */
package com.cyrolin.tibetancalendar.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.Call;

/**
 * 把选中的图片裁成正方形头像，存为 SD 卡的 tibetancalendar/userhead.jpg（启动页从这里读头像），并传到服务器
 */
public class ClipPictureActivity extends BaseActivity {

    private File headFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because new File(null) throws.
        String pathName = getIntent().getStringExtra("pathName");
        headFile = new File(Environment.getExternalStorageDirectory() + "/tibetancalendar/userhead.jpg");
        // Creates the tibetancalendar folder so the cropper can write its output there.
        headFile.getParentFile().mkdirs();
        UCrop.of(Uri.fromFile(new File(pathName)), Uri.fromFile(headFile))
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed crop skips both the icon update and the upload.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            MyApplication.getInstance().putIcon(BitmapFactory.decodeFile(headFile.getPath()));
            // 头像连同用户 id 传到服务器；adminpath 同登录一样存服务器给的地址
            OkHttpUtils.post().url(NetWorkPort.UPLOADIMG_URL + "adminId=" + SharedPreferenceUtil.getInstance().getString("adminid"))
                    .addFile("file", headFile.getName(), headFile).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String data, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            SharedPreferenceUtil.getInstance().save("adminpath", Http.SERVER_URL + jsonObject.getString("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Runs for every result, so the screen closes at once and the upload reply arrives after
        // it has finished.
        finish();
    }
}
