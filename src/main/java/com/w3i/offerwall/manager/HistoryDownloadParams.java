package com.w3i.offerwall.manager;

/**
 * The next page of the history, in the service's default order (column 0, direction 0).
 */
public class HistoryDownloadParams extends DownloadParams {
	private int sortColumn = 0;
	private int sortOrder = 0;

	public HistoryDownloadParams(DownloadParams params) {
		super(params.getStart(), params.getStop());
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
