/*
 * Downloads entity verifications with an HTTP GET on the entity-verifications path, adding
 * optional user and dest query parameters. Status 200 sets SUCCESS and stores the parsed
 * verifications. Status 404 also counts as SUCCESS but leaves the verification list null, so
 * callers must handle a null list. Other statuses and any exception set FAILURE, write to the
 * Android log and record an exception with Firebase Crashlytics.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.domain.EntityVerification;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class EntityVerificationDownloaderImpl implements EntityVerificationDownloader
{
   private static final String TAG = EntityVerificationDownloaderImpl.class.getName();

   @Override
   public EntityVerificationDownloaderResponse execute(EntityVerificationDownloaderRequest request)
   {
      EntityVerificationDownloaderResponse response = new EntityVerificationDownloaderResponse();

      try
      {
         HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
         StringBuilder hostUrl = new StringBuilder();
         hostUrl.append(request.getServerUrl());
         hostUrl.append("/entity-verifications.xml");

         List<String> queryParms = new ArrayList<>();

         // Parameters are added only when non-null, user before dest. With only destination 3 set,
         // the list is dest=3.
         if (request.getUser() != null)
         {
            queryParms.add("user=" + request.getUser());
         }

         if (request.getTravelDestinationId() != null)
         {
            queryParms.add("dest=" + request.getTravelDestinationId());
         }

         Helper.addQueryParmsToUrl(hostUrl, queryParms);

         HttpGet get = new HttpGet(hostUrl.toString());
         HttpResponse httpResponse = httpClient.execute(get);
         int statusCode = httpResponse.getStatusLine().getStatusCode();

         if (statusCode == 200)
         {
            // SUCCESS is set before mapping, so a parse error reaches the catch and becomes
            // FAILURE.
            response.setStatus(EntityVerificationDownloaderResponse.DownloadStatus.SUCCESS);
            List<EntityVerification> verifications = EntityMappingHelper.mapToEntityVerifications(httpResponse.getEntity().getContent());
            response.setVerifications(verifications);
         }
         else if (statusCode == 404)
         {
            response.setStatus(EntityVerificationDownloaderResponse.DownloadStatus.SUCCESS);
         }
         else
         {
            String description = "http status = " + statusCode;
            Log.e(TAG, description);
            // The status code is wrapped in an Exception so Crashlytics can record it.
            FirebaseCrashlytics.getInstance().recordException(new Exception(description));
            response.setStatus(EntityVerificationDownloaderResponse.DownloadStatus.FAILURE);
         }
      }
      catch (Exception e)
      {
         Log.e(TAG, "Problems downloading the entity verifications from the server.", e);
         FirebaseCrashlytics.getInstance().recordException(new Exception("Problems downloading the entity verifications from the server.", e));
         response.setStatus(EntityVerificationDownloaderResponse.DownloadStatus.FAILURE);
      }

      return response;
   }
}
