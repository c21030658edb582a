/*
 * Holds a single list of pending server messages, registered in ManagementService. Messages are
 * appended through addMessages or add. showMessages then builds one alert dialog per message and
 * empties the list, so each message is presented only once.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.ui.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	private List<Message> messages = new ArrayList<Message>();

	private MessageManager() {

	}

	public static synchronized MessageManager getInstance() {
		MessageManager messageManager = ManagementService.getInstance()
				.getMessageManager();
		if (messageManager == null) {
			messageManager = new MessageManager();
			ManagementService.getInstance().setMessageManager(messageManager);
		}
		return messageManager;
	}

	/**
	 * Builds one dialog per queued message using the given context and icon; the dialogs are
	 * neither returned nor tracked. Clearing after the loop empties the shared list.
	 */
	public static void showMessages(Context context, Drawable icon) {
		MessageManager messageManager = MessageManager.getInstance();
		List<Message> messages = messageManager.getMessages();
		for (Message message : messages) {
			CustomAlertDialog dialog = new CustomAlertDialog(context,
					message.getDisplayName(), message.getDisplayText(), "",
					"OK", icon,
					new CustomAlertDialog.ReadyListener() {
						public void onPositiveButtonClick() {
						}

						public void onNegativeButtonClick() {
						}
					});
		}
		messageManager.clear();
	}

	public void add(Message message) {
		this.messages.add(message);
	}

	/**
	 * A null list is ignored. Duplicates are kept, so adding the same list twice queues each
	 * message twice.
	 */
	public static void addMessages(List<Message> messages) {
		if (messages != null) {
			MessageManager messageManager = MessageManager.getInstance();
			for (Message message : messages) {
				messageManager.add(message);
			}
		}
	}

	/**
	 * Stores the given list itself, so a later clear() or showMessages also empties the caller's
	 * list.
	 */
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public List<Message> getMessages() {
		return this.messages;
	}

	public void clear() {
		this.messages.clear();
	}

	public boolean isEmpty() {
		return messages.isEmpty();
	}

	public int size() {
		return this.messages.size();
	}

	/**
	 * Unlike ItemManager.get, an out-of-range position throws IndexOutOfBoundsException instead of
	 * returning null.
	 */
	public Message get(int position) {
		return this.messages.get(position);
	}
}
