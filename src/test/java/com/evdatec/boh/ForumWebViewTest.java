/*
 * Checks under Robolectric that opening the forum web view logs a user in against a local forum
 * server and loads the forum index with that login's session cookies. findWebView walks the
 * activity's view tree to reach the WebView, whose shadow tells what it last loaded and with which
 * headers. The Cookie header is then replayed on a plain connection so the server itself confirms
 * which user it belongs to, and the back key is checked last. The server is stopped in finally, so
 * a failed assertion still releases it.
 */
package com.evdatec.boh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evdatec.stubs.ForumServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ForumWebViewTest {
    /**
     * Depth-first search: the view itself is tested first, then each child in order; the first
     * WebView found wins, and null means the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void openForumWebViewLogsInAndLoadsTheIndexWithTheSessionCookies() throws Exception {
        ForumServerStub forum = new ForumServerStub();
        try {
            // addUser returns the id the server will use in the u cookie and in the index page, so
            // both assertions below are built from it.
            String userId = forum.addUser("hero@example.com", "p&ss word");
            BookOfHeroesActivity activity = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get();
            // Set after the activity exists, so the login task's background work runs inline when
            // started; its result still waits on the main looper.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            BookOfHeroesActivity.openForumWebView(forum.baseUrl(), "hero@example.com", "p&ss word", "Done");
            // Idling delivers the posted login result, which loads the index into the web view.
            shadowOf(Looper.getMainLooper()).idle();

            WebView webView = findWebView(activity.getWindow().getDecorView());
            assertEquals(forum.baseUrl() + "/index.php", shadowOf(webView).getLastLoadedUrl());
            String cookie = String.valueOf(shadowOf(webView).getLastAdditionalHttpHeaders().get("Cookie"));
            // The whole cookie is the failure message; only the user cookie and the start of the
            // sid cookie are fixed, since the test does not know the session id.
            assertTrue(cookie, cookie.startsWith("phpbb3_evdatec_u=" + userId + "; phpbb3_evdatec_sid="));
            // The forum takes that header as the logged-in user's session.
            URLConnection index = new URL(forum.baseUrl() + "/index.php").openConnection();
            index.setRequestProperty("Cookie", cookie);
            try (InputStream in = index.getInputStream()) {
                // The server's index page names the user whose session the header carries, so this
                // proves the sid is a live session.
                assertEquals("<html><body>user " + userId + "</body></html>", new Scanner(in).nextLine());
            }

            // The back key goes to the forum first: with no history it hides the forum.
            activity.onBackPressed();
            // The WebView's parent is the container hidden on back.
            assertEquals(View.GONE, ((View) webView.getParent()).getVisibility());
        } finally {
            forum.stop();
        }
    }
}
