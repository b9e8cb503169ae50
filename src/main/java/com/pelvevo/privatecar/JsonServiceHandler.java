package com.pelvevo.privatecar;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts to the calculator services and returns the reply text. The calls are synchronous, so the
 * callers run them from their AsyncTask background threads. Every caller passes method 2, a POST.
 * On any failure (no connection, an error status, an unreadable reply) the result is null.
 */
public class JsonServiceHandler {

	public JsonServiceHandler() {
	}

	/**
	 * Posts to url with no request body.
	 */
	public String makeServiceCall(String url, int method) {
		return Call_GetDetails(url, method, null);
	}

	/**
	 * Posts jsonBody to url as UTF-8 JSON and returns the reply body read as UTF-8.
	 */
	public String Call_GetDetails(String url, int method, String jsonBody) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			if (jsonBody != null) {
				StringEntity entity = new StringEntity(jsonBody, "UTF-8");
				entity.setContentType("application/json; charset=UTF-8");
				httpPost.setEntity(entity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() >= 300) {
				return null;
			}
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
