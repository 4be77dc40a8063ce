/*
 * Logs a user in, then checks UserInfoActivity. It shows the name and phone fetched from the
 * server, and renaming sends doUpdateUsername. Changing the portrait goes gallery pick, crop,
 * upload, and a cancelled crop keeps the shown portrait. A refused camera permission starts
 * nothing, and logging out finishes the screen and clears the login.
 */
package com.cyrolin.tibetancalendar.ui.me;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.UserCenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Before
    public void reset() throws Exception {
        resetState();
        login();
    }

    @Test
    public void showsRenamesChangesPortraitAndLogsOut() throws Exception {
        UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
        // The name is loaded asynchronously, so the test waits for it before checking the phone.
        waitUntil(() -> "测试用户".equals(text(a, R.id.aui_et_name)));
        assertEquals(PHONE, text(a, R.id.aui_tv_phone));

        type(a, R.id.aui_et_name, "卓玛");
        a.findViewById(R.id.tv_rigth).performClick();
        waitUntil(() -> a.getString(R.string.modify_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("卓玛", StubServer.lastRequest("doUpdateUsername").param("userName"));

        // portrait: gallery, crop (cancelled: the portrait shown stays), upload
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity shadow = shadowOf(a);
        // The crop is answered with a cancel, and the portrait shown stays in place.
        shadow.receiveResult(pickThenCrop(a).intent, Activity.RESULT_CANCELED, null);
        assertNotNull(((ImageView) a.findViewById(R.id.aui_img_head)).getDrawable());
        ShadowActivity.IntentForResult crop = pickThenCrop(a);
        // The crop was told to write to this file through EXTRA_OUTPUT.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // A few bytes are written so the upload has a non-empty file to send.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitUntil(() -> a.getString(R.string.upload_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The file is uploaded under the part name backImageFile, keeping the cropped file's name.
        assertEquals(cropped.getName(), StubServer.lastRequest("upload/0").files.get("backImageFile"));
        // camera refused, storage granted: no photo is taken
        a.onRequestPermissionsResult(a.getMY_PERMISSIONS_REQUEST_TAKE_PHOTO(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With the camera refused, no activity is started for a result.
        assertNull(shadow.getNextStartedActivityForResult());

        a.findViewById(R.id.aui_tv_login_out).performClick();
        waitUntil(a::isFinishing);
        assertFalse(UserCenter.Companion.isLogin());
    }

    /** Picks a gallery image for the portrait; returns the crop it starts. */
    static ShadowActivity.IntentForResult pickThenCrop(UserInfoActivity a) {
        // Tapping the portrait opens a list dialog. Item 1 leads to the gallery, as the
        // ACTION_PICK check below confirms.
        a.findViewById(R.id.aui_img_head).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a media image URI from the pick makes the activity start the crop, which is
        // the next started-for-result intent.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return shadow.getNextStartedActivityForResult();
    }
}
