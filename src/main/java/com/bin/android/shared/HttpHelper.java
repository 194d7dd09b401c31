package com.bin.android.shared;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Contains functions for dealing with HTTP.
 */
public class HttpHelper {

	private static final String TAG = "nordelor.HttpHelper";
	
	/**
	 * Gets and returns an HTTP client based on the parameters passed
	 * @param socketTimeout	The socket timeout (in ms).
	 * @param connectionTimeout	The connection timeout (in ms).
	 * @return An HTTP client.
	 */
	public static HttpClient getHttpClient(int socketTimeout, int connectionTimeout) {
		
		// Redirects are not followed, so callers receive 3xx responses and must handle them.
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = httpClient.getParams();
	
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
			// Tell the client not to follow any redirects.
			HttpClientParams.setRedirecting(httpParameters, false);
			
			return httpClient;
		} catch (Exception e) {
			Log.e(TAG, "Problems creating the Http Client", e);
			// Any construction failure is rethrown unchecked, so callers never receive a null
			// client.
			throw new HttpException(e);
		}
		
	}
	
	/**
	 * Returns the header value, or null if not there.
	 * @param httpResponse The HttpResponse.
	 * @param headerName The header name to retrieve.
	 * @return The value, or null if not there.
	 */
	public static String getHeaderValue(HttpResponse httpResponse, String headerName) {
		// Only the first header of that name is read. Its value is lower-cased, so callers must
		// compare against lower-case text. A missing response, header or value gives null.
		if (httpResponse != null) {
			Header header = httpResponse.getFirstHeader(headerName);
			if (header != null && header.getValue() != null) {
				return header.getValue().toLowerCase();
			}					
		}			
		
		return null;
	}	

}
