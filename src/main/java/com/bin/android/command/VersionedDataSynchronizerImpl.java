/*
 * Fetches a versioned data set from the server with an HTTP GET and parses the XML answer into a
 * VersionedDataMappingResult. The URL joins the server URL, the data URL and the current local
 * version. Only status 200 yields SUCCESS with a result. After every answer that has an entity,
 * the entity is drained. Any failure, including a parse error after SUCCESS was already set, ends
 * as FAILURE.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.VersionedDataMappingHelper;
import com.bin.android.xml.VersionedDataMappingResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class VersionedDataSynchronizerImpl implements VersionedDataSynchronizer {
  private static final String TAG = "nordelor.VersionedDataSynchronizerImpl";
  
  public VersionedDataSynchronizerResponse execute(VersionedDataSynchronizerRequest parameter) {
    VersionedDataSynchronizerResponse response = new VersionedDataSynchronizerResponse();
    try {
      // setup connection timeouts
      HttpClient client = HttpHelper.getHttpClient(parameter.getSocketTimeout(), 
          parameter.getConnectionTimeout());

      // generate the url for the versioned data
      StringBuilder subscriptionUrlBuilder = new StringBuilder();
      subscriptionUrlBuilder.append(parameter.getServerUrl());
      subscriptionUrlBuilder.append("/");
      subscriptionUrlBuilder.append(parameter.getDataUrl());
      subscriptionUrlBuilder.append(".xml");
      subscriptionUrlBuilder.append("?sync=all");
      subscriptionUrlBuilder.append("&version=");
      // Example: data URL d and version 5 give S/d.xml?sync=all&version=5. A null version leaves
      // the parameter empty, as in S/d.xml?sync=all&version=.
      if (parameter.getDataVersion()!=null) {
        subscriptionUrlBuilder.append(parameter.getDataVersion().toString());
      } 
      
      HttpGet get = new HttpGet(subscriptionUrlBuilder.toString());
      
      // perform the actual call on the remote server
      HttpResponse hr = client.execute(get);
      // The finally block releases the connection even when the status is not 200 or parsing
      // throws; a failed release only logs a warning.
      try {
      
      if (hr.getStatusLine().getStatusCode()==200) {
        // initialize the response status to be the success
        response.setStatus(VersionedDataSynchronizerResponse.SyncStatus.SUCCESS);
        
        // note that the versioned data result, in this case, is unmarshalled
        // in the local client
        VersionedDataMappingResult result = VersionedDataMappingHelper.mapToVersionedData(hr.getEntity().getContent());
        // If the mapping throws, the outer catch replaces the SUCCESS set above with FAILURE and
        // the result stays null.
        response.setResult(result);
      } else {
        Log.e(TAG, "http status = " + hr.getStatusLine().getStatusCode());
        response.setStatus(VersionedDataSynchronizerResponse.SyncStatus.FAILURE);
      }
      } finally {
        if (hr.getEntity() != null) {
          try {
            hr.getEntity().consumeContent();
          } catch (Exception ce) {
            Log.w(TAG, "Problems releasing the http connection.", ce);
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Problems synchronizing the versioned data with the server.", e);
      response.setStatus(VersionedDataSynchronizerResponse.SyncStatus.FAILURE);
    }
    return response;
  }
}
