package com.w3i.offerwall.manager;

/**
 * The index range of the next page to download; both ends are sent as they are.
 */
public class DownloadParams {
	private int start;
	private int stop;

	public DownloadParams(int start, int stop) {
		this.start = start;
		this.stop = stop;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}
}
