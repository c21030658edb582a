/*
 * Stores one value of each type through the static setters, which go through the primary activity,
 * and reads them back with the application context, so both reach the same preferences. With no
 * primary activity or a null context, writes are dropped and reads return the default.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdatec.boh.BookOfHeroesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HGSharedPreferencesTest {
    private Context app;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get().getApplication();
    }

    @Test
    public void eachTypeStoredThroughThePrimaryActivityIsReadBackThroughAnyContext() {
        HGSharedPreferences.putBoolean("b", true);
        HGSharedPreferences.putFloat("f", 1.5f);
        HGSharedPreferences.putInt("i", 7);
        // 1L << 40 is outside the int range, so only a true long survives the round trip.
        HGSharedPreferences.putLong("l", 1L << 40);
        HGSharedPreferences.putString("s", "hero");
        assertTrue(HGSharedPreferences.getBoolean(app, "b", false));
        assertEquals(1.5f, HGSharedPreferences.getFloat(app, "f", 0), 0);
        assertEquals(7, HGSharedPreferences.getInt(app, "i", 0));
        assertEquals(1L << 40, HGSharedPreferences.getLong(app, "l", 0));
        assertEquals("hero", HGSharedPreferences.getString(app, "s", null));
        assertEquals("hero", HGSharedPreferences.getString("s", null));
        assertEquals("a missing key gives the default", 3, HGSharedPreferences.getInt("missing", 3));

        HGSharedPreferences.putString(app, "s", null);
        assertEquals("storing null removes the key", "gone", HGSharedPreferences.getString("s", "gone"));
    }

    @Test
    public void withoutAContextWritesAreDroppedAndReadsGiveTheDefault() {
        HGActivity primary = Mercury.getPrimaryActivity();
        // The finally block restores the primary activity for the checks below and for later
        // tests.
        Mercury.setPrimaryActivity(null);
        try {
            HGSharedPreferences.putInt("i", 9);
            HGSharedPreferences.putBoolean(null, "b", true);
            assertEquals(4, HGSharedPreferences.getInt("i", 4));
            assertFalse(HGSharedPreferences.getBoolean(null, "b", false));
        } finally {
            Mercury.setPrimaryActivity(primary);
        }
        // Once it is restored, neither write made while it was null is present.
        assertFalse(HGSharedPreferences.getBoolean("b", false));
        assertEquals(0, HGSharedPreferences.getInt("i", 0));
    }
}
