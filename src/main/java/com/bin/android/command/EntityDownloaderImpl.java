/*
 * Downloads entity data by POSTing to the entities endpoint and maps the XML reply into the
 * response. execute always adds sync=version, then optional user and dest parameters. When the
 * request's entity identifier list is non-empty, it is sent as the XML body; otherwise the POST
 * carries no body. Status 200 sets SUCCESS and parses the entities. Any other status or exception
 * sets FAILURE, writes to the Android log and records an exception with Firebase Crashlytics.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityIdentifiersModel;
import com.bin.android.xml.EntityMappingHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class EntityDownloaderImpl implements EntityDownloader
{
   private static final String TAG = EntityDownloaderImpl.class.getName();

   @Override
   public EntityDownloaderResponse execute(EntityDownloaderRequest request)
   {
      EntityDownloaderResponse response = new EntityDownloaderResponse();

      try
      {
         HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
         StringBuilder hostUrl = new StringBuilder();
         hostUrl.append(request.getServerUrl());
         hostUrl.append("/entities.xml");

         List<String> queryParms = new ArrayList<>();
         // sync=version always comes first. With user u and no destination, the list becomes
         // sync=version, user=u.
         queryParms.add("sync=version");

         if (request.getUser() != null)
         {
            queryParms.add("user=" + request.getUser());
         }

         if (request.getTravelDestinationId() != null)
         {
            queryParms.add("dest=" + request.getTravelDestinationId());
         }

         Helper.addQueryParmsToUrl(hostUrl, queryParms);

         HttpPost post = new HttpPost(hostUrl.toString());
         post.setHeader("Content-Type", "application/xml");

         // The identifiers pass through EntityIdentifiersModel and EntityMappingHelper.toXml. A
         // null or empty list sends the POST without a body, but the XML content type header is
         // still set.
         if (request.getEntityIdentifiers() != null && request.getEntityIdentifiers().size() > 0)
         {
            EntityIdentifiersModel identifiersModel = new EntityIdentifiersModel();
            EntityMappingHelper.mapToEntityIdentifiersModel(request.getEntityIdentifiers(), identifiersModel);
            String entityIdentifiersStr = EntityMappingHelper.toXml(identifiersModel);
            StringEntity xml = new StringEntity(entityIdentifiersStr);
            post.setEntity(xml);
         }

         HttpResponse httpResponse = httpClient.execute(post);
         int statusCode = httpResponse.getStatusLine().getStatusCode();

         if (statusCode == 200)
         {
            // SUCCESS is set before parsing, so if mapping throws, the catch replaces it with
            // FAILURE.
            response.setStatus(EntityDownloaderResponse.DownloadStatus.SUCCESS);
            response.setEntities(EntityMappingHelper.mapToEntities(httpResponse.getEntity().getContent()));
         }
         else
         {
            String description = "http status = " + statusCode;
            Log.e(TAG, description);
            // A non-200 status is wrapped in a new Exception so Crashlytics records it alongside
            // thrown failures.
            FirebaseCrashlytics.getInstance().recordException(new Exception(description));
            response.setStatus(EntityDownloaderResponse.DownloadStatus.FAILURE);
         }
      }
      catch (Exception e)
      {
         Log.e(TAG, "Problems downloading the entities from the server.", e);
         FirebaseCrashlytics.getInstance().recordException(new Exception("Problems downloading the entities from the server.", e));
         response.setStatus(EntityDownloaderResponse.DownloadStatus.FAILURE);
      }

      return response;
   }
}
