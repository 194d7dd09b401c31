/*
 * Downloads the zipped content for one promo source over HTTP and saves it to a directory and file
 * named by the request. execute returns null when no promo source id is given. Otherwise, download
 * builds the content URL, sends a GET with the request's timeouts, and writes the body to disk
 * only for a 200 reply typed application/zip. Every other outcome, including a thrown exception,
 * gives a response with status FAILURE.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PromoContentDownloaderImpl implements PromoContentDownloader {
	private static final String TAG = "PromoContentDownloaderImpl";
	
	@Override
	public PromoContentDownloaderResponse execute(PromoContentDownloaderRequest request) {
		// A null id gives null rather than a FAILURE response, so callers must check for null.
		if (request.getPromoSourceId() != null) {
			return this.download(request);
		}
		
		return null;
	}

	private PromoContentDownloaderResponse download(PromoContentDownloaderRequest request) {
		PromoContentDownloaderResponse response = new PromoContentDownloaderResponse();
		
		try {
			HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
			
			// For id 42, the part appended after the server URL is /promo/42/content?file=true.
			StringBuilder url = new StringBuilder();
			url.append(request.getServerUrl());
			url.append("/promo/");
			url.append(request.getPromoSourceId().toString());
			url.append("/content");
			url.append("?file=true");
			
			HttpGet request2 = new HttpGet(url.toString());
			
			HttpResponse hr = httpClient.execute(request2);
			int statusCode = hr.getStatusLine().getStatusCode();
			
			// The content type must equal application/zip exactly. A value with added parameters
			// fails this test, and a missing Content-Type header throws and ends in FAILURE.
			if (statusCode == HttpStatus.SC_OK && hr.getEntity().getContentType().getValue().equals("application/zip")) {
				Log.d(TAG, "content downloaded, promoSourceId = " + request.getPromoSourceId());
				
				// SUCCESS is set before the file is written. If writing fails, the catch replaces
				// it with FAILURE.
				response.setStatus(PromoContentDownloaderResponse.ContentDownloadStatus.SUCCESS);
				
				// store the zip file
				File zipFileDir = new File(request.getZipFileDirectory());
				zipFileDir.mkdirs();
				
				File zipFile = new File(zipFileDir, request.getZipFileName());
				// Removes any earlier file of the same name so the new download replaces it.
				zipFile.delete();
				zipFile.createNewFile();
				
				// try-with-resources closes both streams even when the copy throws.
				try (FileOutputStream fos = new FileOutputStream(zipFile);
						InputStream is = hr.getEntity().getContent()) {
					Helper.writeToStream(is, fos);
				}
				
				// The file is attached only after the copy has completed without error.
				response.setZipFile(zipFile);				
			} else {
				Log.e(TAG, "http status = " + statusCode);

				response.setStatus(PromoContentDownloaderResponse.ContentDownloadStatus.FAILURE);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problems downloading the promo content from the server.", e);
			
			response.setStatus(PromoContentDownloaderResponse.ContentDownloadStatus.FAILURE);
		}

		return response;
	}	
}
