/*
 * Creates a deal reservation on the server with an HTTP PUT and maps the XML reply into the
 * response. execute builds the path from the server URL and the entity and deal ids, adds optional
 * user and dest query parameters through Helper.addQueryParmsToUrl, and sends the PUT with no
 * body. Only status 200 gives SUCCESS with a parsed reservation result; every other status and any
 * exception give FAILURE.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.EntityMappingHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;

public class EntityDealReservationCreatorImpl implements EntityDealReservationCreator
{
   private static final String TAG = EntityDealReservationCreatorImpl.class.getName();

   @Override
   public EntityDealReservationCreatorResponse execute(EntityDealReservationCreatorRequest request)
   {
      EntityDealReservationCreatorResponse response = new EntityDealReservationCreatorResponse();

      try
      {
         HttpClient httpClient = HttpHelper.getHttpClient(request.getSocketTimeout(), request.getConnectionTimeout());
         StringBuilder hostUrl = new StringBuilder();
         hostUrl.append(request.getServerUrl());
         hostUrl.append("/entity/");
         // A null entity id or deal id throws here, and the catch reports it as FAILURE. With
         // entity 5 and deal 9, the path ends in /entity/5/deal/9/reservation.xml.
         hostUrl.append(request.getEntityId().toString());
         hostUrl.append("/deal/");
         hostUrl.append(request.getDealId().toString());
         hostUrl.append("/reservation.xml");

         // Only non-null values are added, user before dest. With user u and destination 4, the
         // list is user=u, dest=4.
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

         HttpPut put = new HttpPut(hostUrl.toString());
         HttpResponse httpResponse = httpClient.execute(put);
         int statusCode = httpResponse.getStatusLine().getStatusCode();

         if (statusCode == 200)
         {
            response.setStatus(EntityDealReservationCreatorResponse.Status.SUCCESS);
            // SUCCESS is set before mapping, so a parse error still ends as FAILURE through the
            // catch.
            response.setDealReservationResult(EntityMappingHelper.mapToEntityDealReservationResult(httpResponse.getEntity().getContent()));
         }
         else
         {
            Log.e(TAG, "http status = " + statusCode);
            response.setStatus(EntityDealReservationCreatorResponse.Status.FAILURE);
         }
      }
      catch (Exception e)
      {
         Log.e(TAG, "Problems creating the entity deal reservation.", e);
         response.setStatus(EntityDealReservationCreatorResponse.Status.FAILURE);
      }

      return response;
   }
}
