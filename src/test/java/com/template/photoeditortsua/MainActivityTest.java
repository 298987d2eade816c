/*
 * Robolectric tests for the home screen: its timed loading overlay, the gallery and camera buttons
 * with their storage-permission flow, the camera result that hands a FileProvider uri to SetImage,
 * and the more-apps and privacy links. Each test builds a fresh MainActivity through home(),
 * drives it by clicking views and advancing the main looper, then reads the intents it started
 * through the activity's shadow.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;


import com.template.photoeditortsua.helper.StaticValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Runs before every test, because the camera tests resolve provider uris against this test's
     * app folders.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Screens.clearFileProviderRoots();
    }

    /**
     * The permission has to be granted before setup(), which runs create, start and resume, so
     * that the screen sees it from the start; when the flag is false, nothing is changed, and a
     * grant from earlier in the same test stays in force.
     */
    private static ActivityController<MainActivity> home(boolean permission) {
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Moves the main looper's fake clock forward, running every task posted for that span, so
     * delays can be tested without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * idle(0) runs the tasks the click posted; the returned intent is taken off the shadow's
     * queue, so a second call sees only later starts, and it is null if nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The overlay counts only resumed time: 4000 ms before the pause plus 5500 ms after it makes
     * 9500 ms, still visible, and one more second reaches 10500 ms, past ten seconds, so it is
     * gone; the 30000 ms while paused add nothing.
     */
    @Test
    public void loadingOverlayHidesAfterTenSecondsOfRunningTimeOnly() {
        ActivityController<MainActivity> controller = home(true);
        View group = controller.get().findViewById(R.id.groupLoading);
        idle(4000);
        controller.pause();
        idle(30000);
        assertEquals(View.VISIBLE, group.getVisibility());
        controller.resume();
        idle(5500);
        assertEquals(View.VISIBLE, group.getVisibility());
        idle(1000);
        assertEquals(View.GONE, group.getVisibility());
    }

    @Test
    public void galleryOpensChoosePhotosWithPermission() {
        Intent next = click(home(true).get(), R.id.btnOpenGallery);
        assertEquals(ChoosePhotosActivity.class.getName(), target(next));
    }

    @Test
    public void grantResumesTheButtonThatAsked() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        int[] buttons = {R.id.btnOpenGallery, R.id.btnOpenCamera};
        for (int button : buttons) {
            // Denied again on each pass, because the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
            MainActivity activity = home(false).get();
            // The system asks instead of the screen opening.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(activity, button).getAction());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(STORAGE, request.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            // The request code and names are fed back exactly as asked, so the screen can tell
            // which button started the request and go on with it.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (button == R.id.btnOpenGallery) {
                assertEquals(ChoosePhotosActivity.class.getName(), target(next));
            } else {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
            }
        }
    }

    /**
     * Shows both branches of a denial: no dialog while the system may still ask, and a dialog
     * whose negative button opens this package's details in the system settings once it may not.
     */
    @Test
    public void denialWithDontAskAgainLeadsToAppSettings() {
        MainActivity activity = home(false).get();
        click(activity, R.id.btnOpenGallery);
        String[] asked = {STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The user may still be asked again: no dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onRequestPermissionsResult(1234, asked, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(1234, asked, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.template.photoeditortsua"), settings.getData());
    }

    @Test
    public void cameraResultOpensSetImageWithTheCameraUri() {
        MainActivity activity = home(true).get();
        // No camera feature is set yet, so the click shows only a toast.
        click(activity, R.id.btnOpenCamera);
        assertEquals("Device has no camera!", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // No idle is needed here, as the capture intent is read at once.
        activity.findViewById(R.id.btnOpenCamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", uri.getScheme());
        assertEquals("com.template.photoeditortsua.provider", uri.getAuthority());
        // The uri path begins with the provider's root name; dropping that first segment maps it
        // back to a file under the external files folder, which must already exist before the
        // camera app writes to it.
        File photo = new File(activity.getExternalFilesDir(null), uri.getPath().replaceFirst("^/[^/]+/", ""));
        assertTrue(photo.getPath(), photo.isFile());

        // A cancelled capture starts nothing; only RESULT_OK goes on to SetImage, and the data
        // intent may be null because the picture is at the uri that was passed in.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetImage.class.getName(), target(next));
        assertEquals(uri.toString(), next.getStringExtra(StaticValues.SELECTED_IMAGE_PATH));
    }

    @Test
    public void cameraResultAfterTheScreenWasRecreatedStillOpensSetImage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ActivityController<MainActivity> controller = home(true);
        Intent camera = click(controller.get(), R.id.btnOpenCamera);
        // The result comes to a new instance, so the output uri must outlive the activity that
        // launched the camera.
        controller.recreate();
        controller.get().onActivityResult(12345, Activity.RESULT_OK, null);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SetImage.class.getName(), target(next));
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(),
                next.getStringExtra(StaticValues.SELECTED_IMAGE_PATH));
    }

    @Test
    public void moreAppsOpensTheChannelLink() {
        MainActivity activity = home(true).get();
        Intent next = click(activity, R.id.btnMoreApps);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.link_to_channel)), next.getData());
    }

    @Test
    public void privacyTextOpensThePrivacyScreen() {
        Intent next = click(home(true).get(), R.id.privacy_policy_text);
        assertEquals(PrivacyPolicyActivity.class.getName(), target(next));

        // The privacy screen is built from the very intent the click started.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        TextView body = privacy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = privacy.findViewById(R.id.txtPrivacyPolicyLink);
        assertEquals(privacy.getString(R.string.privacy_policy_body), body.getText().toString());
        // The link must carry a URLSpan and a LinkMovementMethod, or the text would show but not
        // respond to taps.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("https://example.com/privacy-policy", spans[0].getURL());
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
    }
}
