package com.quasania.garden.download;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds one HttpClient that every SprinklerHttpClient shares. It is built once, with 60-second
 * connect and read timeouts.
 */
public class HttpClientSingleton {
	
	private static HttpClientSingleton instance = null;
	private HttpClient httpClient = null;	
	private String userId = "";
	private String friendId = "";
	
	private HttpClientSingleton() {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpClient =  new DefaultHttpClient(httpParameters);
	}
	
	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static HttpClientSingleton getInstance() {
		if (instance == null) {
			instance = new HttpClientSingleton();
		}
		return instance;
	}
	
	public HttpClient getHttpClient() {
		return httpClient;
	}
}
