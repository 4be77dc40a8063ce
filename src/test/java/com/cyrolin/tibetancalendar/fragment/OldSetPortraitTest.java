/*
 * Follows the avatar flow across activities. AlbumActivity lists the media store's albums, and
 * picking a picture starts ClipPictureActivity with its path and finishes the album.
 * ClipPictureActivity then starts the uCrop screen for a result. The test plays the crop screen's
 * part by writing a PNG to the requested output URI and returning RESULT_OK. It then waits until
 * the upload replaces the stored adminpath and logs in again to check the server returns the same
 * path. setUp also stores the seeded user before each run.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.AlbumActivity;
import com.cyrolin.tibetancalendar.activity.ClipPictureActivity;
import com.cyrolin.tibetancalendar.activity.LoginActivity;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The portrait: an album picture picked on the older album screen, cropped into the user's avatar. */
@RunWith(RobolectricTestRunner.class)
public class OldSetPortraitTest {

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
        OldNewsSupport.login();
    }

    /**
     * Writes a solid blue square of size by size pixels as a PNG. Parent folders are created first
     * so the output stream can open the file.
     */
    private static void png(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickedPictureIsCroppedIntoTheAvatar() throws Exception {
        // one picture in the phone's gallery (the media store fills in its file and album)
        Application app = RuntimeEnvironment.getApplication();
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "p1.png");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH "DCIM/" is what makes the album's title read "DCIM" once it is opened.
        picture.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView albums = album.findViewById(R.id.album_gridv);
        // Albums load asynchronously, so the test polls until the one inserted picture's album is
        // listed.
        waitUntil(() -> albums.getAdapter().getCount() == 1);
        // Opening the album fills the second grid and sets the header title to the album name.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        assertEquals("DCIM", text(album.findViewById(R.id.album_gridv_headView), R.id.item_head_txt_title));
        GridView pictures = album.findViewById(R.id.album_item_gridv);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        // Picking the picture starts ClipPictureActivity with its file path and finishes the album
        // screen.
        Intent clip = shadowOf(album).getNextStartedActivity();
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        assertTrue(clip.getStringExtra("pathName").endsWith(".png"));
        assertTrue(album.isFinishing());

        ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
        // Setting up ClipPictureActivity starts the uCrop activity for a result straight away,
        // with the output URI it expects back.
        ShadowActivity.IntentForResult crop = shadowOf(clipper).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // the crop screen writes the square picture and answers OK
        png(new File(out.getPath()), 100);
        // Delivers the crop result with the same output URI, as uCrop would on success.
        shadowOf(clipper).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        idle();
        assertTrue(clipper.isFinishing());
        // On success the clip screen keeps the decoded bitmap in MyApplication and finishes.
        assertNotNull(MyApplication.getInstance().getBitmap());
        // sent to the server, which answers its path there; the next login brings the same path back
        waitUntil(() -> SharedPreferenceUtil.getInstance().getString("adminpath").startsWith(StubServer.baseUrl() + "uploadFiles/"));
        String uploaded = SharedPreferenceUtil.getInstance().getString("adminpath");
        // Clearing preferences forces the next login to restore adminpath from the server's reply.
        // The phone matches the seeded user's stored number.
        SharedPreferenceUtil.getInstance().clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone_edt)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_pwd_edt)).setText("123456");
        login.findViewById(R.id.login_commit_btn).performClick();
        // The login screen finishes once the login reply has been handled.
        waitUntil(login::isFinishing);
        assertEquals(uploaded, SharedPreferenceUtil.getInstance().getString("adminpath"));
    }
}
