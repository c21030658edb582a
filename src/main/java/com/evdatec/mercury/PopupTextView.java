package com.evdatec.mercury;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

///
/// \brief  PopupTextView class is responsible for validating & rendering the text pop-up dialog.  Note that this simply renders the text UI.  
/// The entered text is passed back to the native layer via textEntryComplete.
/// 
/// FRAMEWORK USE ONLY
///
public class PopupTextView extends Dialog implements android.view.View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * At most one popup exists at a time. It is read and replaced only on the UI thread: in
	 * runOnUiThread bodies and dialog callbacks.
	 */
	static PopupTextView		s_popup = null;
	
	/**
	 * Padding and margins are raw pixels and are not scaled by screen density.
	 */
	final int	kPadding = 16;
	final float	kFontSize = 20.0f;
	final int	kMargin = 1;
	
	/**
	 * Opaque handle that is only handed back to textEntryComplete.
	 */
	long					m_nativePointer;
	TextView				m_description;
	EditText				m_editText;
	Button					m_actionButton;
	boolean					m_initialized = false;
	boolean					m_allowNewLines;
	String					m_initText;
	
	
	/**
	 * @brief	Creates a new popup text view manager
	 * 
	 * \param descriptionText	- Specifies the description text to display above
	 * \param actionText		- Specifies the action text (e.g. "Join", "Submit", etc.) to display
	 * \param secureTextEntry	- Set to true if a masked text entry mode should be used (e.g. for a password field)
	 * \param showSuggestions	- Specifies if suggestions should be automatically shown
	 * \param allowNewLines		- Set to true if we want to allow carriage returns to be entered
	 * \param maxLength			- Specifies the maximum length to accept
	 * \param characterSet		- Specify the character set to enable (e.g. "abcdefghijklmnopqrstuvwxyz" for locations)
	 */
	public PopupTextView(long nativePointer, String descriptionText, String editText, String actionText, boolean secureTextEntry, boolean showSuggestions, boolean allowNewLines, int maxLength, String characterSet) {
		// Requires the primary activity to be set, since the dialog and all of its views are built
		// on it.
		super(Mercury.getPrimaryActivity());
		m_nativePointer = nativePointer;
		m_allowNewLines = allowNewLines;
		
		// Must come before setContentView. Requesting a window feature after content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Setup layout
		HGActivity context = Mercury.getPrimaryActivity();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(kPadding, kPadding, kPadding, kPadding);
		
		// Create description text view
		setupDescription(descriptionText);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );

		layoutParams.setMargins(kMargin, kMargin, kMargin, kMargin);
		layout.addView(m_description, layoutParams);
		
		// The initial text is held back and only set in onWindowFocusChanged, once the line limit
		// is known, so the field starts empty.
		m_initText = editText;
		
		// Create edit text view
		setupEditText("", secureTextEntry, showSuggestions, maxLength, characterSet);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		layoutParams.setMargins(kMargin, kMargin, kMargin, kMargin);
		layout.addView(m_editText, layoutParams);		
		
		// Create button
		m_actionButton = new Button(context);
		m_actionButton.setText(actionText);
		m_actionButton.setOnClickListener(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		layoutParams.setMargins(kMargin, kMargin, kMargin, kMargin);
		layout.addView(m_actionButton, layoutParams);
		
		// Show window
		setContentView(layout);
		// Tapping outside does not close the popup. The button and editor actions do.
		setCanceledOnTouchOutside(false);
		
		// Make sure soft keyboard forced open
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	// JNI function to push the input
	private static native void textEntryComplete(long nativePointer, String input);
	
	/**
	 * May be called from any thread, because the work is posted to the UI thread. A popup already
	 * showing is dismissed without reporting its text.
	 */
	public static void createPopupTextView(final long nativePointer, final String descriptionText, final String editText, final String actionText, final boolean secureTextEntry, final boolean showSuggestions, final boolean allowNewLines, final int maxLength, final String characterSet) {
		Mercury.getPrimaryActivity().runOnUiThread(	new Runnable() {
			public void run() {
				if (s_popup != null)
					s_popup.dismiss();
				s_popup = new PopupTextView(nativePointer, descriptionText, editText, actionText, secureTextEntry, showSuggestions, allowNewLines, maxLength, characterSet);
				// The popup takes the GL view's width and half its height; a 1080x1920 view gives
				// a 1080x960 popup.
				s_popup.getWindow().setLayout(Mercury.getPrimaryActivity().getGLView().getWidth(), Mercury.getPrimaryActivity().getGLView().getHeight()/2);
				s_popup.show();
			}
		});
	}
	
	public static void dismissPopupTextView() {
		Mercury.getPrimaryActivity().runOnUiThread(	new Runnable() {
			public void run() {
				if (s_popup != null) {
					s_popup.dismiss();
					s_popup = null;
				}
			}
		});
	}
	
	/**
	 * @brief	Called when the window focus changes; sizes the edit text the first time
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus can change many times. Sizing runs once, on the first change, when the view
		// heights are laid out.
		if (m_initialized == true)
			return;
		m_initialized = true; // Only do the following code once!

		// Set the maximum number of lines for our edit text
		View view = getWindow().getDecorView();
		int availableHeight = view.getHeight();
		int neededHeight = 0;
		neededHeight += view.getPaddingTop()+view.getPaddingBottom();
		neededHeight += 2*kMargin+m_editText.getPaddingBottom()+m_editText.getPaddingTop();
		neededHeight += 2*kMargin+m_description.getHeight()+m_description.getPaddingBottom()+m_description.getPaddingTop();
		neededHeight += 2*kMargin+m_actionButton.getHeight()+m_actionButton.getPaddingBottom()+m_actionButton.getPaddingTop();
		int allottedHeight = availableHeight - neededHeight;
		// Integer division rounds down. For example, 960 available minus 400 needed leaves 560; at
		// a 56 px line height that gives 10 lines. If less than one line fits, the result is 0 or
		// less.
		int maxLines = allottedHeight / m_editText.getLineHeight();
		m_editText.setMaxLines(maxLines);
		
		// Now that edit text set to max possible height put the text and move selection to end
		m_editText.setText(m_initText);
		m_editText.setSelection(m_editText.getText().length());
	}
	
	void setupDescription(String text)
	{
		m_description = new TextView(Mercury.getPrimaryActivity());
		m_description.setTextSize(kFontSize);
		m_description.setText(text);
	}
	
	void setupEditText(String text, boolean secureTextEntry, boolean showSuggestions, int maxLength, String characterSet)
	{		
		m_editText = new EditText(Mercury.getPrimaryActivity());
		InputFilter[] inputFilters = new InputFilter[2];
		inputFilters[0] = new InputFilter.LengthFilter(maxLength);
		String characters = characterSet;
		// A newline passes a set character filter only when new lines are allowed. Otherwise Enter
		// cannot insert one. An empty set lets any character pass.
		if (m_allowNewLines && characters.length() > 0)
			characters += "\n";
		HGCharacterFilter charFilter = new HGCharacterFilter();
		charFilter.setValidCharacterList(characters);
		inputFilters[1] = charFilter;
		if (secureTextEntry)
		{
			m_editText.setTransformationMethod(new PasswordTransformationMethod());	
			m_editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
			m_editText.setInputType(InputType.TYPE_NULL);
		if (showSuggestions == false)
			m_editText.setInputType(m_editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		m_editText.setInputType(m_editText.getInputType() | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		m_editText.setFilters(inputFilters);
		m_editText.setText(text);
		m_editText.setSelection(m_editText.getText().length());
		m_editText.setOnEditorActionListener(this);
		m_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	public void onClick(View v) {
		if (v == m_actionButton)
		{
			// Send input back to native layer
			textEntryComplete(m_nativePointer, m_editText.getText().toString());
			
			if (s_popup != null) {
				s_popup.dismiss();
				s_popup = null;
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// When new lines are allowed, returning false lets the key insert a newline and keeps the
		// popup open.
		if (m_allowNewLines)
			return false;
		
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
		{
			// Send input back to native layer
			textEntryComplete(m_nativePointer, m_editText.getText().toString());
		}
		
		// Runs for every action id. Ids other than NULL, DONE and NEXT close the popup without
		// reporting the text.
		if (s_popup != null) {
			s_popup.dismiss();
			s_popup = null;
		}

		return false;
	}
}
