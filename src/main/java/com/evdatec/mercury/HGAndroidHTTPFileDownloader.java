package com.evdatec.mercury;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Downloads a URL to a file or to memory, reporting progress and completion to native code.
 */
public class HGAndroidHTTPFileDownloader implements Runnable {

	/**
	 * Called only from the completion pass of run(), and only when the caller pointer is non-zero
	 * and the download was not cancelled.
	 */
	static public native void handleDownloadComplete(long pointerToCaller, boolean wasSuccessful, byte[] responseData, String errorMessage, long errorCode);
	static public native void handleDownloadProgressChanged(long pointerToCaller, long previousProgress, long currentProgress, long totalProgress);

	/**
	 * Zero suppresses the completion callback, but progress is still reported through
	 * updateDownloadProgress.
	 */
	private long m_pointerToCaller = 0;
	private String m_URLString;
	/**
	 * In milliseconds. The connect timeout uses this value and the read timeout uses twice it, so
	 * 60000 gives 120000.
	 */
	private int m_timeoutInterval = 60000;
	private boolean m_saveToFile = false;
	private String m_saveToFilename = null;
	/**
	 * Set only by setSaveToFilename, as the target name plus ".part"; every download to a file
	 * writes here first and moves it to the target afterwards.
	 */
	private String m_saveToPartFilename = null;
	private boolean m_forceRestart = false;
	private boolean m_onlyIfModified = true;
	private boolean m_appendExtensionToFileName = false;
	
	/**
	 * These are written by the download pass on the worker thread and read by the completion pass
	 * queued on the GL thread.
	 */
	private long m_totalProgress = 0;
	private long m_currentProgress = 0;
	private boolean m_isComplete = false;
	private boolean m_wasSuccessful = false;
	private int m_responseCode = -1;
	private byte[] m_responseData = null;
	private volatile boolean m_cancelled = false;
	private boolean m_removeFile = false;

	private String m_errorMessage = "";
	private long m_errorCode = 0;

	private final static String TAG = "HGAndroidHTTPFileDownloader";
	
	/**
	 * Only the ordinal is passed to native code as the error code, so reordering or inserting
	 * constants changes the numbers it receives.
	 */
	enum AssetErrorCode
	{
		AssetErrorCode_None,
		AssetErrorCode_FailedToDownloadIndex,
		AssetErrorCode_DiskSpaceFull,
		AssetErrorCode_WriteFailure,
		AssetErrorCode_UnknownError,
	}
    /**
     * Always used with Locale.US and GMT so the If-Range date has English day and month names in
     * UTC.
     */
    private static final String  PATTERN_RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";  // RFC 1123

	public HGAndroidHTTPFileDownloader(long pointerToCaller) {
		m_errorCode = AssetErrorCode.AssetErrorCode_None.ordinal();
		m_pointerToCaller = pointerToCaller;
	}

	public void setURL(final String URLString) {
		m_URLString = URLString;
	}
	
	/**
	 * Null turns off file mode. Otherwise the part file is the name plus ".part", so "a/b.dat"
	 * downloads into "a/b.dat.part".
	 */
	public void setSaveToFilename(final String saveToFilename) {
		m_saveToFilename = saveToFilename;
		if (m_saveToFilename == null)
			m_saveToFile = false;
		else {
			m_saveToFile = true;
			m_saveToPartFilename = m_saveToFilename.concat(".part");
		}
	}
	
	public void setForceRestart(final boolean forceRestart) {
		m_forceRestart = forceRestart;
	}
	
	public void setOnlyIfModified(final boolean onlyIfModified) {
		m_onlyIfModified = onlyIfModified;
	}

	public void setAppendExtensionToFileName(final boolean appendExtensionToFileName) {
		m_appendExtensionToFileName = appendExtensionToFileName;
	}

	public void setTimeoutInterval(int timeout) {
		m_timeoutInterval = timeout;
	}
	
	public long getCurrentProgress() {
		return m_currentProgress;
	}
	
	public long getTotalProgress() {
		return m_totalProgress;
	}
	
	/**
	 * Returns a fraction, not a percentage, so 250 of 1000 bytes gives 0.25. Returns 0 while the
	 * total is unknown.
	 */
	public float getPercentComplete() {
		return (m_totalProgress > 0) ? ((float) m_currentProgress / m_totalProgress) : 0;
	}
	
	/** Main download loop */
	public void run() {
		
		// run() is entered twice. The worker thread downloads and queues this object on the GL
		// thread, and that second entry finds m_isComplete set and reports. A cancelled download
		// is never reported, and its part file is removed only if the cancel asked for it.
		if (m_isComplete) {
			if (m_pointerToCaller != 0 && !m_cancelled) {
				handleDownloadComplete(m_pointerToCaller, m_wasSuccessful, m_responseData, m_errorMessage, m_errorCode);
			}
			if (m_cancelled && m_removeFile && m_saveToFile) {
				HGAndroidFileSystem.deleteItemAtPath(m_saveToPartFilename);
			}
		}
		else {
			
			// Handles redirect loop
			int redirectAttempts = 3;
			// Allows at most three requests. A redirect answer on the third request fails the
			// download instead of following it.
			boolean isRedirect = true;
			// Redirects replace only this local string; m_URLString keeps the requested URL.
			String downloadURLString = new String(m_URLString);
			while (redirectAttempts > 0 && isRedirect)
			{
				// Count down attempts to redirect
				redirectAttempts--;
				
				// Set isRedirect to false before loop (will get set to true if we get a further redirect)
				isRedirect = false;

				// The error message is built as ".a", then "e" on failure, then the last step
				// number reached. A failure at step 11 gives ".ae11" and a success gives ".a27".
				// Each attempt starts again from ".a".
				int messagePrefixComponent = 0;
				m_errorMessage = ".a"; 

				try
				{
					// Returning here skips queueing the completion pass, so the caller gets no
					// callback and no part file is removed.
					if(m_cancelled) {
						return;
					}
	
					// Variables
					boolean forceRestart = m_forceRestart;
					boolean onlyIfModified = m_onlyIfModified;
					SimpleDateFormat dateFormatter = new SimpleDateFormat(PATTERN_RFC1123, Locale.US);
					dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	
					// Whether download should be appended to existing file
					boolean appendToFile = false;
	
					// The stream we'll read from
					InputStream is = null;
	
					// Create a connection to the server.  Open a socket to it.
	
					messagePrefixComponent = 1;
					URL url = new URL(downloadURLString);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	
					messagePrefixComponent = 2;
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setAllowUserInteraction(false);
					// This is a static setting for every HttpURLConnection in the process.
					// Redirects that it does not follow itself still reach the 301/302 cases
					// below.
					HttpURLConnection.setFollowRedirects(true);
	
					messagePrefixComponent = 3;
					// Create file path on disk if on a writeable drive
					if (m_saveToFile) {
						File parentDirectory = new File(m_saveToPartFilename);
						if(parentDirectory.getParent() != null)
							parentDirectory = new File(parentDirectory.getParent());
						if(!parentDirectory.exists() ) {
							HGAndroidFileSystem.createDirectoryAtPath(parentDirectory.toString(), true);
						}
					}
	
					messagePrefixComponent = 4;
					// Reset on every attempt, so progress after a redirect starts again from zero.
					m_totalProgress = 0;
					m_currentProgress = 0;
					updateDownloadProgress(0);
	
					long downloadStartSize = 0;

					// If we're saving to file, we need to check for existence of file and whether to force restart?
					if (m_saveToFile)
					{
						messagePrefixComponent = 5;
						// If forceRestart is set, then delete any existing files/part files
						if (forceRestart)
						{
							messagePrefixComponent = 6;
							HGAndroidFileSystem.deleteItemAtPath(m_saveToFilename);
							HGAndroidFileSystem.deleteItemAtPath(m_saveToPartFilename);
						}
						else {
							messagePrefixComponent = 7;
							// Check to see if the Part file exists.  If it does,
							// then we are going to make a Range request.
							if (HGAndroidFileSystem.doesFileExist(m_saveToPartFilename))
							{
								messagePrefixComponent = 8;
								// Get the size of the file
								File partFile = new File(m_saveToPartFilename);
								long partFileAge = partFile.lastModified();
								Date partFileDate = new Date(partFileAge);
								String dateStr = dateFormatter.format(partFileDate);
								// The part file's time was stamped with the server's Last-Modified
								// after the earlier read. The server should answer 206 only if the
								// resource is unchanged, and otherwise 200 with the whole body. A
								// 1000-byte part file asks for "bytes=1000-".
								conn.setRequestProperty("If-Range", dateStr);

								downloadStartSize = partFile.length();
								String range = "bytes=" + downloadStartSize + "-";
								conn.setRequestProperty("Range", range);
							}
							else if (HGAndroidFileSystem.doesFileExist(m_saveToFilename) && onlyIfModified) {
								messagePrefixComponent = 9;
								// If the original file exists and onlyIfModified is set
								// then check that the local file is different to the webserver's
								long modifiedAge = new File(m_saveToFilename).lastModified();
								conn.setIfModifiedSince(modifiedAge);
							}
						}
					}

					messagePrefixComponent = 10;
					// Make the request
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(m_timeoutInterval);
					conn.setReadTimeout(2 * m_timeoutInterval);
					conn.connect();
					
					messagePrefixComponent = 11;
					// check for resume
					m_responseCode = conn.getResponseCode();

					boolean isResponseValid = true;
					messagePrefixComponent = 12;
					switch (m_responseCode)
					{
						// A full body means any range was ignored, so both the old file and the
						// part file are discarded and the part file is written from scratch.
						case HttpURLConnection.HTTP_OK:
						{
							// Status 200
							// Delete any existing file and part file
							HGAndroidFileSystem.deleteItemAtPath(m_saveToFilename);
							HGAndroidFileSystem.deleteItemAtPath(m_saveToPartFilename);
							System.out.println("Got HTTP_OK");
						} break;
						case HttpURLConnection.HTTP_PARTIAL:
						{
							// Status 206
							// The requested range could be downloaded
							// Use the ranged data 
							m_totalProgress += downloadStartSize;
							updateDownloadProgress(downloadStartSize);
							appendToFile = true;
							System.out.println("Got Partial, attempting to resume");
						} break;
						case HttpURLConnection.HTTP_MOVED_PERM:
						{
							// Status 301
							// The data requested has the permanent URL of url
							System.out.println("Got Permanent Move");
							isRedirect = true;
						} break;
						case HttpURLConnection.HTTP_MOVED_TEMP:
						{
							// Status 302
							System.out.println("Got Temporary Move");
							isRedirect = true;
						} break;
						// No body is read. The run still ends as successful, with null response
						// data and the existing file kept.
						case HttpURLConnection.HTTP_NOT_MODIFIED:
						{
							// Status 304
							// We've got the data (it hasn't been modified)
							System.out.println("Got not modified");
							isResponseValid = false;
						} break;
						// Throwing sends this through the generic catch, which deletes both files.
						default:
						{
							System.out.println("Got other http code: " + m_responseCode);
							throw new Exception("Unsupported HTTP status code " + m_responseCode + ".");
						}
					}
					
					messagePrefixComponent = 13;
					// End this connection, start a new one
					if(isRedirect)
					{
						if(redirectAttempts == 0) {
							throw new Exception("Maximum number of redirects reached.");
						}
						// The Location header is used as given for the next attempt's URL.
						downloadURLString = conn.getHeaderField("Location");
						System.out.println("Attempting redirect to: " + downloadURLString);
						conn.disconnect();
						continue;
					}
					else if (isResponseValid)
					{
						messagePrefixComponent = 14;
						// Open input stream from the server
						is = conn.getInputStream();
						
						// Open the output stream to save to
						OutputStream os = null;
						if (m_saveToFile) {
							// Appends only after a 206; any other response truncates the part
							// file.
							os = new FileOutputStream(m_saveToPartFilename, appendToFile);
						}
						else {
							os = new ByteArrayOutputStream();
						}

						messagePrefixComponent = 15;
						int read = 0;
						byte buffer[] = new byte[65536];
						// HTTP servers might "lie" on content length, so we must handle the case where we read less than they say we do
						long totalBytesRead = 0;

						// This is -1 when the length is unknown, and then the total holds only the
						// resumed bytes.
						int contentLength = conn.getContentLength();
						if (contentLength >= 0) {
							m_totalProgress += contentLength;
						}

						messagePrefixComponent = 16;
						// This is our read loop
						// If we were cancelled, bail out
						while( ((read = is.read(buffer, 0, buffer.length)) != -1) && !m_cancelled )
						{
							os.write(buffer, 0, read);
							totalBytesRead += read;
							updateDownloadProgress(read);
						}
						
						messagePrefixComponent = 17;
						// Reading is over (finished or cancelled), so disconnect here
						conn.disconnect();
						
						messagePrefixComponent = 18;
						// Flush and close the files
						os.flush();
						os.close();

						messagePrefixComponent = 19;
						// If we write to file, move the part file to the final location
						if(m_saveToFile) {
							messagePrefixComponent = 20;
							// Stamping the server's Last-Modified is what makes later If-Range and
							// If-Modified-Since requests compare against the server's date.
							// getLastModified returns 0 when the header is absent.
							File partFile = new File(m_saveToPartFilename);
							partFile.setLastModified( conn.getLastModified() );
							
							messagePrefixComponent = 21;
							// Need to move the file
							if(!m_cancelled) {
								messagePrefixComponent = 22;
								// If m_appendExtensionToFileName is true, append the extension from the URL to the file name.
								String downloadFileName = m_saveToFilename;
								if (m_appendExtensionToFileName) {
									String urlPathString = conn.getURL().getFile();
									// Extract extension
									if (urlPathString != null) {
										int lastPeriod = urlPathString.lastIndexOf(".");
										if (lastPeriod >=0 && urlPathString.length() > lastPeriod+1) {
											// The extension keeps its dot unless the target
											// already ends with '.'. For "/x/file.png?v=2", the
											// target "cache/img" becomes "cache/img.png", and
											// "cache/img." also becomes "cache/img.png". An
											// extension with a '/' (from a dot in a directory or the
											// query) is left off.
											String extension = urlPathString.substring(lastPeriod + (downloadFileName != null && downloadFileName.length() > 0 && downloadFileName.charAt(downloadFileName.length() - 1)=='.' ? 1 : 0));

											// Drop parameters
											int firstQuestionMark = extension.indexOf("?");
											if (firstQuestionMark > 0) {
												extension = extension.substring(0, firstQuestionMark);
											}
											if (extension.indexOf("/") < 0)
												downloadFileName = downloadFileName.concat(extension);
										}
									}
								}
								
								messagePrefixComponent = 23;
								if (!HGAndroidFileSystem.moveFile(m_saveToPartFilename, downloadFileName, true))
									throw new Exception("Failed to move file after successful download");
								messagePrefixComponent = 24;
								File writtenFile = new File(downloadFileName);
								// Stamped again on the moved file so a later If-Modified-Since
								// uses the server's date.
								writtenFile.setLastModified( conn.getLastModified() );
								messagePrefixComponent = 25;
								long bytes = writtenFile.length();
								// Any one match is accepted: the declared total, the bytes read
								// this time, or resumed plus read bytes. For example, 1000 resumed
								// plus 4000 read gives 5000.
								if (bytes != m_totalProgress && bytes != totalBytesRead && bytes != downloadStartSize + totalBytesRead)
									throw new Exception("Download file is the wrong size!.  It's " + bytes + " but should be " + m_totalProgress);
							}
						}
						
						messagePrefixComponent = 26;
						// Response data is filled only for in-memory downloads; file downloads
						// report null.
						m_responseData = m_saveToFile ? null : ((ByteArrayOutputStream) os).toByteArray();
					}
					else {
						// Not modified is only expected when saving to file
						assert m_saveToFile;
					}
					
					messagePrefixComponent = 27;
					// Only get here if download and save succeeds
					m_wasSuccessful = true;
					m_isComplete = true;
				

				}
				// Connection Errors
				catch (IOException excIO)
				{
					Log.d(TAG, "IO Exception downloading file "+m_saveToFilename);
					
					// Clean up any residual files
					// Clean up any bad files
					// A file only checked for changes is kept: a connection error says nothing
					// against it, and a 200 has already removed it.
					if (!m_onlyIfModified)
						HGAndroidFileSystem.deleteItemAtPath(m_saveToFilename);
					HGAndroidFileSystem.deleteItemAtPath(m_saveToPartFilename);
					
					m_errorCode = AssetErrorCode.AssetErrorCode_UnknownError.ordinal();

					// Disk full IO exceptions should be separately reported
					long totalFreeDiskSpace = 0;
					// This is 5 MiB (5,242,880 bytes). The I/O error of a download to a file is
					// reported as disk full when the combined free space of both directories is
					// below it.
					int minFreeDiskSpace = 5 * 1024 * 1024; // Minimum amount of disk space left before we assume disk is full
					try {
						if(m_saveToPartFilename != null) {
							totalFreeDiskSpace += HGAndroidFileSystem.getFreeSpaceOfDirectoryContainingFile(m_saveToPartFilename);
						}
						if(m_saveToFilename != null) {
							totalFreeDiskSpace += HGAndroidFileSystem.getFreeSpaceOfDirectoryContainingFile(m_saveToFilename);
						}	
						
						if (m_saveToFile && totalFreeDiskSpace < minFreeDiskSpace) {
							Log.d(TAG, "Could not write file due to disk space full");
							m_errorCode = AssetErrorCode.AssetErrorCode_DiskSpaceFull.ordinal();
						}
					} catch (Exception e) {
						Log.d(TAG, "Exception checking for free space on HTTP File Download IO Exception. Exception:");
						e.printStackTrace();
						Log.d(TAG, "Original IOException:");
						excIO.printStackTrace();
					}

					m_wasSuccessful = false;
					m_isComplete = true;
					m_errorMessage += "e";
				}
				// Any other errors
				catch (Exception exc)
				{
					Log.d(TAG, "Exception downloading file "+m_saveToFilename);
					exc.printStackTrace();
					// Clean up any bad files
					HGAndroidFileSystem.deleteItemAtPath(m_saveToFilename);
					HGAndroidFileSystem.deleteItemAtPath(m_saveToPartFilename);
					m_errorCode = AssetErrorCode.AssetErrorCode_UnknownError.ordinal();
					m_wasSuccessful = false;
					m_isComplete = true;
					m_errorMessage += "e";
				}
				finally {
					// Runs on success and on the early cancel return as well, so every attempt
					// appends its last step.
					m_errorMessage += messagePrefixComponent;
				}

				if (m_wasSuccessful && m_isComplete)
					Log.d(TAG, "Complete successful download of file "+m_saveToFilename);
			}

			// At this point we're completely done, so queue up the runnable
			// to get it to come back on the GL thread
			Mercury.queueRunnableOnGLThread(this);
		}
	}

	/** Multipurpose utility for starting a thread that will retrieve data from a URL on the Internet. */
	public void start() {
		// Each start() runs the download on a new thread; the completion pass then runs on the GL
		// thread.
		Thread t = new Thread(this);
		t.start(); // Thread calls our run() handler when complete
	}

	/** Handles any processing necessary to cancel a connection. */
	public void cancelDownload(final boolean removeFile) {
		// The worker checks this flag before each request and after each read; no connection is
		// closed here.
		m_cancelled = true;
		m_removeFile = removeFile;
	}
	
	/** Adds to the current progress and reports the change to native code */
	private void updateDownloadProgress(long amountToChange) {
		m_currentProgress += amountToChange;
		handleDownloadProgressChanged(m_pointerToCaller, m_currentProgress - amountToChange, m_currentProgress, m_totalProgress);
	}
}
