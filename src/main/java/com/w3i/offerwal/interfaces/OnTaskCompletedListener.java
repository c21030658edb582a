/*
 * Callback that receives a task's result as a JSON string.
 */
package com.w3i.offerwal.interfaces;

public interface OnTaskCompletedListener {
	void onTaskCompleted(String jsonString);
}
