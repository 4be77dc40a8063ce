/*
 * Shows one news item passed in as a serializable NewsEntity extra: a WebView loads the item's
 * server preview page and, when the entity includes video, a Vitamio VideoView streams the
 * entity's video URL. The activity listens to the player itself, showing a progress bar with
 * download speed and buffered percent while buffering, and attaching the MediaController once
 * buffering ends. Both the back button and the system back key open MainActivity with from=2
 * before finishing, and the share button hands title, image, content and a share=1 preview URL to
 * Utils.showShare.
 */
package com.cyrolin.tibetancalendar.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.Utils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class InfoDetailActivity extends AppCompatActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * onCreate replaces this with the entity's video URL before initVideo reads it, and the field
     * is read only when the entity includes video.
     */
    private String path = "http://media.example:8080/tccms/m3u8/1/2/9578269d-680d-419a-92b0-b69abb523136/1.m3u8";// 路径，可以是本地，可以是网络

    private Uri uri;
    private TextView downloadRateView, loadRateView;
    private VideoView mVideoView;
    MediaController controller;
    private WebView wb;
    private ProgressBar pb;
    NewsEntity entity;

    TextView name;
    protected Typeface typeface;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ac_info);

        typeface = ConstantsZW.getInstance().getTypeface();
        // The newsEntity extra must be present, because entity is used straight away.
        entity = (NewsEntity) getIntent().getSerializableExtra("newsEntity");
        // When includevideo is 0, the video frame is hidden and player setup is skipped, so
        // mVideoView, pb and the rate views stay null.
        if (entity.getIncludevideo() == 0) {
            findViewById(R.id.vview).setVisibility(View.GONE);
        } else {
            path = entity.getVideourl();
            initVideo();
        }
        initWeb();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(InfoDetailActivity.this,MainActivity.class);
                it.putExtra("from",2);
                startActivity(it);
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link uses share=1 and carries no adminId, unlike the in-app preview.
                Utils.showShare(InfoDetailActivity.this, entity.title, Http.IP+entity.getTitleimg(), entity.content, Http.SERVER_URL + "news/preview?newsId=" + entity.getNewsid() + "&share=1");
            }
        });
        name = (TextView) findViewById(R.id.titleName);
        name.setTypeface(typeface);


    }

    void initWeb() {
        wb = (WebView) findViewById(R.id.web);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setDefaultTextEncodingName("utf-8");
        // The in-app page is identified by newsid plus the adminid stored in SharedPreferenceUtil,
        // with share=0.
        wb.loadUrl(Http.SERVER_URL + "news/preview?newsId=" + entity.getNewsid() + "&adminId=" + SharedPreferenceUtil.getInstance().getString("adminid") + "&share=0");
        Log.i("ychid", wb.getUrl());
        wb.setWebChromeClient(new WebChromeClient());
    }

    void initVideo() {
        // If LibsChecker reports the Vitamio libraries as not ready, the method returns early, and
        // no listeners are registered on the player.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        setContentView(R.layout.ac_info);
        mVideoView = (VideoView) findViewById(R.id.buffer);

        //获取进度条，以及两个Textview
        pb = (ProgressBar) findViewById(R.id.probar);

        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);

        // An empty video path only shows a toast and leaves the VideoView without a source.
        if ("".equals(path)) {// 如果路径为空
            Toast.makeText(this, "Please edit VideoBuffer Activity, and set path"
                    + " variable to your media file URL/path", Toast.LENGTH_LONG).show();
        } else {

            uri = Uri.parse(path);
            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();
            // When playback completes, the video seeks back to the start.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mVideoView.seekTo(0);
                }
            });
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setPlaybackSpeed(1.0f);
                }
            });

        }

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses the video and shows the indicators only if it is playing.
        // Buffering end always resumes playback, hides the indicators, sets the video frame to
        // full width with wrap-content height and attaches the controller, so the controls first
        // appear after the first buffering ends.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                FrameLayout layoout = (FrameLayout) findViewById(R.id.vview);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoout.setLayoutParams(params);
                controller = (MediaController) findViewById(R.id.ctr);
                mVideoView.setMediaController(controller);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED://正在缓冲中
                // extra carries the download rate, so a value of 120 is shown as "120kb/s".
                downloadRateView.setText(extra + "kb/s" + "  ");
                break;
            default:
                break;
        }
        // Returning true marks every info event as handled, including the ones the default branch
        // ignores.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //更新进度
        loadRateView.setText(percent + "%");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is opened with from=2, the same as the
        // on-screen back button.
        Intent it=new Intent(InfoDetailActivity.this,MainActivity.class);
        it.putExtra("from",2);
        startActivity(it);
        finish();
    }

}
