/*
 * An Activity subclass that adds no behaviour of its own.
 */
package com.w3i.advertiser;

import android.app.Activity;

public class AdvertiserSdkActivity extends Activity {
}
