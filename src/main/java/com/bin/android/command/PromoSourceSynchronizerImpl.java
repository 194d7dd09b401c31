/*
 * Asks the server for the promo source version list as XML and maps it into the response's sync
 * entries. It builds the fixed versions URL with optional user and destination parameters and
 * sends a GET with the request's timeouts. The result is SUCCESS only for a 200 reply whose body
 * maps without error; anything else gives FAILURE.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PromoSourceSynchronizerImpl implements PromoSourceSynchronizer {
	private static final String TAG = "nordelor.PromoSourceSynchronizerImpl";
	
	@Override
	public PromoSourceSynchronizerResponse execute(PromoSourceSynchronizerRequest request) {
		PromoSourceSynchronizerResponse response = new PromoSourceSynchronizerResponse();
		
		try {
			HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
			
			StringBuilder url = new StringBuilder();
			url.append(request.getServerUrl());
			url.append("/promosource-versions.xml");
			
			// A parameter is added only when its value is non-null, so a request with neither one
			// asks for the unfiltered list.
			List<String> parms = new ArrayList<String>();
			if (request.getUser() != null) {
				parms.add("user=" + request.getUser());
			}
			if (request.getTravelDestinationId() != null) {
				parms.add("dest=" + request.getTravelDestinationId());
			}
			Helper.addQueryParmsToUrl(url, parms);				
			
			HttpGet request2 = new HttpGet(url.toString());
			
			HttpResponse hr = httpClient.execute(request2);
			int statusCode = hr.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				// SUCCESS is set before mapping. A mapping exception is caught and changes it to
				// FAILURE.
				response.setStatus(PromoSourceSynchronizerResponse.SyncStatus.SUCCESS);

				response.setPromoSourceSyncs(EntityMappingHelper.mapToPromoSourceSync(hr.getEntity().getContent()));
			} else {
				Log.e(TAG, "http status = " + statusCode);

				response.setStatus(PromoSourceSynchronizerResponse.SyncStatus.FAILURE);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problems synchronizing the promo sources with the server.", e);
			
			response.setStatus(PromoSourceSynchronizerResponse.SyncStatus.FAILURE);
		}

		return response;
	}	
}
