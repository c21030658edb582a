/*
 * Drives the W3i offer wall SDK the way the game does, through W3iManager, against a local offer
 * service, and checks what reaches the screen, the service and the recorded engine calls. startUp
 * resets the SDK's statics, points it at the service through a system property and starts
 * W3iManager before each test; stop shuts the service and clears the properties. Screens the SDK
 * opens are caught as started intents and built by open. texts, find and click search view trees
 * by shown text, so tests read and press rows without knowing their ids.
 */
package com.evdatec.boh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.evdatec.stubs.Engine;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.OfferwallConnectionManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.ui.CustomAlertDialog;
import com.w3i.offerwall.ui.HistoryActivity;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallActivity;
import com.w3i.offerwall.video.ComplexVideoOfferActivity;
import com.w3i.stubs.OfferServiceStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The offer wall driven as the engine drives it, through W3iManager, against the offer service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    /**
     * Its requests list records each request the SDK made; its replies and redirects maps override
     * answers by path for one test.
     */
    private OfferServiceStub service;

    @Before
    public void startUp() throws Exception {
        // Background work runs at execute; results still reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Spinners tell of a changed selection at layout, as on a device, not at every setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        service = new OfferServiceStub();
        // Set before startUp below, whose app-run report must reach this service.
        System.setProperty(OfferwallConnectionManager.SERVICE_URL_PROPERTY, service.url());
        // The SDK keeps its state in statics, which outlive a test.
        SessionManager.clearSession();
        ManagementService.getInstance().release();
        AsyncTaskManager.release();
        NetworkConnectionManager.getInstance(RuntimeEnvironment.getApplication()).release();
        // Cleared before startUp, so startUpNative is always the first recorded call and tests can
        // count from it.
        Engine.calls.clear();
        // The activity is only built, not taken through its lifecycle, before W3iManager starts
        // from it.
        W3iManager.startUp(Robolectric.buildActivity(BookOfHeroesActivity.class).get());
        // Delivers the startup replies, so startUpNative is recorded before any test body runs.
        idle();
    }

    @After
    public void stop() {
        service.stop();
        System.clearProperty(OfferwallConnectionManager.SERVICE_URL_PROPERTY);
        // Cleared so later test classes get Robolectric's default spinner behaviour and no service
        // address.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void startUpReportsTheAppRun() {
        assertEquals(1, Engine.callsTo("startUpNative").size());
        // The app-run report carries app id 1 in its JSON body.
        assertTrue(service.requests.stream().anyMatch(r -> r.contains("/App/Run/Put") && r.contains("\"AppId\":1")));
    }

    @Test
    public void offerWallListsTheOffersWithSortingCurrencyAndLoadMore() {
        OfferwallActivity wall = openOfferWall();
        List<String> shown = texts(wall.getWindow().getDecorView());
        // texts returns views in tree order, so a smaller index means higher in the list.
        assertTrue(shown.indexOf("Dragon Tamer") < shown.indexOf("Chess Club")); // by reward
        // Harbor Tycoon appears only once the next page is loaded.
        assertFalse(shown.contains("Harbor Tycoon"));

        // Container 11's first child holds the rows; its last row is the load-more row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) wall.findViewById(11)).getChildAt(0);
        rows.getChildAt(rows.getChildCount() - 1).performClick(); // load more
        idle();
        assertTrue(texts(wall.getWindow().getDecorView()).contains("Harbor Tycoon"));

        // Spinner 1001 lists the two currencies; choosing index 1 is reported at layout during the
        // idle, which makes silver the selected currency.
        Spinner currency = wall.findViewById(1001);
        assertEquals(2, currency.getCount());
        currency.setSelection(1);
        idle();
        assertEquals("silver", SelectedCurrencyManager.getInstance().getSelectedCurrency().getId());

        ((Spinner) wall.findViewById(3004)).setSelection(1); // by name
        idle();
        // After switching spinner 3004 to name order, Alpine Ski must come before Dragon Tamer and
        // Zombie Run must not be shown.
        shown = texts(wall.getWindow().getDecorView());
        assertTrue(shown.indexOf("Alpine Ski") < shown.indexOf("Dragon Tamer"));
        assertFalse(shown.contains("Zombie Run"));
    }

    @Test
    public void rowOpensTheDescriptionOrRecordsTheClickAndOpensItsRedirect() {
        OfferwallActivity wall = openOfferWall();
        // One row opens a description screen; the other records a click for offer 102 and starts a
        // view intent on its market redirect.
        click(wall.getWindow().getDecorView(), "Castle Siege");
        Activity description = open(OfferDescriptionActivity.class);
        assertTrue(texts(description.getWindow().getDecorView()).contains("Castle Siege"));

        click(wall.getWindow().getDecorView(), "Bubble Pop");
        idle();
        assertTrue(service.requests.stream().anyMatch(r -> r.contains("/Device/Offer/Click/Put") && r.contains("\"OfferId\":102")));
        assertEquals("market://details?id=example.bubblepop", nextStarted().getDataString());
    }

    @Test
    public void videoOfferPlaysAndCallsItsActionOnceWatched() {
        // The video offer row starts the video screen only after its link is handled, hence the
        // idle before open.
        click(openOfferWall().getWindow().getDecorView(), "Word Hunt");
        idle();
        ComplexVideoOfferActivity video = open(ComplexVideoOfferActivity.class);
        // The VideoView is the first child of the first child of the content frame.
        VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(service.url() + "/videos/wordhunt.mp4", shadowOf(view).getVideoURIString());
        // Calling the completion listener by hand plays the end of the video; a GET for the
        // offer's action must follow and the screen must finish.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(service.requests.contains("GET /actions/wordhunt"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void historyScreenListsTheDevicesHistory() {
        OfferwallActivity wall = openOfferWall();
        click(wall.getWindow().getDecorView(), "History");
        List<String> shown = texts(open(HistoryActivity.class).getWindow().getDecorView());
        // Names, rewards and both statuses of the device's history must all be shown.
        assertTrue(shown.containsAll(Arrays.asList("Puzzle Quest", "50 Gold Shields", "Paid", "Tower Guard", "Pending")));
    }

    @Test
    public void historyHeaderShowsAllFourColumnsOnANarrowScreen() {
        click(openOfferWall().getWindow().getDecorView(), "History");
        View screen = open(HistoryActivity.class).getWindow().getDecorView();
        // The test relies on a screen 320 px wide.
        assertEquals(320, screen.getWidth());
        for (String column : Arrays.asList("Name", "Date", "Reward", "Status")) {
            View header = find(screen, column);
            int[] at = new int[2];
            header.getLocationOnScreen(at);
            // at[0] is the header's left edge on screen; left edge plus width within the screen
            // width means the column is not cut off on the right.
            assertTrue(column, header.getWidth() > 0 && at[0] + header.getWidth() <= screen.getWidth());
        }
    }

    @Test
    public void anOffersReplyWithOnlyViolationsShowsThemAndLeavesTheWallEmpty() throws Exception {
        // Closing the first wall and replacing the service drops the session the SDK opened; the
        // next offers request gets only a violation, shown in a dialog.
        openOfferWall().finish();
        service.stop();
        service = new OfferServiceStub(); // a new service that knows no session of the app's
        System.setProperty(OfferwallConnectionManager.SERVICE_URL_PROPERTY, service.url());
        OfferwallActivity wall = openOfferWall();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No open session."));
        assertFalse(texts(wall.getWindow().getDecorView()).contains("Dragon Tamer"));
    }

    @Test
    public void videoLinkRedirectsResolveRelativeLocationsAndEndOnALoop() throws Exception {
        // The second redirect is a relative location that resolves against /videos/hd/ back to the
        // same URL, so the chain loops and the screen must play the last URL reached.
        service.redirects.put("/videos/wordhunt.mp4", "/videos/hd/wordhunt.mp4");
        service.redirects.put("/videos/hd/wordhunt.mp4", "wordhunt.mp4"); // to itself
        click(openOfferWall().getWindow().getDecorView(), "Word Hunt");
        // From here tasks run on one worker thread; shutdown and a ten-second awaitTermination
        // wait for the resolution started by the first idle, and the second idle delivers its
        // result.
        ExecutorService resolver = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(resolver);
        idle();
        resolver.shutdown();
        assertTrue(resolver.awaitTermination(10, TimeUnit.SECONDS));
        idle();
        VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) open(ComplexVideoOfferActivity.class).findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(service.url() + "/videos/hd/wordhunt.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void repliesThatParseToNothingLeaveTheWallEmptyAndRedeemNothing() {
        // Each empty or null reply must leave the wall without offers; the balance and redeem
        // rounds below must credit nothing.
        service.replies.put("/Session/Get", "");
        assertFalse(texts(openOfferWall().getWindow().getDecorView()).contains("Dragon Tamer"));
        service.replies.clear();
        service.replies.put("/Offer/Qualified/Get", "{\"Offers\":null}");
        assertFalse(texts(openOfferWall().getWindow().getDecorView()).contains("Dragon Tamer"));
        for (String reply : Arrays.asList("/Device/Balance/Available/Get", "/Device/Balance/Redeem/Put")) {
            service.replies.clear();
            service.replies.put(reply, "");
            W3iManager.getInstance().redeemCurrency();
            idle();
        }
        // Only startUpNative from startup is recorded, so no reply in this test reached the
        // engine.
        assertEquals(1, Engine.calls.size()); // startUpNative alone
    }

    @Test
    public void aDismissedConnectivityDialogIsNotTakenForTheOffersDialog() {
        // A plain activity is enough to give the dialogs a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager dialogs = DialogManager.getInstance();
        dialogs.showNoNetrowkConnectivityDialog(activity);
        dialogs.dismissVisibleDialog();
        dialogs.setContext(activity);
        CustomAlertDialog offers = dialogs.showNoAvailableOffersDialog(null);
        // Once the connectivity dialog is dismissed, asking for it again must not hand back the
        // offers dialog shown in between.
        assertNotSame(offers, dialogs.showNoNetrowkConnectivityDialog(activity));
    }

    @Test
    public void featuredOfferShowsItsDialog() {
        W3iManager.getInstance().showFeaturedOffer();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Earn Free Coins", shadowOf(dialog).getTitle().toString());
        // The negative button carries the "Get It Now" action that opens the featured offer's
        // description.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Get It Now"
        idle();
        assertTrue(texts(open(OfferDescriptionActivity.class).getWindow().getDecorView()).contains("Castle Siege"));
    }

    @Test
    public void redeemHandsGoldAndSilverThenTheReceiptToTheEngine() {
        W3iManager.getInstance().redeemCurrency();
        idle();
        // subList from 1 skips startUpNative; each credit names the currency index and the amount,
        // and the receipt follows both.
        assertEquals(Arrays.asList("onRedeemCurrency[0, 50]", "onRedeemCurrency[1, 200]", "validateReceipt[receipt-1]"),
                Engine.calls.subList(1, Engine.calls.size()));

        // All is redeemed: the next redemption brings an empty list, which credits and validates nothing.
        W3iManager.getInstance().redeemCurrency();
        idle();
        // Four is startUpNative plus the three calls above, so the second redemption recorded
        // none.
        assertEquals(4, Engine.calls.size());
    }

    @Test
    public void offlineOfferWallShowsTheConnectivityDialogAndAsksNothing() {
        // Counted before going offline; opening the wall must add no request.
        int asked = service.requests.size();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openOfferWall();
        assertEquals("No Network Connectivity", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(asked, service.requests.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void publisherRefusesAnAppIdBelowOne() {
        ApplicationInputs inputs = new ApplicationInputs();
        inputs.setPackageName("com.evdatec.boh");
        // Only the package name is set, and the test expects the constructor to throw
        // IllegalArgumentException.
        new W3iPublisher(RuntimeEnvironment.getApplication(), inputs);
    }

    @Test
    public void listsTheServiceOmitsParseAsEmpty() {
        // For each reply type, an empty JSON object must yield an empty list, not null, for the
        // field the service left out.
        assertTrue(JsonParserFactory.getAvailableDeviceBalance("{}").getBalances().isEmpty());
        assertTrue(JsonParserFactory.getQualifiedOffers("{}").getOffers().isEmpty());
        assertTrue(JsonParserFactory.getRedeemDeviceBalance("{}").getViolations().isEmpty());
        assertTrue(JsonParserFactory.getSaveOfferClick("{}").getMessages().isEmpty());
    }

    private OfferwallActivity openOfferWall() {
        // showOfferWall starts the wall by intent; open then builds it.
        W3iManager.getInstance().showOfferWall();
        return open(OfferwallActivity.class);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Takes the next intent the application was asked to start, checks it targets the expected
        // class, then builds that activity with the same intent and runs its setup.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        // Advances the main looper 100 ms, running tasks posted for that span as well as those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // Depth-first, a parent's text before its children's, so list order follows the view tree.
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** Clicks the nearest clickable view around the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares with the CharSequence as shown; the first match depth-first wins
        // and null means none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
