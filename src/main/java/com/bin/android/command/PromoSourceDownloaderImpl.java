/*
 * Fetches one promo source as XML and maps it into a PromoSource domain object. The URL combines
 * the server address, the promo source id, and optional user and destination query parameters, and
 * the GET uses the request's timeouts. A non-200 reply, or any thrown exception such as one caused
 * by a null id, gives a FAILURE response.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.domain.PromoSource;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PromoSourceDownloaderImpl implements PromoSourceDownloader {
	private static final String TAG = "nordelor.PromoSourceDownloaderImpl";
	
	@Override
	public PromoSourceDownloaderResponse execute(PromoSourceDownloaderRequest request) {
		PromoSourceDownloaderResponse response = new PromoSourceDownloaderResponse();
		
		try {
			HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
			
			StringBuilder url = new StringBuilder();
			url.append(request.getServerUrl());
			url.append("/promosource/");
			// A null id throws here, and the catch turns that into FAILURE.
			url.append(request.getPromoSourceId().toString());
			url.append(".xml");
			
			// A parameter is added only when its value is non-null. With neither value set, the
			// list stays empty and Helper gets nothing to append.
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
				// SUCCESS is set before mapping. If the XML fails to map, the catch switches the
				// status to FAILURE and promoSource stays null.
				response.setStatus(PromoSourceDownloaderResponse.DownloadStatus.SUCCESS);
				PromoSource promoSource = EntityMappingHelper.mapToPromoSource(hr.getEntity().getContent());
				response.setPromoSource(promoSource);
			} else {
				Log.e(TAG, "http status = " + statusCode);

				response.setStatus(PromoSourceDownloaderResponse.DownloadStatus.FAILURE);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problems retrieving the promo source from the server.", e);
			
			response.setStatus(PromoSourceDownloaderResponse.DownloadStatus.FAILURE);
		}

		return response;
	}	
}
