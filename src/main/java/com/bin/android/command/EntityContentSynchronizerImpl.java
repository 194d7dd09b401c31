package com.bin.android.command;

import android.util.Log;

import com.bin.android.command.EntityContentSynchronizerRequest.ContentSyncMode;
import com.bin.android.command.EntityContentSynchronizerResponse.ContentSyncStatus;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityIdentifiersModel;
import com.bin.android.xml.EntityMappingHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class EntityContentSynchronizerImpl implements EntityContentSynchronizer {

	private static final String TAG = EntityContentSynchronizerImpl.class.getName();

	public EntityContentSynchronizerImpl() {
	}

	@Override
	public EntityContentSynchronizerResponse execute(EntityContentSynchronizerRequest request) {

		// Always returns a non-null response, even when there are no identifiers.
		EntityContentSynchronizerResponse response = new EntityContentSynchronizerResponse();

		try {
			// get the http client
			HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(),
					request.getConnectionTimeout());

			// determine the content sync mode
			String syncMode = null;
			// Calling equals on the constant tolerates a null mode. A null or unrecognised mode
			// leaves syncMode null, so no sync parameter is sent.
			if(ContentSyncMode.CREATE.equals(request.getMode())) {
				syncMode = "create";
			}
			else if(ContentSyncMode.UPDATE.equals(request.getMode())) {
				syncMode = "update";
			}

			// create the post method for the entity
			StringBuilder url = new StringBuilder();
			url.append(request.getServerUrl());
			url.append("/entities/*/content");
			url.append("?file=true");
			if(syncMode != null) {
				url.append("&sync=");
				url.append(syncMode);
			}

			HttpPost entityGet = new HttpPost(url.toString());
			entityGet.setHeader("Content-Type", "application/xml");

			// put together the entity identifiers
			if(request.getEntityIdentifiers() != null
					&& request.getEntityIdentifiers().size() > 0) {
				EntityIdentifiersModel entityIdentifiers = new EntityIdentifiersModel();

				EntityMappingHelper.mapToEntityIdentifiersModel(request.getEntityIdentifiers(), entityIdentifiers);

				// convert the identifiers to xml
				String entityIdentifiersXml = EntityMappingHelper.toXml(entityIdentifiers);

				// set the entity identifiers on the request
				entityGet.setEntity(new StringEntity(entityIdentifiersXml));
			}

			// execute the post
			HttpResponse entityResponse = httpClient.execute(entityGet);

			// check the status and response type
			int statusCode = entityResponse.getStatusLine().getStatusCode();
			// Needs both 200 and exactly "application/zip"; anything else, including a missing
			// Content-Type header, ends as FAILURE.
			if(statusCode == HttpStatus.SC_OK
				&& entityResponse.getEntity().getContentType().getValue().equals("application/zip") ) {

				// Set before writing; an exception during the write is caught below and turns this
				// into FAILURE.
				response.setStatus(ContentSyncStatus.SUCCESS);

				// set up the base directory
				File baseDirectory = new File(request.getZipFileDirectory());
				baseDirectory.mkdirs();

				// setup the zip file to write too
				File zipFile = new File(baseDirectory, request.getZipFileName());
				// Deleting first means an earlier zip with the same name is replaced.
				zipFile.delete();
				zipFile.createNewFile();
				// both streams are closed however the write ends
				try (FileOutputStream zipFileStream = new FileOutputStream(zipFile);
						// retrieve the response data as an input stream
						InputStream responseStream = entityResponse.getEntity().getContent()) {
					// write data from the http response to the file
					Helper.writeToStream(responseStream, zipFileStream);
				}

				response.setZipFile(zipFile);
			}
			else {
				// something went wrong
				String errorMsg = "http status = " + statusCode;
				Log.e(TAG, errorMsg);
				FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
				response.setStatus(ContentSyncStatus.FAILURE);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Problems synchronizing the entity content with the server.", e);
			FirebaseCrashlytics.getInstance().recordException(new Exception("Problems synchronizing the entity content with the server.", e));
			response.setStatus(ContentSyncStatus.FAILURE);
		}
		return response;
	}
}
