/*
 * Drives the sticker view with hand-built touch events on a 200 by 200 layout and checks which
 * sticker is selected, where it moves, and the exact order of listener callbacks. A dynamic proxy
 * acts as the listener and logs each call, so a test can assert the whole event list at its end.
 * Gestures go through touch, which keeps the down time of the current gesture, and tap, which
 * pairs a down with an up.
 */
package com.template.photoeditortsua.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private StickerView stickerView;
    private Sticker a, b;
    private final List<String> events = new ArrayList<>();
    /**
     * Set on each ACTION_DOWN and reused by every later event until the next down, so all events
     * of one gesture carry the time of its first down.
     */
    private long downTime;

    @Before
    public void setUp() {
        stickerView = new StickerView(RuntimeEnvironment.getApplication());
        // Measuring and laying out gives the view its 200 by 200 size, the area addSticker places
        // stickers in.
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 200, 200);
        // Records each callback as "name" or "name:a"/"name:b".
        stickerView.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : args[0] == a ? ":a" : ":b"))));
        a = sticker(40);
        b = sticker(20);
    }

    private static Sticker sticker(int size) {
        // A blank bitmap of size by size pixels; the tests rely only on its size.
        return new DrawableSticker(new BitmapDrawable(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)), false);
    }

    private boolean touch(int action, long time, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        // xy holds one x, y pair per pointer, and the pointers get ids 0, 1 and so on in that
        // order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments set meta state and buttons to 0, x and y precision to 1, and
        // device id, edge flags, source and flags to 0. The result tells whether the view took the
        // event.
        return stickerView.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(long time, float x, float y) {
        touch(MotionEvent.ACTION_DOWN, time, x, y);
        // The up comes 10 ms after the down at the same point, so it stays within touch slop and
        // counts as a click.
        touch(MotionEvent.ACTION_UP, time + 10, x, y);
    }

    @Test
    public void touchSelectsTheTopmostStickerUnderItAndADownOutsideClearsTheSelection() {
        // a (40x40) and b (20x20) are both placed in the middle; b, added last, is on top and selected.
        stickerView.addSticker(a, 1);
        stickerView.addSticker(b, 1);
        assertSame(b, stickerView.getHandlingSticker());
        // Placed in the middle of 200, the 40 px sticker a has its left edge at (200 - 40) / 2 =
        // 80; the 20 px sticker b spans 90 to 110.
        assertEquals(80f, a.getMappedBoundPoints()[0], 0.01f);
        // (100, 100) lies inside both stickers and b is on top, so b stays selected and no change
        // callback is logged.
        tap(0, 100, 100);
        assertSame(b, stickerView.getHandlingSticker());
        // (85, 85) is outside b (90 to 110) but inside a (80 to 120), so a is picked and a change
        // callback is logged.
        tap(1000, 85, 85);
        assertSame(a, stickerView.getHandlingSticker());
        // A down outside every sticker clears the selection and is left to the views below.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2000, 5, 5));
        assertNull(stickerView.getHandlingSticker());
        // Nothing is selected at this point, so this logs no callback, as the expected list shows.
        stickerView.removeHandlingSticker();
        assertEquals(Arrays.asList("onHandlingStickerChanged", "onStickerAdded:a", "onHandlingStickerChanged", "onStickerAdded:b",
                "onStickerTouchedDown:b", "onStickerClicked:b",
                "onHandlingStickerChanged", "onStickerTouchedDown:a", "onStickerClicked:a",
                "onHandlingStickerChanged"), events);
    }

    @Test
    public void dragTapsAndPinchReportTheirCallbacksAndMoveTheSticker() {
        stickerView.addSticker(a, 1);
        events.clear();
        // A drag past the touch slop moves the sticker by the finger's offset.
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 10, 130, 100);
        touch(MotionEvent.ACTION_UP, 20, 130, 100);
        // The finger moved 130 - 100 = 30 px right, so the left edge goes from 80 to 110.
        assertEquals(110f, a.getMappedBoundPoints()[0], 0.01f);
        // Two taps within the double-tap timeout, then a late one that is a plain tap.
        tap(1000, 130, 100);
        // This tap comes 100 ms after the previous one and 1 px away, so it logs
        // onStickerDoubleTapped after its click. The tap at 3000 ms comes too late and is a plain
        // click.
        tap(1100, 131, 101);
        tap(3000, 130, 100);
        // Two fingers: the second moves from 20 px right of the first to 40 px below it,
        // so the sticker doubles and turns a quarter around their first midpoint.
        touch(MotionEvent.ACTION_DOWN, 4000, 130, 100);
        // ACTION_POINTER_INDEX_SHIFT packs pointer index 1 into the action bits, marking the
        // second finger as the one going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4010, 130, 100, 150, 100);
        // The gap between the fingers goes from 20 px along x to 40 px along y: scale 40 / 20 = 2,
        // angle from 0° to 90°.
        touch(MotionEvent.ACTION_MOVE, 4020, 130, 100, 130, 140);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4030, 130, 100, 130, 140);
        touch(MotionEvent.ACTION_UP, 4040, 130, 100);
        float[] box = a.getMappedBoundPoints();
        // After a quarter turn the sticker's top edge is vertical. Its first two mapped corners
        // share an x, and their y values are 40 × 2 = 80 apart.
        assertEquals(0f, box[2] - box[0], 0.01f);
        assertEquals(80f, Math.abs(box[3] - box[1]), 0.01f);
        // A drag and a pinch each end with their own finished callback and log no click.
        assertEquals(Arrays.asList("onStickerTouchedDown:a", "onStickerDragFinished:a",
                "onStickerTouchedDown:a", "onStickerClicked:a",
                "onStickerTouchedDown:a", "onStickerClicked:a", "onStickerDoubleTapped:a",
                "onStickerTouchedDown:a", "onStickerClicked:a",
                "onStickerTouchedDown:a", "onStickerZoomFinished:a"), events);
    }
}
