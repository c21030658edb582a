package com.evdatec.mercury;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An insertion containing any character not in the list is rejected whole. With "0123456789",
 * pasting "12a" inserts nothing; returning null keeps the input unchanged.
 */
public class HGCharacterFilter implements InputFilter {

    String m_validCharacterList = null;

    public void setValidCharacterList(final String list) {
        m_validCharacterList = list;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Accept the input unchanged if no valid character list is set
        if(m_validCharacterList == null || m_validCharacterList.length() == 0) {
            return null;
        }

        for (int i = start; i < end; i++) {
            // If this character is not valid, return empty string
            if( !m_validCharacterList.contains(source.subSequence(i, i+1)) ) {
                return "";
            }
        }

        return null;
    }
}
