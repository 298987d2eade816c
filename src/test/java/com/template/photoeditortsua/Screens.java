package com.template.photoeditortsua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.template.photoeditortsua.helper.StaticValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What several screen tests do alike. */
final class Screens {

    /** Runs the main looper (and the background work it waits on) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * FileProvider caches its roots in a static map that outlives a test, while every test gets
     * new app folders; a stale root would refuse this test's files.
     */
    static void clearFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the editor the way SetImage does, on a picture of one colour saved as resultImage.png. */
    static EditorActivity openEditor(int width, int height, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "resultImage.png");
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra(StaticValues.SELECTED_IMAGE_PATH, file.getAbsolutePath());
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }
}
