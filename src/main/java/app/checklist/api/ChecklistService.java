/*
 * Builds checklist endpoint paths and hands them to the inherited sendRequest, passing the
 * caller's tag, payload and listener through unchanged.
 */
package app.checklist.api;

import android.content.Context;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class ChecklistService extends ApiProvider {

	public ChecklistService(Context context) {
		super(context);
	}

	/**
	 * Each call builds a new service; no instance is cached.
	 */
	public static synchronized ChecklistService getInstance(Context context) {
		return new ChecklistService(context);
	}

	public void requestChecklist(int tag, String serviceId, String checklistId, JSONObject requestPayload, ApiListener apiListener) {
		// Ids are inserted as given, e.g. serviceId 42 and checklistId 7 give
		// /service-requests/42/checklist?checklistId=7.
		String url = "/service-requests/" + serviceId + "/checklist?checklistId=" + checklistId;
		sendRequest(tag, Request.Method.GET, true, requestPayload, url, apiListener);
	}

	public void postChecklistTransaction(int tag, JSONObject requestPayload, ApiListener apiListener) {
		String url = "/checklist-transactions";
		sendRequest(tag, Request.Method.POST, true, requestPayload, url, apiListener);
	}

}
