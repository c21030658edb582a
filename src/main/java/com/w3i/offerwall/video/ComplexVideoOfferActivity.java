package com.w3i.offerwall.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.OfferwallConnectionManager;
import com.w3i.offerwall.util.Log;
import com.w3i.offerwall.util.Unbinder;

/**
 * Complex use case Video Offer Activity.
 */
public class ComplexVideoOfferActivity extends Activity
{
  /**
   * Our video view.
   */
  private CustomVideoView            video = null;
  
  /**
   * URL of the video.
   */
  private String                     videoUrl = null;
  
  /**
   * Action URL for the completed video.
   */
  private String                     actionUrl = null;
  
 
  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Retrieve links from activity launch intent
    videoUrl = getIntent().getStringExtra("VideoURL");
    // A missing extra gives null, which then reaches the video view or the action call.
    actionUrl = getIntent().getStringExtra("ActionUrl");
    
    // Create panel and set it as content view
    video  = new CustomVideoView(this);
    setContentView(video);
    
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    
    Log.d("ComplexVideoOfferActivity: VideoURL = " + videoUrl + ", ActionURL = " + actionUrl);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void onResume()
  {
    // This runs on every resume, so the source, listeners and playback are set up again each time.
    // The session opened here is paired with the one ended in onPause.
    super.onResume();
      
    // Open new session
    AsyncTaskManager.getInstance().createSession();
      
    // Prepare and submit the video
    video.setVideoSource(videoUrl);
    video.setOnCompletionListener(onCompletion);
    
    // Close the activity when the close button is used
    video.setOnCloseListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        finish();
      }
    });
    
    video.start();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPause()
  {
    super.onPause();
      
    // Close any open sessions
    AsyncTaskManager.getInstance().endSession(true);
  }
  
  /**
   * {@inheritDoc}
   */
  public void onBackPressed()
  {
    // Skip ten seconds ahead while the video is playing
    if (video.isPlaying())
    {
      // Back never closes this activity, because the default handling is not called; only the
      // close button or completion does. While playing, it moves ten seconds ahead, e.g. from
      // 30000 to 40000 ms; otherwise it does nothing.
      video.seekTo(video.getCurrentPosition() + 10000);
    }
  }
  
  /**
   * Do the final cleanup, so that this activity can be destroyed finally. The video view is
   * released and unbound so that memory leaks can be prevented.
   */
  @Override
  protected void onDestroy()
  {
    // The video is released before it is unbound.
    super.onDestroy();
    
    // Close the views
    video.release();
    
    // Unbind self
    Unbinder.unbindReferences(video);
  }
  
  /**
   * Listener for the video completion event.<br>
   * <br>
   * Fires the action callback if the video played without error.
   */
  private CustomVideoView.OnVideoCompleted onCompletion = new CustomVideoView.OnVideoCompleted()
  {
    /**
     * {@inheritDoc}
     */
    public void videoCompleted(MediaPlayer mp, boolean hasError)
    {
      Log.d("ComplexVideoOfferActivity: in OnCompletionListener()");
      
      // The action callback fires only for an error-free run, but the activity finishes either
      // way.
      if (noErrorCheck(hasError))
      {
        // Fire action callback
        OfferwallConnectionManager.httpGetAction(actionUrl);
      }
      
      // Close the video view
      finish();
    }
        
    /**
     * Checks if an error occured throughout the video.
     * @param hasError - true if an error occured throughout the video.
     * @return true if no error has occured, false otherwise.
     */
    private boolean noErrorCheck(boolean hasError) {
      return !hasError;
    }
    
  };
}
