// Stand-in for the native game engine's download entry points (see Engine).
package com.evdatec.stubs;

import com.evdatec.mercury.HGAndroidHTTPFileDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * responseData is logged as text decoded in the platform default charset, or as null when absent.
 */
@Implements(HGAndroidHTTPFileDownloader.class)
public class ShadowHGAndroidHTTPFileDownloader {
    @Implementation
    protected static void handleDownloadComplete(long pointerToCaller, boolean wasSuccessful, byte[] responseData, String errorMessage, long errorCode) {
        Engine.log("HGAndroidHTTPFileDownloader.handleDownloadComplete", pointerToCaller, wasSuccessful,
                responseData == null ? null : new String(responseData), errorMessage, errorCode);
    }

    @Implementation
    protected static void handleDownloadProgressChanged(long pointerToCaller, long previousProgress, long currentProgress, long totalProgress) {
        Engine.log("HGAndroidHTTPFileDownloader.handleDownloadProgressChanged", pointerToCaller, previousProgress, currentProgress, totalProgress);
    }
}
