/*
 * Records an offer click on a background thread and then sends the user on to the offer.
 * doInBackground needs a positive session id and the offer given to the constructor. It stores
 * that offer as OfferManager's selected offer, then builds the request body from the session id
 * alone and sends it through the base class. onPostExecute parses the reply, and
 * processSaveClickOfferResponse shows any messages and then either opens the redirect URL in the
 * market or starts the video offer activity. The static taskStatus is shared by every instance.
 */
package com.w3i.offerwall.task_;

import com.w3i.offerwal.interfaces.IActivityManager;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.SaveOfferClickResponse;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.util.Log;

/**
 * This class is used to make an asynchronous call to the save offer click
 * service.
 */
public class SaveOfferClickTask extends BaseAsyncTask {
    /**
     * Static, so it holds the state of whichever instance last changed it: PENDING on the offer
     * constructor, RUNNING in the background step, STOPPED after completion.
     */
    private static STATUS taskStatus = STATUS.STOPPED;
    private OfferBasic offerBasic = null;

    /**
     * Leaves offerBasic null and taskStatus unchanged, so an instance built this way halts at the
     * offer check and returns null.
     */
    public SaveOfferClickTask(IActivityManager activityManager) {
    }

    public SaveOfferClickTask(OfferBasic offer) {
        offerBasic = offer;
        taskStatus = STATUS.PENDING;
    }

    protected String doInBackground(String ...params) {
        String result = null;
        taskStatus = STATUS.RUNNING;

        long sessionId = 0L;
        if( SessionManager.hasSession() )
        {
            sessionId = SessionManager.getSessionId();
        }
        else
        {
            sessionId = getSessionId();
        }

        // A zero or negative id counts as no session; the null result makes onPostExecute skip
        // response handling.
        if (sessionId <= 0) {
            Log.d("SaveOfferClickTask: No existing session! Halting...");
            return result;
        }
        if (offerBasic == null) {
            Log.d("SaveOfferClickTask: No offer.");
            return result;
        }

        // Set before the request body is built, because the builder is given only the session id.
        OfferManager.getInstance().setSelectedOffer(offerBasic);
        String saveOfferClickRequestBody = PublisherJsonRequestManager.getSaveOfferClickRequest(sessionId);

        result = super.doInBackground("https://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put", saveOfferClickRequestBody);
        return result;
    }

    protected void onPostExecute(String result) {
        // A null result skips response handling but still reaches the reset below.
        if (result != null) {
            SaveOfferClickResponse response = JsonParserFactory.getSaveOfferClick(result);
            processSaveClickOfferResponse(response);
        }

        offerBasic = null;
        taskStatus = STATUS.STOPPED;
        super.onPostExecute(result);
    }

    private void processSaveClickOfferResponse(SaveOfferClickResponse saveOfferData)
    {
        if (saveOfferData != null)
        {
            // The dialog opens only when at least one of the two lists has entries, and it is
            // given a null context.
            if( !saveOfferData.getMessages().isEmpty() || !saveOfferData.getViolations().isEmpty() )
            {
                DialogManager.getInstance().showMessagesDialog(null, saveOfferData.getMessages(), saveOfferData.getViolations());
            }
            // A video URL that is null or at most one character counts as no video; only then is
            // the redirect URL opened in the market. A video URL opens the video offer instead.
            if (saveOfferData.getVideoUrl() == null || saveOfferData.getVideoUrl().length() <= 1)
            {
                String url = saveOfferData.getRedirectURL();
                // With no redirect URL the click only logs an error and nothing is opened.
                if (url != null)
                {
                    (new ActivityManager()).moveToMarket(PublisherSharedDataManager.getContext(), url);
                }
                else
                {
                    Log.e("SaveOfferClick response: redirectURL is null");
                }
            }
            else
            {
                (new ActivityManager()).startComplexVideoOfferActivity(PublisherSharedDataManager.getContext(), saveOfferData.getVideoUrl(), saveOfferData.getActionUrl());
            }
        }
    }
    public static STATUS getTaskStatus() {
        return taskStatus;
    }

}
