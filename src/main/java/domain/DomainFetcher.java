/*
 * Asks the given host for the message box domain by calling its getmessageboxdomain web service
 * over HTTPS, and returns the response body as text, or null.
 */
package domain;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;

import webservice.HttpClientHelper;
import app.util.AppLog;

public class DomainFetcher {

	private final static String LOG4_TAG = "getDomainURL:";


	public DomainFetcher(Context con) {

	}

	// asks the given host for the message box domain; returns the raw response text or null
	public String fetchDomainUrl(String newchatlocationid) {

		// The location id serves as the host name and is also sent as the domainurl parameter.
		String url =  "https://"+newchatlocationid + "/api/webservice/getmessageboxdomain";

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		httpClientHelper.addParam("domainurl", newchatlocationid);
		HttpResponse httpResponse = httpClientHelper.execute(url);

		// process response
		String respStr = null;
		// Without a response, or when reading it fails, null is returned; read errors are only
		// logged.
		if (null!=httpResponse) {
			try {
				respStr = httpClientHelper.readStream(httpResponse.getEntity().getContent());
			} catch (IllegalStateException |IOException ex) {
				AppLog.logException(ex);
			} catch (Exception e) {
				AppLog.logException(e);
			}
		}

		AppLog.logVerbose(LOG4_TAG, "response :" + respStr);
		return respStr;
	}
}
