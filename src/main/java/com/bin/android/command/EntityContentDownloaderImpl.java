package com.bin.android.command;

import android.util.Log;

import com.bin.android.command.EntityContentDownloaderResponse.ContentDownloadStatus;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class EntityContentDownloaderImpl implements EntityContentDownloader {

	private static final String TAG = EntityContentDownloaderImpl.class.getName();

	public EntityContentDownloaderImpl() {
	}

	/**
	 * The single-entity path wins when both the entity id and the content id are set. Otherwise a
	 * non-empty identifier list selects the bulk download. If neither holds, null is returned
	 * rather than a response with UNKNOWN status.
	 */
	@Override
	public EntityContentDownloaderResponse execute(EntityContentDownloaderRequest request) {

		EntityContentDownloaderResponse response = null;

		if(request.getEntityId() != null
				&& request.getContentId() != null) {
			response = this.downloadSingleEntity(request);
		}
		else if(request.getEntityIdentifiers() != null
				&& request.getEntityIdentifiers().size() > 0) {
			response = this.downloadMultipleEntities(request);
		}

		return response;
	}

	private EntityContentDownloaderResponse downloadSingleEntity(EntityContentDownloaderRequest request) {

		EntityContentDownloaderResponse response = new EntityContentDownloaderResponse();

		try {
			// get the http client
			HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(),
					request.getConnectionTimeout());

			// create the get method for the entity
			String fullRequestUrl = request.getServerUrl() + "/entity/" + request.getEntityId().toString() + "/content/" + request.getContentId().toString() + "?file=true";
			// Ids are appended through toString with no encoding. Example: entity 7, content 3
			// gives <server>/entity/7/content/3?file=true.
			HttpGet entityGet = new HttpGet(fullRequestUrl);

			// execute the get
			HttpResponse entityResponse = httpClient.execute(entityGet);

			// check the status and response type
			int statusCode = entityResponse.getStatusLine().getStatusCode();
			// Needs both 200 and a content type exactly equal to "application/zip", so a value
			// with parameters appended counts as a failure. A missing Content-Type header makes
			// getContentType() return null; the resulting exception ends in the catch below as
			// FAILURE.
			if(statusCode == HttpStatus.SC_OK
				&& entityResponse.getEntity().getContentType().getValue().equals("application/zip") ) {

				// Set before the file is written. If writing throws, the catch below replaces it
				// with FAILURE.
				response.setStatus(ContentDownloadStatus.SUCCESS);

				// set up the base directory
				File baseDirectory = new File(request.getZipFileDirectory());
				baseDirectory.mkdirs();

				// setup the zip file to write too
				File zipFile = new File(baseDirectory, request.getZipFileName());
				// Deleting first means an earlier zip with the same name is replaced, never
				// appended to.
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
				response.setStatus(ContentDownloadStatus.FAILURE);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Problems downloading the entity content from the server.", e);
			FirebaseCrashlytics.getInstance().recordException(new Exception("Problems downloading the entity content from the server.", e));
			response.setStatus(ContentDownloadStatus.FAILURE);
		}
		return response;
	}

	private EntityContentDownloaderResponse downloadMultipleEntities(EntityContentDownloaderRequest request) {

		EntityContentDownloaderResponse response = new EntityContentDownloaderResponse();

		try {
			// get the http client
			HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(),
					request.getConnectionTimeout());

			// create the post method for the entities
			String fullRequestUrl = request.getServerUrl() + "/entities/*/content?file=true&sync=version";
			// The sync=version parameter is fixed here, unlike the synchronizer, where the mode
			// chooses it.
			HttpPost entityGet = new HttpPost(fullRequestUrl);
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
			if(statusCode == HttpStatus.SC_OK
				&& entityResponse.getEntity().getContentType().getValue().equals("application/zip") ) {

				response.setStatus(ContentDownloadStatus.SUCCESS);

				// set up the base directory
				File baseDirectory = new File(request.getZipFileDirectory());
				baseDirectory.mkdirs();

				// setup the zip file to write too
				File zipFile = new File(baseDirectory, request.getZipFileName());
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
				response.setStatus(ContentDownloadStatus.FAILURE);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Problems downloading the entity content from the server.", e);
			FirebaseCrashlytics.getInstance().recordException(new Exception("Problems downloading the entity content from the server.", e));
			response.setStatus(ContentDownloadStatus.FAILURE);
		}
		return response;
	}
}
