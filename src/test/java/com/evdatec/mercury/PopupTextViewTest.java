/*
 * Drives PopupTextView under Robolectric on a BookOfHeroesActivity. Each test opens a popup
 * through the static createPopupTextView entry, idles the main looper so the queued work runs,
 * then acts on the dialog's fields. It checks what reached the engine by reading the
 * textEntryComplete lines that Engine.log records. The static s_popup and Engine.calls outlive a
 * test, so setup resets both before each one.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.evdatec.boh.BookOfHeroesActivity;
import com.evdatec.stubs.Engine;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTextViewTest {
    private HGActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get();
        // Runs what the activity queued on the main looper during setup before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the calls logged while launching, so reported() sees only this test's entries.
        Engine.calls.clear();
        PopupTextView.s_popup = null; // a popup left open by another test belongs to its activity
    }

    /** Opens a popup for pointer 42 as the engine does and returns it once shown. */
    private PopupTextView open(String text, boolean secure, boolean allowNewLines) {
        // The tests below bear out that 5 is the length limit and abc the allowed characters. 42
        // is the pointer echoed back in each textEntryComplete line.
        PopupTextView.createPopupTextView(42, "Name your hero", text, "Join", secure, false, allowNewLines, 5, "abc");
        shadowOf(Looper.getMainLooper()).idle();
        PopupTextView popup = PopupTextView.s_popup;
        assertTrue(popup.isShowing());
        popup.onWindowFocusChanged(true);
        return popup;
    }

    /**
     * Keeps only lines starting with PopupTextView.textEntryComplete[. Engine.log formats its
     * arguments with Arrays.deepToString, so pointer 42 and text cab give
     * PopupTextView.textEntryComplete[42, cab].
     */
    private static java.util.List<String> reported() {
        return Engine.callsTo("PopupTextView.textEntryComplete");
    }

    @Test
    public void popupShowsItsTextsAndTheButtonHandsTheEntryToTheEngine() {
        PopupTextView popup = open("cab", false, false);
        assertEquals("Name your hero", popup.m_description.getText().toString());
        assertEquals("Join", popup.m_actionButton.getText().toString());
        assertEquals("cab", popup.m_editText.getText().toString());
        WindowManager.LayoutParams size = popup.getWindow().getAttributes();
        assertEquals(activity.getGLView().getWidth(), size.width);
        assertEquals(activity.getGLView().getHeight() / 2, size.height);
        assertFalse(popup.m_editText.getTransformationMethod() instanceof PasswordTransformationMethod);

        popup.m_actionButton.performClick();
        assertEquals(Arrays.asList("PopupTextView.textEntryComplete[42, cab]"), reported());
        assertFalse(popup.isShowing());
        assertNull(PopupTextView.s_popup);
    }

    @Test
    public void entryKeepsToTheLengthLimitAndTheCharacterSet() {
        PopupTextView popup = open("", false, false);
        // Nine characters are cut to the first five by the limit of 5: abcabcabc becomes abcab.
        popup.m_editText.setText("abcabcabc");
        assertEquals("abcab", popup.m_editText.getText().toString());
        popup.m_editText.setText("a\nb");
        assertEquals("a character outside the set rejects the whole insertion", "", popup.m_editText.getText().toString());

        // Each open replaces the previous popup, so this field has allowNewLines true, and the
        // newline passes although it is outside abc.
        popup = open("", false, true);
        popup.m_editText.setText("a\nb");
        assertEquals("with new lines allowed", "a\nb", popup.m_editText.getText().toString());
    }

    @Test
    public void anEmptyCharacterSetWithNewLinesAllowedTakesAnyText() {
        // With an empty set and new lines allowed, the comma, space, digit and newline all pass,
        // and the 14-character text fits under 40.
        PopupTextView.createPopupTextView(42, "Say something", "", "Send", false, true, true, 40, "");
        shadowOf(Looper.getMainLooper()).idle();
        PopupTextView popup = PopupTextView.s_popup;
        popup.m_editText.setText("Hi all,\n5 min!");
        popup.m_actionButton.performClick();
        assertEquals(Arrays.asList("PopupTextView.textEntryComplete[42, Hi all,\n5 min!]"), reported());
    }

    @Test
    public void secureEntryIsMaskedPasswordText() {
        PopupTextView popup = open("abc", true, false);
        assertTrue(popup.m_editText.getTransformationMethod() instanceof PasswordTransformationMethod);
        int type = popup.m_editText.getInputType();
        // Only the class and variation bits are compared, so other flag bits in the input type
        // don't affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                type & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
    }

    @Test
    public void editorActionsReportTheEntryCloseWithoutItOrLeaveNewLinesToTheField() {
        PopupTextView popup = open("ab", false, true);
        popup.m_editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue("new lines allowed: the action key stays in the field", popup.isShowing());

        // This open closes the still-showing first popup, and that closing reports nothing.
        popup = open("ab", false, false);
        popup.m_editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(popup.isShowing());
        popup = open("ba", false, false);
        popup.m_editText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertFalse(popup.isShowing());
        // Of the three popups, one was replaced unreported and one closed by GO without reporting,
        // so only the DONE on ab produced a line.
        assertEquals("only done/next/enter report", Arrays.asList("PopupTextView.textEntryComplete[42, ab]"), reported());
    }

    @Test
    public void aNewPopupOrADismissClosesTheOpenOneUnreported() {
        PopupTextView first = open("a", false, false);
        PopupTextView second = open("b", false, false);
        assertFalse(first.isShowing());
        PopupTextView.dismissPopupTextView();
        // Idle so any dismissal queued on the main looper has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertNull(PopupTextView.s_popup);
        assertEquals(0, reported().size());
    }
}
