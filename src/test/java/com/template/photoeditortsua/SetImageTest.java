package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.template.photoeditortsua.helper.StaticValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

// A 320 x 480 px screen; the header is 48 px, so the portrait ratios get 480 - 120 = 360 px.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class SetImageTest {

    private Bitmap saved;

    /**
     * Writes a 300 x 200 picture of four coloured quarters (red, green / blue, yellow) and hands its
     * file uri to SetImage (FileProvider caches its roots across tests, so not its uri); taps the given buttons, then Next,
     * and checks the editor is opened with the saved picture, kept in {@link #saved}.
     */
    private void cropAndSave(int... buttons) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                source.setPixel(x, y, colors[(y / 100) * 2 + x / 150]);
            }
        }
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_test.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, SetImage.class).putExtra(StaticValues.SELECTED_IMAGE_PATH,
                Uri.fromFile(file).toString());
        SetImage activity = Robolectric.buildActivity(SetImage.class, intent).setup().get();
        ImageView crop = activity.findViewById(R.id.cropImageView);
        Screens.waitFor(() -> crop.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeAspectHolder).getVisibility());

        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
        activity.findViewById(R.id.imgNext).performClick();
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        String path = editor.getStringExtra(StaticValues.SELECTED_IMAGE_PATH);
        assertEquals(new File(file.getParentFile(), "resultImage.png").getAbsolutePath(), path);
        saved = BitmapFactory.decodeFile(path);
    }

    @Test
    public void turnedAndMirroredImageIsSavedSquareAndOpensTheEditor() throws Exception {
        // Right makes it upright 200 x 300 (blue, red / yellow, green), the mirror gives
        // (red, blue / green, yellow), and left while mirrored turns what is seen to the left:
        // 300 x 200 (blue, yellow / red, green). 1:1 keeps its middle 200 x 200, scaled to the width.
        cropAndSave(R.id.imgRotateRight, R.id.imgFlip, R.id.imgRotateLeft);
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(60, 60));
        assertEquals(Color.YELLOW, saved.getPixel(260, 60));
        assertEquals(Color.RED, saved.getPixel(60, 260));
        assertEquals(Color.GREEN, saved.getPixel(260, 260));
    }

    @Test
    public void landscapeRatioFollowsTheWidthAndPortraitRatioTheHeightLeftByTheHeader() throws Exception {
        // 3:2 keeps the whole 300 x 200 and scales it to 320 x (int) (320 * 0.667).
        cropAndSave(R.id.btnAspectRation32);
        assertEquals(320, saved.getWidth());
        assertEquals(213, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(40, 40));
        assertEquals(Color.YELLOW, saved.getPixel(280, 170));

        // 9:16 keeps the middle 112 x 200 and scales it to (int) (360 * 0.5625) x 360.
        cropAndSave(R.id.btnAspectRation916);
        assertEquals(202, saved.getWidth());
        assertEquals(360, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(20, 20));
        assertEquals(Color.YELLOW, saved.getPixel(180, 340));
    }
}
