/*
 * Drives a launched game activity through Robolectric and checks what reaches the native engine
 * stub, whose recorded calls read back as strings of the form name[args]. Each test starts from a
 * freshly set-up activity with the main looper drained and the record cleared, so only calls the
 * test causes are counted. One test flips the static init flag and has to restore it.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evdatec.ExitGuard;
import com.evdatec.boh.BookOfHeroesActivity;
import com.evdatec.stubs.Engine;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HGActivityTest {
    private HGActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get();
        // Runs the tasks setup posted to the main looper before the record is cleared, so their
        // engine calls do not leak into the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        Engine.calls.clear();
    }

    /** A touch event whose pointers have the given ids, pointer i at (10i+1, 10i+2). */
    private void touch(int action, int... ids) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 * i + 1;
            coords[i].y = 10 * i + 2;
        }
        // The obtain call passes zero times, meta and button state, unit precision and zero
        // device, edge flags, source and flags; the activity must report every event as consumed.
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
    }

    @Test
    public void touchesReachTheEngineWithEveryMovingPointerAndSecondaryPointersAsDownUp() {
        touch(MotionEvent.ACTION_DOWN, 3);
        // Shifting 1 by the pointer-index shift marks index 1 as changing. Pointer id 3 sits at
        // (1, 2) and id 8 at (11, 12), so only id 8 is sent here, with down code 0. The MOVE sends
        // both pointers with code 2, and the secondary UP sends only id 8 with code 1.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 8);
        touch(MotionEvent.ACTION_MOVE, 3, 8);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 8);
        touch(MotionEvent.ACTION_UP, 3);
        assertEquals(Arrays.asList(
                "Mercury.processTouchEvent[0, 1.0, 2.0, 3]",
                "Mercury.processTouchEvent[0, 11.0, 12.0, 8]",
                "Mercury.processTouchEvent[2, 1.0, 2.0, 3]",
                "Mercury.processTouchEvent[2, 11.0, 12.0, 8]",
                "Mercury.processTouchEvent[1, 11.0, 12.0, 8]",
                "Mercury.processTouchEvent[1, 1.0, 2.0, 3]"), Engine.callsTo("Mercury.processTouchEvent"));
    }

    @Test
    public void menuAndBackReachTheEngineOnlyAfterInitAndBackBeforeInitShutsDown() {
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu));
        activity.onBackPressed();
        assertEquals(1, Engine.callsTo("Mercury.systemRequestedOpenMenu").size());
        assertEquals(1, Engine.callsTo("Mercury.systemRequestedAppExit").size());
        // The flag is static, so the finally block puts it back for any test that runs after this
        // one.
        HGActivity.m_finishedInit = false;
        try {
            assertTrue("menu is consumed before init too", activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu));
            // Back before init is expected to end with status 0; ExitGuard.run performs the press
            // and returns the status the test compares.
            Integer exit = ExitGuard.run(new Runnable() {
                public void run() {
                    activity.onBackPressed();
                }
            });
            assertEquals(Integer.valueOf(0), exit);
            // The counts stay at one: before init neither menu nor back is forwarded, and back
            // instead shuts the engine down and finishes the activity.
            assertEquals(1, Engine.callsTo("Mercury.systemRequestedOpenMenu").size());
            assertEquals(1, Engine.callsTo("Mercury.systemRequestedAppExit").size());
            assertEquals(1, Engine.callsTo("Mercury.shutdown").size());
            assertTrue(activity.isFinishing());
        } finally {
            HGActivity.m_finishedInit = true;
        }
    }

    @Test
    public void byteArrayToHexStringGivesTwoLowercaseDigitsPerByte() {
        // Covers a leading zero and the negative bytes 0x80 and -1, which must still come out as
        // two digits each, 80 and ff; an empty array gives an empty string.
        assertEquals("00ab7f80ff", HGActivity.byteArrayToHexString(new byte[] {0, (byte) 0xab, 0x7f, (byte) 0x80, -1}));
        assertEquals("", HGActivity.byteArrayToHexString(new byte[0]));
    }

    @Test
    public void activityResultsReachTheHandlerOnceSet() {
        final List<Object> got = new java.util.ArrayList<Object>();
        Intent data = new Intent("result");
        // Delivered before any handler is set, this result must be dropped without error; the list
        // later holds only the second one.
        activity.onActivityResult(1, 2, data);
        activity.setActivityResultHandler(new ActivityResultHandler() {
            public void onActivityResult(int request, int result, Intent intent) {
                got.addAll(Arrays.asList(request, result, intent));
            }
        });
        activity.onActivityResult(4, -1, data);
        assertEquals(Arrays.asList(4, -1, data), got);
    }
}
