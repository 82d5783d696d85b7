/*
 * Sends HTTP requests with Apache HttpClient and returns the reply body as bytes. postBytes wraps
 * a byte array as the entity of a POST. executeRequest builds a fresh client for each call through
 * createHttpClient. That client has five-second connect and read timeouts, registers only plain
 * http on port 80, and adds the system default proxy when NetworkUtils says one is needed. Only a
 * 200 reply with a body yields bytes; any other status gives null, while network failures
 * propagate as IOException.
 */
package com.welsara.other;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {

	public static DefaultHttpClient createHttpClient(Context ctx) {
		// 设置HTTPclient
		HttpParams params = new BasicHttpParams();
		// Skipping the stale-connection check avoids an extra probe before each request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		SchemeRegistry registry = new SchemeRegistry();
		SocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
		// Only the http scheme is registered, so an https URL fails when the request executes.
		registry.register(new Scheme("http", socketFactory, 80));
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
				params, registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(
				connectionManager, params);
		// route through the system default proxy when the network needs one
		if (NetworkUtils.useProxy(ctx)) {
				String host = android.net.Proxy.getDefaultHost();
				int port = android.net.Proxy.getDefaultPort();
				HttpHost proxy = new HttpHost(host, port);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpClient;
	}

	private static byte[] executeRequest(Context ctx, String url,
			HttpEntity entity, String requestMethod) throws ClientProtocolException,
			IOException {
		HttpRequestBase request = null;
		try {
			// Only POST and GET build a request; a POST entity is attached only when non-null.
			if ("POST".equals(requestMethod)) {
				request = new HttpPost(url);
				if (entity != null) {
					((HttpPost) request).setEntity(entity);
				}
			} else if ("GET".equals(requestMethod)) {
				request = new HttpGet(url);
			}

			HttpClient httpClient = createHttpClient(ctx);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					return EntityUtils.toByteArray(resEntity);
				}
			}
		} finally {
			// Aborting in finally releases the connection whether the body was read or an
			// exception was thrown; EntityUtils has already copied the body into the array by
			// then.
			if (request != null)
				request.abort();
		}

		// Reached for any status other than 200, or for a 200 reply with no entity.
		return null;
	}
	
	public static byte[] postBytes(Context ctx, String url, byte[] src) throws ClientProtocolException, IOException {
		return executeRequest(ctx, url, new ByteArrayEntity(src), "POST");
	}
}
