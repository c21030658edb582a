/*
 * Keeps one process-wide helper, registered in ManagementService, that builds alert dialogs for
 * "no network" and "no offers" and turns pending messages and violations into one summary dialog.
 * The `visibleDialog` field and two flags record which of the two tracked dialogs exists. Asking
 * for the same kind again returns the recorded one, and asking for the other kind dismisses it
 * first. Button listeners and dismissVisibleDialog reset that state so the next request builds a
 * new dialog. Every read and write goes through getInstance(), so the state lives on whichever
 * instance is currently registered.
 */
package com.w3i.offerwall.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.business.Violation;
import com.w3i.offerwall.ui.CustomAlertDialog;
import com.w3i.offerwall.util.Log;

import java.util.ArrayList;

public class DialogManager {
	private Context parentContext;
	/**
	 * These flags say which kind of dialog `visibleDialog` holds; the show methods set at most one
	 * of them to true at a time.
	 */
	private boolean dialogNoNetworkConnectivityIsShowing;
	private boolean dialogNoAvailableOffersIsShowing;
	private CustomAlertDialog visibleDialog;

	private DialogManager() {
		parentContext = null;
		dialogNoNetworkConnectivityIsShowing = false;
		dialogNoAvailableOffersIsShowing = false;
		visibleDialog = null;
	}

	/**
	 * Creates the instance lazily and stores it in ManagementService; after release() empties that
	 * slot, the next call builds a fresh instance with a null context and both flags false.
	 */
	public static synchronized DialogManager getInstance() {
		DialogManager dialogManager = ManagementService.getInstance()
				.getDialogManager();
		if (dialogManager == null) {
			dialogManager = new DialogManager();
			ManagementService.getInstance().setDialogManager(dialogManager);
		}
		return dialogManager;
	}

	/**
	 * Only showNoAvailableOffersDialog and showMessagesDialog read this stored context; the
	 * network dialog uses its own argument.
	 */
	public void setContext(Context context) {
		getInstance().parentContext = context;
	}

	public void release() {
		getInstance().parentContext = null;
		ManagementService.getInstance().setDialogManager(null);
	}

	public CustomAlertDialog showNoNetrowkConnectivityDialog(Context context) {
		CustomAlertDialog visibleDialogLocal = getInstance().visibleDialog;
		boolean dialogNoNetworkConnectivityIsShowingLocal = getInstance().dialogNoNetworkConnectivityIsShowing;
		boolean dialogNoAvailableOffersIsShowingLocal = getInstance().dialogNoAvailableOffersIsShowing;

		// Repeated requests return the existing network dialog instead of stacking a second one. A
		// recorded offers dialog is dismissed and forgotten so this one replaces it.
		if (visibleDialogLocal != null) {
			if (dialogNoNetworkConnectivityIsShowingLocal) {
				return visibleDialogLocal;
			} else if (dialogNoAvailableOffersIsShowingLocal) {
				getInstance().dialogNoAvailableOffersIsShowing = false;
				visibleDialogLocal.dismiss();
				getInstance().visibleDialog = null;
			}
		}
		final Context parent = context;
		// This check comes after the replacement step, so a null context still dismisses an offers
		// dialog before returning null.
		if (parent == null) {
			Log.d("DialogManager: showNoNetworkConnectivityDialog - No context set.");
			return null;
		}

		// If the asset cannot be opened, ImageService returns null and the dialog is built with a
		// null icon.
		ImageService imgService = new ImageService();
		Drawable alertIcon = imgService.getDrawableImage(parent,
				"w3i_logo.png");
		CustomAlertDialog dialog = new CustomAlertDialog(
				parent,
				"Acme Apps",
				"No Network Connectivity",
				"Dismiss",
				"Connect",
				alertIcon,
				new CustomAlertDialog.ReadyListener() {
					// FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called
					// from a context that is not an Activity. Clearing the state afterwards lets
					// the next request build a fresh dialog.
					public void onPositiveButtonClick() {
						Intent wifiIntent = new Intent(
								android.provider.Settings.ACTION_WIFI_SETTINGS);
						wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						parent.startActivity(wifiIntent);
						getInstance().visibleDialog = null;
						getInstance().dialogNoNetworkConnectivityIsShowing = false;
					}

					public void onNegativeButtonClick() {
						getInstance().visibleDialog = null;
						getInstance().dialogNoNetworkConnectivityIsShowing = false;
					}
				});
		// The dialog is recorded only after it is built, which is what lets later calls find and
		// reuse or dismiss it.
		getInstance().visibleDialog = dialog;
		getInstance().dialogNoNetworkConnectivityIsShowing = true;

		return dialog;
	}

	/**
	 * Takes its context from setContext rather than from an argument, so it returns null until a
	 * context has been stored.
	 */
	public CustomAlertDialog showNoAvailableOffersDialog(Drawable alertIcon) {
		CustomAlertDialog visibleDialogLocal = getInstance().visibleDialog;
		boolean dialogNoAvailableOffersIsShowingLocal = getInstance().dialogNoAvailableOffersIsShowing;
		boolean dialogNoNetworkConnectivityIsShowingLocal = getInstance().dialogNoNetworkConnectivityIsShowing;

		// Same replacement rule as the network dialog, with the two kinds swapped.
		if (visibleDialogLocal != null) {
			if (dialogNoAvailableOffersIsShowingLocal) {
				return visibleDialogLocal;
			} else if (dialogNoNetworkConnectivityIsShowingLocal) {
				getInstance().dialogNoNetworkConnectivityIsShowing = false;
				getInstance().visibleDialog.dismiss();
				getInstance().visibleDialog = null;
			}
		}
		Context parent = getInstance().parentContext;
		if (parent == null) {
			Log.d("DialogManager: showNoAvailableOffersDialog - No context set.");
			return null;
		}
		CustomAlertDialog dialog = new CustomAlertDialog(
				parent,
				"No Available Offers",
				"There are no offers available at this time.",
				"",
				"OK",
				alertIcon,
				new CustomAlertDialog.ReadyListener() {
					// Either button clears the record, so a later request builds a new dialog.
					public void onPositiveButtonClick() {
						getInstance().visibleDialog = null;
						getInstance().dialogNoAvailableOffersIsShowing = false;
					}

					public void onNegativeButtonClick() {
						getInstance().visibleDialog = null;
						getInstance().dialogNoAvailableOffersIsShowing = false;
					}
				}
				);

		getInstance().visibleDialog = dialog;
		getInstance().dialogNoAvailableOffersIsShowing = true;
		return dialog;
	}

	/**
	 * The progress dialog is returned without being recorded, so dismissVisibleDialog never
	 * touches it.
	 */
	public ProgressDialog showProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Loading, please wait...");
		return dialog;
	}

	/**
	 * Does nothing when no dialog is recorded; otherwise it dismisses the dialog and resets both
	 * flags.
	 */
	public void dismissVisibleDialog() {
		if (getInstance().visibleDialog != null) {
			getInstance().visibleDialog.dismiss();
			getInstance().visibleDialog = null;
			getInstance().dialogNoNetworkConnectivityIsShowing = false;
			getInstance().dialogNoAvailableOffersIsShowing = false;
		}
	}

	/**
	 * Context priority is the stored context first, then the argument, then
	 * PublisherSharedDataManager's context only when both are null. If no context is found it
	 * returns null and leaves both lists untouched.
	 */
	public CustomAlertDialog showMessagesDialog(Context parent,
			ArrayList<Message> messages, ArrayList<Violation> violations) {
		Context context = parent;
		if (getInstance().parentContext != null) {
			context = getInstance().parentContext;
		} else if (parent == null) {
			if (PublisherSharedDataManager.getContext() != null) {
				context = PublisherSharedDataManager.getContext();
			} else {
				context = null;
			}
		}
		if (context == null) {
			return null;
		}
		// Both lists must be non-null, since their sizes are read directly.
		int msgCount = messages.size();
		int vioCount = violations.size();
		CustomAlertDialog dialog = null;
		if (msgCount + vioCount <= 0) {
			Log.d("No messages or violations to display");
		} else {
			String dialogStrings[] = getInstance().createDialogStrings(
					messages, violations);
			// The caller's lists are emptied once the strings are built, so the same items are not
			// shown again by a later call.
			messages.clear();
			violations.clear();
			// This dialog is not recorded in `visibleDialog`, so dismissVisibleDialog and the two
			// tracked dialogs ignore it.
			dialog = new CustomAlertDialog(context, dialogStrings[0],
					dialogStrings[1], "",
					"Ok", null,
					new CustomAlertDialog.ReadyListener() {
						public void onPositiveButtonClick() {
						}

						public void onNegativeButtonClick() {
						}
					});
		}
		return dialog;
	}

	/**
	 * Returns a pair: element 0 is the title and element 1 is the body. The caller guarantees at
	 * least one item.
	 */
	private String[] createDialogStrings(ArrayList<Message> messages,
			ArrayList<Violation> violations) {
		int msgCount = messages.size();
		int vioCount = violations.size();
		String dialogStrings[] = new String[2];
		StringBuilder dialogBody = new StringBuilder();
		String dialogTitle;
		// Numbering runs across both lists, messages first. With 2 messages and 1 violation, the
		// items are "1. ", "2. " and "3. ", each written as "name\ntext\n\n".
		if (msgCount + vioCount > 1) {
			int counter = 1;
			// More than one message or violation. Need to number them.
			if (msgCount > 0) {
				for (Message message : messages) {
					dialogBody.append(Integer.toString(counter));
					dialogBody.append(". ");
					dialogBody.append(message.getDisplayName());
					dialogBody.append("\n");
					dialogBody.append(message.getDisplayText());
					dialogBody.append("\n\n");
					
					Log.d("SaveOfferClickResponse Message -> "
					+ "Reference Name: "
					+ message.getReferenceName() + " "
					+ "Display Name: "
					+ message.getDisplayName()
					+ "Display Text" + message.getDisplayText());

					counter++;
				}
			}
			if (vioCount > 0) {
				for (Violation violation : violations) {
					dialogBody.append(Integer.toString(counter));
					dialogBody.append(". ");
					dialogBody.append(violation.getEntity());
					dialogBody.append("\n");
					dialogBody.append(violation.getMessage());
					dialogBody.append("\n\n");

					Log.d("SaveOfferClickResponse Violation -> "
					+ "Entity: "
					+ violation.getEntity() + " "
					+ "Message: "
					+ violation.getMessage());

					counter++;
				}
			}
			// When there are several items, the title is the application name rather than any
			// single item's name.
			dialogTitle = PublisherSharedDataManager.getApplicationName();
			// Removes the final "\n\n" so the body does not end with a blank line; every item in
			// this branch ends with those two characters.
			dialogBody.delete(dialogBody.length() - 2, dialogBody.length());

		} else {
			// With exactly one item, its name or entity becomes the title and its text becomes the
			// unnumbered body. The violation path relies on the total being exactly 1.
			if (msgCount > 0) {
				Message message = messages.get(0);
				dialogTitle = message.getDisplayName();
				dialogBody.append(message.getDisplayText());
				Log.d("SaveOfferClickResponse Message -> "
				+ "Reference Name: "
				+ message.getReferenceName() + " "
				+ "Display Name: "
				+ message.getDisplayName()
				+ "Display Text" + message.getDisplayText());
			} else {
				Violation violation = violations.get(0);
				dialogTitle = violation.getEntity();
				dialogBody.append(violation.getMessage());

				Log.d("SaveOfferClickResponse Violation -> "
				+ "Entity: "
				+ violation.getEntity() + " "
				+ "Message: "
				+ violation.getMessage());

			}
		}
		dialogStrings[0] = dialogTitle;
		dialogStrings[1] = dialogBody.toString();
		return dialogStrings;
	}

}
