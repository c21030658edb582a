package com.w3i.offerwall;

/**
 * Told which button of a rate or upgrade dialog was used: true for the positive one.
 */
public interface W3iClickListener {
	public void onClick(boolean clicked);
}
