package com.evdatec.mercury;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * {@code HGJavaHTTPConnection} is a class that allows Java client side applications to make HTTP connections to any HTTP server.
 */
public class HGJavaHTTPConnection implements Runnable {
	// Pointer to the HGHTTPConnection that instantiated this instance
	private long m_pointerToCaller = 0;

	// Properties for the connection
	private String m_URLString;			/// The URL to connect with
	/**
	 * Used when setHTTPMethod is never called.
	 */
	private String m_methodString = "POST";		/// The method string, such as "POST"
	private byte[] m_bodyData = null;			/// Data that will be posted
	private HashMap<String, String> m_headerFieldMap = new HashMap<String, String>();	/// Optional header fields
	/**
	 * Only the connect timeout is set from this; no read timeout is set.
	 */
	private int m_timeoutInterval = 60000;

	private boolean m_isComplete = false;	//> Indicates whether the connection has completed
	private boolean m_cancelled = false;	/// Indicates whether the caller cancelled the connection
	/**
	 * True for any status outside 500-599, including when getInputStream throws
	 * FileNotFoundException, which leaves the response data null.
	 */
	private boolean m_wasSuccessful = false;		/// Indicates whether the connection was succcesful (may still return an error)
	private int m_responseCode = -1;			/// The server's HTTP reponse code, will indicate errors as well as success
	private byte[] m_responseData = null;	/// The data returned from the server

	// Constants

	private int HTTPStatusCode_ServerError_Start = 500;	/// HTTP Status Code error range start
	private int HTTPStatusCode_ServerError_End = 599;	/// HTTP Status Code error range end

	/** 
	 * Initializer.
	 *
	 * @param pointerToCaller A pointer to the HGHTTPConnection that is instantiating this instance, this makes an equivalence to an iOS delegate and allows the caller to implement a callback.
	 */
	public HGJavaHTTPConnection(long pointerToCaller) {
		m_pointerToCaller = pointerToCaller;
	}

	/** Sets the URL for the connection.
	  * @param URLString The URL string
	 */
	public void setURL(final String URLString) {
		m_URLString = URLString;
	}

	/** Sets the HTTP method that will be used.
	  * @param methodString The HTTP method, such as "POST"
	 */
	public void setHTTPMethod(final String methodString) {
		m_methodString = methodString;
	}

	/** Sets the HTTP body with binary data.
	  * @param bodyData The binary data to be posted with the request
	 */
	public void setHTTPBody(final byte[] bodyData) {
		m_bodyData = bodyData;
	}

	/** Sets the timeout for this connection.
	  * @param timeoutInterval The connect timeout in milliseconds
	 */
	public void setTimeoutInterval(final int timeoutInterval) {
		m_timeoutInterval = timeoutInterval;
	}

	/** Sets a value for an existing header field.
	  * @param value The value for the header field as a string
	  * @param HTTPHeaderField The name of the HTTP Header field to set.
	 */
	public void setValueForHTTPHeaderField(final String value, final String HTTPHeaderField) {
		// Note that the value comes first. A repeated field name replaces the earlier value.
		m_headerFieldMap.put(HTTPHeaderField, value);
	}

	public void run() {
		// If the connection is complete, call back to our caller
		if (m_isComplete) {
			if(m_pointerToCaller != 0 && !m_cancelled) {
				handleConnectionComplete(m_pointerToCaller, 
						m_wasSuccessful,
						m_responseCode,
						m_responseData
						);
			}
		}
		else {
			// Variables
			HttpURLConnection conn = null;

			try {
				// Open a socket to it
				final URL url = new URL(m_URLString);
				conn = (HttpURLConnection) url.openConnection();
				
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setAllowUserInteraction(false);

				if (m_bodyData != null) {
					// Must be set before the body is written, and the bytes written must equal
					// this length exactly.
					conn.setFixedLengthStreamingMode(m_bodyData.length);
				}
				// Set before the custom headers, so an entry in the header map can replace it.
				conn.setRequestProperty("Content-type", "text/xml; charset=UTF-8");
				// Because gzip is requested explicitly, the body is decompressed below whenever
				// Content-Encoding says gzip.
				conn.setRequestProperty("Accept-Encoding", "gzip");				
				conn.setRequestMethod(m_methodString);
				conn.setConnectTimeout(m_timeoutInterval);

				// Copy the headerField elements to the connection
				if (m_headerFieldMap != null && m_headerFieldMap.size()> 0) {
					for (String key : m_headerFieldMap.keySet()) {
						final String value = m_headerFieldMap.get(key);
						conn.setRequestProperty(key, value);                    
					}
				}
				
				// getOutputStream opens the connection, so the connect() call below has no further
				// effect when a body is sent.
				if(m_bodyData != null) {
					// Make the request
					conn.setDoOutput(true);
					// Now we must write the out
					OutputStream outStream = conn.getOutputStream();
					outStream.write(m_bodyData);
				}
				
				conn.connect();

				// Try and get the response code from the server
				m_responseCode = conn.getResponseCode();

				/// This is a time we should treat like an error
				if (m_responseCode >= HTTPStatusCode_ServerError_Start &&
					m_responseCode <= HTTPStatusCode_ServerError_End ) {
					m_wasSuccessful = false;
					setResponseDataFromConnectionErrorStream(conn);
				}
				else {
					// Get our input stream from the server
					InputStream is = null;
					try {
						is = conn.getInputStream();
					}
					catch (FileNotFoundException e) {
						// No body to read
					}
					     
					// Now we have the streams opened and can start transferring data
					// Allocate a buffer to store the data we receive from the socket
					ByteArrayOutputStream baos = null;
					if (is != null) {
						if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
							is = new GZIPInputStream(is);
						}
	
						baos = new ByteArrayOutputStream();
						byte[] data = new byte[16384];
	     
						int nRead;
						while ((nRead = is.read(data, 0, data.length)) != -1) {
							baos.write(data, 0, nRead);
						}
	     
						baos.flush();
					}
					// Read the data from the connection
					m_responseData = baos != null ? baos.toByteArray() : null;
					m_wasSuccessful = true;
				}
				m_isComplete = true;
			}
			catch (Exception e) {
				try {
					// If no response code can be read, the inner catch absorbs the failure and the
					// response code stays -1.
					m_responseCode = conn.getResponseCode();

					// Get our error stream
					m_responseData = null;
					setResponseDataFromConnectionErrorStream(conn);
				}
				catch (Exception e1)
				{
					
				}
				// Save the error result to post to later
				m_wasSuccessful = false;
				m_isComplete = true;
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			// At this point we're completely done, so queue up the runnable
			// to get it to come back on the GL thread
			Mercury.queueRunnableOnGLThread(this);
		}
	}

	/**
	 * Replaces m_responseData only when an error stream exists, and otherwise leaves it unchanged.
	 */
	private void setResponseDataFromConnectionErrorStream(HttpURLConnection conn) throws Exception {
		InputStream es = conn.getErrorStream();

		// Now we have the streams opened and can start transferring data
		// Allocate a buffer to store the data we receive from the socket
		ByteArrayOutputStream baos = null;
		if (es != null) {
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				es = new GZIPInputStream(es);
			}
			baos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];

			int nRead;
			while ((nRead = es.read(data, 0, data.length)) != -1) {
				baos.write(data, 0, nRead);
			}

			baos.flush();
			// Read the data from the connection
			m_responseData = baos != null ? baos.toByteArray() : null;
		}
	}

	/** Multipurpose utility for starting a thread that will retrieve data from a URL on the Internet. 
	 */
	public void start() {
		Thread t = new Thread(this);
		t.start(); // Thread calls our run() handler when complete
	}

	/** Handles any processing necessary to cancel a connection.
	 */
	public void cancel() {
		m_cancelled = true;
	}
	
	/* Native callbacks into application to handle various connection events */
	static public native void handleConnectionComplete(long pointerToCaller, boolean wasSuccessful, int responseCode, byte[] responseData);
}
