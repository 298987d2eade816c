/*
 * Robolectric tests for the share screen: saving into the shared gallery, sharing through a
 * chooser, and asking before leaving unsaved work. Before each test setUp writes a small solid
 * picture through ImageHelper into the app folder, keeps its path and starts ShareActivity with
 * that path, as the editor does. The tests then click buttons and drain the main looper, reading
 * toasts, dialogs, started intents and MediaStore rows to check the result.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.template.photoeditortsua.helper.ImageHelper;
import com.template.photoeditortsua.helper.StaticValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private Application app;
    private String path;
    private ShareActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the provider's cached roots, since the share tests read back uris under this
        // test's folders.
        Screens.clearFileProviderRoots();
        // the editor's Next saves its picture area as shareImage.png and hands on the path
        Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        path = ImageHelper.saveBitmapAppFolderAndRecycle(picture, app, "shareImage.png");
        Intent intent = new Intent(app, ShareActivity.class).putExtra(StaticValues.SHARE_IMAGE_PATH, path);
        activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Idling after the click runs posted work, such as dialog dismissal and local broadcasts,
     * before the test checks state.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the whole stream into memory and closes it; read returns -1 at the end, which ends
     * the loop.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void saveCopiesPictureIntoGalleryOnce() throws Exception {
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
        click(R.id.imgSave);
        assertEquals(app.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        // The second tap must only report the picture as already saved; the query below checks
        // that it added no second row.
        click(R.id.imgSave);
        assertEquals(app.getString(R.string.picture_is_already_saved), ShadowToast.getTextOfLatestToast());

        // one visible (no longer pending) entry in the gallery, holding the picture's bytes
        Cursor cursor = app.getContentResolver().query(collection, columns, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Pictures/" + app.getString(R.string.app_name) + "/", cursor.getString(1));
        // The display name is the app name followed by eight digits, an underscore, six digits and
        // .png.
        assertTrue(cursor.getString(2).matches(app.getString(R.string.app_name) + "\\d{8}_\\d{6}\\.png"));
        assertEquals("image/png", cursor.getString(3));
        Uri saved = ContentUris.withAppendedId(collection, cursor.getLong(0));
        cursor.close();
        // The gallery entry must hold exactly the file's bytes, so the picture is copied, not
        // encoded again.
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), read(app.getContentResolver().openInputStream(saved)));

        // once saved, home leaves without asking
        click(R.id.imgHome);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareToAppNeedsNetworkAndTheApp() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back after the offline checks.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(R.id.imgShareWhatsApp);
        assertEquals(app.getString(R.string.text_toast_no_internet), ShadowToast.getTextOfLatestToast());
        // While offline, the generic share starts nothing either.
        click(R.id.imgShare);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(R.id.imgShareWhatsApp);
        // With the network back but the package not installed, a toast is shown and no intent is
        // started.
        assertEquals(app.getString(R.string.whatsapp_is_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        click(R.id.imgShareWhatsApp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent is tied to the installed package, unlike the generic share further down.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.template.photoeditortsua.provider", stream.getAuthority());
        // The stream is served by the app's FileProvider, and reading it back must give the saved
        // file's bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), read(app.getContentResolver().openInputStream(stream)));

        // the generic share leaves the app open for the chooser to pick
        click(R.id.imgShare);
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        // Both shares hand out the same provider uri for the same picture.
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAndHomeAskBeforeLeavingUnsaved() {
        // a receiver registered the way the editor and the gallery register theirs
        final int[] destroyed = {0};
        // The counter shows whether leaving sends the destroy broadcast, and how many times.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                destroyed[0]++;
            }
        }, new IntentFilter(StaticValues.SEND_DESTROY_BROADCAST));

        // A save that fails (the picture is gone) does not count as saved.
        new File(path).delete();
        click(R.id.imgSave);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.exit_without_saving),
                ((TextView) dialog.findViewById(R.id.txtTittle)).getText().toString());
        // Cancel closes the dialog and keeps the screen open.
        dialog.findViewById(R.id.btnExitCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.imgHome);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the OK button sends the broadcast, not opening the dialog.
        assertEquals(0, destroyed[0]);
        dialog.findViewById(R.id.btnExitOK).performClick();
        // Local broadcasts reach receivers through the main looper, so it is drained before
        // counting: OK sends exactly one broadcast and finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, destroyed[0]);
        assertTrue(activity.isFinishing());
    }
}
