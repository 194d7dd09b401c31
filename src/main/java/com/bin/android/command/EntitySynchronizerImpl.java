/*
 * Fetches entity version records from the server with an HTTP GET and maps the XML reply into sync
 * records on the response. execute adds optional user and dest query parameters to the
 * entity-versions path. Status 200 sets SUCCESS and stores the parsed records. Any other status or
 * exception sets FAILURE, writes to the Android log and records an exception with Firebase
 * Crashlytics, so exceptions become a FAILURE status instead of reaching the caller.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class EntitySynchronizerImpl implements EntitySynchronizer
{
   private static final String TAG = EntitySynchronizerImpl.class.getName();

   @Override
   public EntitySynchronizerResponse execute(EntitySynchronizerRequest request)
   {
      EntitySynchronizerResponse response = new EntitySynchronizerResponse();

      try
      {
         HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
         StringBuilder hostUrl = new StringBuilder();
         hostUrl.append(request.getServerUrl());
         hostUrl.append("/entity-versions.xml");

         // Only non-null values are added, user before dest. With user u and destination 7, the
         // list becomes user=u, dest=7.
         List<String> queryParms = new ArrayList<>();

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
            response.setStatus(EntitySynchronizerResponse.SyncStatus.SUCCESS);
            // The status is set before mapping, so a parse failure still ends as FAILURE through
            // the catch.
            response.setEntitySyncRecords(EntityMappingHelper.mapToEntitySync(httpResponse.getEntity().getContent()));
         }
         else
         {
            String description = "http status = " + statusCode;
            Log.e(TAG, description);
            // The HTTP status is wrapped in an Exception so Crashlytics records it like a thrown
            // error.
            FirebaseCrashlytics.getInstance().recordException(new Exception(description));
            response.setStatus(EntitySynchronizerResponse.SyncStatus.FAILURE);
         }
      }
      catch (Exception e)
      {
         Log.e(TAG, "Problems synchronizing the entities with the server.", e);
         FirebaseCrashlytics.getInstance().recordException(new Exception("Problems synchronizing the entities with the server.", e));
         response.setStatus(EntitySynchronizerResponse.SyncStatus.FAILURE);
      }

      return response;
   }
}
