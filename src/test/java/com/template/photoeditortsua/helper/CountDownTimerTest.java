/*
 * Runs a 10-second count-down with 1-second ticks on Robolectric's paused main looper, advancing
 * its clock by hand. It checks that pause keeps the time left, resume picks it up, finish fires
 * once, and cancel ends the timer even if resume is called afterwards.
 */
package com.template.photoeditortsua.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    /**
     * Shared by every timer a test creates, so the second test counts the ticks of both of its
     * timers together.
     */
    private final List<Long> ticks = new ArrayList<>();
    private int finished;

    private CountDownTimer timer() {
        return new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished++;
            }
        }.start();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs each message that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pauseKeepsTheTimeLeftAndFinishComesOnce() {
        CountDownTimer timer = timer();
        idle(3000);
        timer.pause();
        int ticksBeforePause = ticks.size();
        idle(60000);
        assertEquals(ticksBeforePause, ticks.size());
        assertEquals(0, finished);

        timer.resume();
        idle(0);
        // The timer was paused after 3000 ms, so the first tick after resume reports 10000 - 3000
        // = 7000 ms left; the 60 s spent paused is not counted.
        assertEquals(7000L, (long) ticks.get(ticks.size() - 1));
        idle(6900);
        assertEquals(0, finished);
        idle(200);
        // 6900 + 200 = 7100 ms passes the 7000 ms that were left, so finish arrives only in this
        // step. A resume after finishing brings no second finish.
        assertEquals(1, finished);
        timer.resume();
        idle(20000);
        assertEquals(1, finished);
    }

    @Test
    public void cancelStopsForGood() {
        CountDownTimer running = timer();
        idle(2000);
        running.cancel();
        running.resume();
        CountDownTimer paused = timer();
        idle(2000);
        paused.pause();
        paused.cancel();
        paused.resume();
        int ticksAtCancel = ticks.size();
        idle(30000);
        assertEquals(ticksAtCancel, ticks.size());
        assertEquals(0, finished);
    }
}
