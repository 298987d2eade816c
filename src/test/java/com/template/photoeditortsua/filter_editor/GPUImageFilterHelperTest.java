/*
 * Checks the filter helper singleton three ways: which adjust slots end up in the list of filters
 * to apply, how a slider value from 0 to 100 maps onto a filter's parameter, and which blend
 * filter and texture a blend mode and picture size produce. All tests share one helper instance.
 * The tests that read slot state first call createGPUImageFiltersAdjustArray, so they start with
 * every slot at its default. Filter parameters are read back from the filters' fields by
 * reflection.
 */
package com.template.photoeditortsua.filter_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterHelperTest {

    /**
     * getInstance hands every test the same object, so slot values set by one test carry into the
     * next unless the adjust array is created again.
     */
    private final GPUImageFilterHelper helper = GPUImageFilterHelper.getInstance();

    /**
     * Builds the expected list from the helper's own filter objects for the given positions.
     * Comparing lists with equals then matches the exact instances getFilterArray returns, in the
     * order given here.
     */
    private List<GPUImageFilter> slots(int... positions) {
        GPUImageFilter[] filters = new GPUImageFilter[positions.length];
        for (int i = 0; i < positions.length; i++) {
            filters[i] = helper.getFilterAdjust(positions[i]);
        }
        return Arrays.asList(filters);
    }

    @Test
    public void filterArrayHoldsTheEditedSlotAndTheMovedOnesInListOrder() {
        helper.createGPUImageFiltersAdjustArray();
        // No slot has been changed yet, but the slot named as the one being edited, 5, is still in
        // the list.
        assertEquals(slots(5), helper.getFilterArray(5));

        helper.getMyGPUImageFilter(7).changeValue(80);
        helper.getMyGPUImageFilter(1).changeValue(30);
        // The list comes back in slot order, 1, 5, 7, not in the order the values were changed.
        // Passing -1 names no edited slot, so only the two changed slots remain.
        assertEquals(slots(1, 5, 7), helper.getFilterArray(5));
        assertEquals(slots(1, 7), helper.getFilterArray(-1));

        // Back at its default a slot drops out; a new list starts with every slot at its default.
        helper.getMyGPUImageFilter(7).changeValue(50);
        assertEquals(slots(1), helper.getFilterArray(-1));
        helper.createGPUImageFiltersAdjustArray();
        assertTrue(helper.getFilterArray(-1).isEmpty());
    }

    @Test
    public void slidersMapOntoTheFilterRanges() {
        helper.createGPUImageFiltersAdjustArray();
        // Slot 2 (gamma type 1) runs backwards from 1.0 to 0.2; slot 3 forwards from 1.0 to 3.0.
        helper.getMyGPUImageFilter(2).changeValue(25);
        // Linear from 1.0 at 0 to 0.2 at 100: 1.0 - 0.25 × 0.8 = 0.8.
        assertEquals(0.8f, value(helper.getFilterAdjust(2), "gamma"), 1e-4f);
        helper.getMyGPUImageFilter(3).changeValue(50);
        // Linear from 1.0 at 0 to 3.0 at 100: 1.0 + 0.5 × 2.0 = 2.0.
        assertEquals(2.0f, value(helper.getFilterAdjust(3), "gamma"), 1e-4f);
        // White balance (slot 8): 4000 K at 0, 5000 K around the middle, 12000 K at 100.
        MyGPUImageFilter whiteBalance = helper.getMyGPUImageFilter(8);
        float[] expected = {4000f, 5000f, 5000f, 12000f};
        int[] bars = {0, 49, 51, 100};
        // Bars 49 and 51 both give 5000 K, while one straight line from 4000 to 12000 would give
        // about 7920 at 49. The temperature therefore follows a different scale below and above
        // the middle.
        for (int i = 0; i < bars.length; i++) {
            whiteBalance.changeValue(bars[i]);
            assertEquals(expected[i], value(whiteBalance.getGPUImageFilter(), "temperature"), 1e-2f);
        }
    }

    private static float value(Object filter, String field) {
        // ReflectionHelpers reads the named field even when it is private and returns it as a
        // Float.
        return ReflectionHelpers.<Float>getField(filter, field);
    }

    @Test
    public void blendFilterFollowsTheMode() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 gives a plain GPUImageFilter, not a two-input blend.
        assertEquals(GPUImageFilter.class, helper.getBlendFilter(context, 0, 1, 255, 64, 48).getClass());
        Class<?>[] modes = {GPUImageMultiplyBlendFilter.class, GPUImageOverlayBlendFilter.class,
                GPUImageSoftLightBlendFilter.class, GPUImageLightenBlendFilter.class,
                GPUImageScreenBlendFilter.class, GPUImageAddBlendFilter.class,
                GPUImageColorDodgeBlendFilter.class, GPUImageHardLightBlendFilter.class};
        for (int mode = 1; mode <= 8; mode++) {
            GPUImageFilter filter = helper.getBlendFilter(context, mode, 1, 255, 64, 48);
            assertSame(modes[mode - 1], filter.getClass());
            // Whatever the size of the blend image, each texture is sized to the picture, 64 by
            // 48.
            Bitmap texture = ((GPUImageTwoInputFilter) filter).getBitmap();
            assertEquals(64, texture.getWidth());
            assertEquals(48, texture.getHeight());
        }
        // A mode past 8 gives null instead of a filter.
        assertNull(helper.getBlendFilter(context, 9, 1, 255, 64, 48));
        // A picture wider than the 256x256 blend image gets it scaled to cover its width, centred.
        Bitmap wide = ((GPUImageTwoInputFilter) helper.getBlendFilter(context, 1, 2, 255, 600, 300)).getBitmap();
        Bitmap covering = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("blend_2", "drawable", context.getPackageName())), 600, 600, true);
        // The blend image is scaled to 600 by 600 to match the picture's width, then the middle
        // rows are taken: top = (600 - 300) / 2 = 150. Rows 150 to 449 must match the filter's
        // texture pixel for pixel.
        assertTrue(Bitmap.createBitmap(covering, 0, 150, 600, 300).sameAs(wide));

        // The noise blend (FX_2): a hard light over the noise scaled to the picture, faded by alpha.
        GPUImageFilter noise = GPUImageFilterHelper.createBlendFilter(context, 0, 50, 30);
        assertSame(GPUImageHardLightBlendFilter.class, noise.getClass());
        Bitmap noiseTexture = ((GPUImageTwoInputFilter) noise).getBitmap();
        assertEquals(50, noiseTexture.getWidth());
        assertEquals(30, noiseTexture.getHeight());
        // At alpha 0 the centre pixel (25, 15) is fully transparent; at alpha 255 it is fully
        // opaque.
        assertEquals(0, Color.alpha(noiseTexture.getPixel(25, 15)));
        noiseTexture = ((GPUImageTwoInputFilter) GPUImageFilterHelper.createBlendFilter(context, 255, 50, 30)).getBitmap();
        assertEquals(255, Color.alpha(noiseTexture.getPixel(25, 15)));

        // A blend picture that is not shipped gives no filter and a toast.
        assertNull(helper.getBlendFilter(context, 1, 99, 255, 64, 48));
        // Robolectric's toast shadow records the text of the most recent toast, so the message can
        // be read without a visible window.
        assertEquals("Error while applying blend!", ShadowToast.getTextOfLatestToast());
    }
}
