// Stand-in for the native game engine's text entry entry point (see Engine).
package com.evdatec.stubs;

import com.evdatec.mercury.PopupTextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@Implements(PopupTextView.class)
public class ShadowPopupTextView extends ShadowDialog {
    @Implementation
    protected static void textEntryComplete(long nativePointer, String input) {
        Engine.log("PopupTextView.textEntryComplete", nativePointer, input);
    }
}
