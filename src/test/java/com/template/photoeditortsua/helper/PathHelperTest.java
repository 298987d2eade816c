/*
 * Checks the static mask paths built for a picture of W by H: index 0 is empty, paths 1 to 30 lie
 * inside the picture, and the half and third splits tile it. The second test draws each path into
 * its own bitmap and counts the pixels it covers.
 */
package com.template.photoeditortsua.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathHelperTest {

    private static final int W = 90, H = 60;

    @Test
    public void thirtyMasksInsideThePictureAfterTheEmptyIndexZero() {
        PathHelper.initPaths(W, H);
        assertTrue(PathHelper.getPath(0).isEmpty());
        for (int i = 1; i <= 30; i++) {
            RectF bounds = new RectF();
            PathHelper.getPath(i).computeBounds(bounds, true);
            assertFalse("path " + i, PathHelper.getPath(i).isEmpty());
            // The circle (30) is as wide as the picture and may run over its height only.
            assertTrue("path " + i + " " + bounds, bounds.left >= 0 && bounds.right <= W
                    && (i == 30 || bounds.top >= 0 && bounds.bottom <= H));
        }
        // The AssertionError is not an IndexOutOfBoundsException, so it escapes the catch and
        // fails the test if index 31 returns a path.
        try {
            PathHelper.getPath(31);
            throw new AssertionError("only 31 paths");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void halvesAndThirdsSplitThePictureWithoutGapOrOverlap() {
        PathHelper.initPaths(W, H);
        // Each group lists path indexes that should together cover the picture: {1, 2} and {3, 4}
        // as halves, the other two groups as thirds.
        int[][] splits = {{1, 2}, {3, 4}, {17, 18, 19}, {20, 21, 22}};
        for (int[] split : splits) {
            int[] cover = new int[W * H];
            for (int index : split) {
                Bitmap mask = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
                new Canvas(mask).drawPath(PathHelper.getPath(index), new Paint());
                int count = 0;
                for (int p = 0; p < W * H; p++) {
                    // A pixel counts as inside when its alpha is at least 128; this threshold
                    // decides the partly covered pixels along a cut.
                    if (Color.alpha(mask.getPixel(p % W, p / W)) >= 128) {
                        cover[p]++;
                        count++;
                    }
                }
                // Each piece holds about its share of the area, within W + H = 150 pixels: 5400 /
                // 2 = 2700 for a half, 5400 / 3 = 1800 for a third.
                assertEquals("path " + index, W * H / split.length, count, W + H);
            }
            for (int p = 0; p < W * H; p++) {
                // Each pixel must be covered exactly once across the group: a count of 0 means a
                // gap, 2 an overlap.
                assertEquals("pixel " + p + " of " + split[0], 1, cover[p]);
            }
        }
    }
}
