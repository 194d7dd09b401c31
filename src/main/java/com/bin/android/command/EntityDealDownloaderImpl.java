/*
 * Downloads published, reserved entity deals over HTTP and turns the XML reply into a response
 * object. execute builds a client with the request's timeouts, sends a GET to a fixed path under
 * the server URL, and parses the body only when the status is 200. Any other status, or any
 * exception, leaves the response at FAILURE with no deals, so callers get a status instead of an
 * exception.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.domain.EntityDeal;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class EntityDealDownloaderImpl implements EntityDealDownloader
{
   private static final String TAG = "nordelor.EntityDealDownloaderImpl";

   @Override
   public EntityDealDownloaderResponse execute(EntityDealDownloaderRequest request)
   {
      EntityDealDownloaderResponse response = new EntityDealDownloaderResponse();

      try
      {
         HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());

         String serverUrl = request.getServerUrl();
         HttpGet get = new HttpGet(serverUrl + "/entities/deals.xml?type=RESERVED&status=PUBLISHED");

         HttpResponse httpResponse = httpClient.execute(get);
         int statusCode = httpResponse.getStatusLine().getStatusCode();

         if (statusCode == 200)
         {
            response.setStatus(EntityDealDownloaderResponse.DownloadStatus.SUCCESS);
            // SUCCESS is set before parsing, so if mapping the XML throws, the catch below
            // overwrites it with FAILURE.
            List<EntityDeal> entityDeals = EntityMappingHelper.mapToEntityDeals(httpResponse.getEntity().getContent());
            response.setDeals(entityDeals);
         }
         else
         {
            Log.e(TAG, "http status = " + statusCode);
            response.setStatus(EntityDealDownloaderResponse.DownloadStatus.FAILURE);
         }
      }
      catch (Exception e)
      {
         Log.e(TAG, "Problems downloading the entity deals from the server.", e);
         response.setStatus(EntityDealDownloaderResponse.DownloadStatus.FAILURE);
      }

      // The response is returned on every path, with a status of SUCCESS or FAILURE.
      return response;
   }
}
