/*
 * Uploads entity verifications by POSTing XML to the entity-verifications path, with optional user
 * and dest query parameters. The verifications are mapped into an EntityVerificationsModel,
 * serialized with EntityMappingHelper.toXml and sent as a UTF-8 body; a null or empty list sends
 * the POST with no body. Only status 200 counts as SUCCESS, and the reply body is not read. Other
 * statuses and any exception set FAILURE, write to the Android log and record an exception with
 * Firebase Crashlytics.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;
import com.bin.android.xml.EntityVerificationsModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class EntityVerificationUploaderImpl implements EntityVerificationUploader
{
   private static final String TAG = EntityVerificationUploaderImpl.class.getName();

   @Override
   public EntityVerificationUploaderResponse execute(EntityVerificationUploaderRequest request)
   {
      EntityVerificationUploaderResponse response = new EntityVerificationUploaderResponse();

      try
      {
         HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
         StringBuilder hostUrl = new StringBuilder();
         hostUrl.append(request.getServerUrl());
         hostUrl.append("/entity-verifications.xml");

         // Query parameters are added only when non-null, user first. With user u and no
         // destination, the URL gets only user=u.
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

         HttpPost post = new HttpPost(hostUrl.toString());
         post.setHeader("Content-Type", "application/xml");

         // The body is attached only for a non-empty list. The XML content type header is set
         // either way, so a request with nothing to upload still posts to the server.
         if (request.getVerifications() != null && request.getVerifications().size() > 0)
         {
            EntityVerificationsModel verificationsModel = new EntityVerificationsModel();
            EntityMappingHelper.mapToEntityVerificationsModel(request.getVerifications(), verificationsModel);
            String verificationsStr = EntityMappingHelper.toXml(verificationsModel);
            // The charset argument fixes the body's encoding as UTF-8.
            StringEntity xml = new StringEntity(verificationsStr, "UTF-8");
            post.setEntity(xml);
         }

         HttpResponse httpResponse = httpClient.execute(post);
         int statusCode = httpResponse.getStatusLine().getStatusCode();

         if (statusCode == 200)
         {
            response.setStatus(EntityVerificationUploaderResponse.UploadStatus.SUCCESS);
         }
         else
         {
            String description = "http status = " + statusCode;
            Log.e(TAG, description);
            // The status is wrapped in an Exception so Crashlytics records it like a thrown
            // failure.
            FirebaseCrashlytics.getInstance().recordException(new Exception(description));
            response.setStatus(EntityVerificationUploaderResponse.UploadStatus.FAILURE);
         }
      }
      catch (Exception e)
      {
         Log.e(TAG, "Problems uploading the entity verifications to the server.", e);
         FirebaseCrashlytics.getInstance().recordException(new Exception("Problems uploading the entity verifications to the server.", e));
         response.setStatus(EntityVerificationUploaderResponse.UploadStatus.FAILURE);
      }

      return response;
   }
}
