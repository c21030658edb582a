package com.evdatec.mercury;

import android.content.Intent;

/**
 * Receives the activity results that HGActivity.onActivityResult hands on, after the base class.
 */
public interface ActivityResultHandler
{
    void onActivityResult(int request, int result, Intent data);
}
