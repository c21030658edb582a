package com.w3i.offerwall.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.w3i.offerwall.util.Log;

/**
 * CustomAlertDialog displays an alert dialog on the screen.
 * <p>
 */

public class CustomAlertDialog extends AlertDialog {
	/**
	 * The constructor both builds and shows the dialog, so creating an instance displays it
	 * immediately.
	 */
	private ReadyListener readyListener = null;
	private Context mContext = null;
	
	/**
	 * Sets Content, Message and display the CustomAlertDialog
	 * 
	 * @param context
	 * 		Application Context
	 * @param contentString
	 * 		Content string to be shown as the Dialog title.
	 * @param messageString
	 * 		Details string to be shown in the Dialog.
	 * @param negativeButtonText
	 * 		Cancel button text.
	 * @param positiveButtonText
	 * 		Ok button text.
	 * @param icon
	 * 		Icon to be shown in the Dialog, if null no icon is set.
	 * @param listener
	 * 		Listener object to be notified on call back .
	 */
    public CustomAlertDialog(Context context, String contentString, String messageString, String negativeButtonText, String positiveButtonText, Drawable icon, ReadyListener listener) {
    	super(context);
        
    	readyListener = listener;
    	mContext = context;

        // Any exception while building or showing is logged and swallowed. The constructor does
        // not throw from this block, and the dialog may be left partly configured.
        try {
            // A null context returns early: no title, message, buttons or icon are set and show()
            // is not called.
            if (mContext == null) return;

			//Set Dialog Title
    		setTitle(contentString);
	
			//Set Details message
		    setMessage(messageString);
			
			//Positive text and callback go in the negative button slot
		    setButton(BUTTON_NEGATIVE, positiveButtonText, new PositiveDialogListener());

			//Negative text and callback go in the positive button slot
			setButton(BUTTON_POSITIVE, negativeButtonText, new NegativeDialogListener());
			
			//Set Icon
			if(icon !=  null){
				setIcon(icon);
			}
		
		
			//Show the CustomAlertDialog
			show();

        	} catch (Exception ex) {
            Log.e("Exception caught in CustomAlertDialog :" + ex );
            ex.printStackTrace();
        }
    }
     
 
    /**
     * Forwards negative button clicks to the listener
     */
    private class NegativeDialogListener implements DialogInterface.OnClickListener {
        /**
         * Attached to the positive button slot, which carries negativeButtonText.
         */
        public void onClick(final DialogInterface dialog, final int which) {
            readyListener.onNegativeButtonClick();
        }
    }
    
    
    /**
     * Forwards positive button clicks to the listener
     */
    private class PositiveDialogListener implements DialogInterface.OnClickListener  {
    	/**
    	 * Attached to the negative button slot, which carries positiveButtonText.
    	 */
    	public void onClick(final DialogInterface dialog, final int which) {
    		readyListener.onPositiveButtonClick();
        }
    }
    
    /**
     * Callbacks for dialog button clicks
     */
    public interface ReadyListener {
        /**
         * Method called when user clicks positive button
         */
        public void onPositiveButtonClick();

        /**
         * Method called when user clicks negative button
         */
        public void onNegativeButtonClick();
    }
}
