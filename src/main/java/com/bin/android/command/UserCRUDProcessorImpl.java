/*
 * Sends the request's user to the server as an XML body in an HTTP PUT and reports SUCCESS only
 * for status 200. The URL is built from the inherited server URL and user, with an optional
 * destination query parameter. Non-200 answers and any exception are logged, recorded with
 * Crashlytics and reported as FAILURE.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.xml.UserMappingHelper;
import com.bin.android.xml.UserModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

public class UserCRUDProcessorImpl implements UserCRUDProcessor {
  private static final String TAG = UserCRUDProcessorImpl.class.getName();
  
  public UserCRUDResponse execute(UserCRUDRequest parameter) {
    UserCRUDResponse response = new UserCRUDResponse();
    try {
      // setup connection timeouts
      HttpClient client = HttpHelper.getHttpClient(parameter.getSocketTimeout(), 
          parameter.getConnectionTimeout());

      // generate the url for the user resource
      StringBuilder subscriptionUrlBuilder = new StringBuilder();
      subscriptionUrlBuilder.append(parameter.getServerUrl());
      subscriptionUrlBuilder.append("/user/");
      subscriptionUrlBuilder.append(parameter.getUser());
      // Example: server URL S, user "u1" and destination 7 give S/user/u1/user.xml, with dest=7
      // added as a query parameter by Helper.
      subscriptionUrlBuilder.append("/user.xml");
      
      List<String> queryParms = new ArrayList<String>();
      if (parameter.getTravelDestinationId()!=null) {
        queryParms.add("dest=" + parameter.getTravelDestinationId());
      }
      Helper.addQueryParmsToUrl(subscriptionUrlBuilder, queryParms);
      HttpPut put = new HttpPut(subscriptionUrlBuilder.toString());
      put.setHeader("Content-Type", "application/xml");
      
      // marshall the user as xml, and pass this through as the body
      // of the put
      if (parameter.getUser()!=null) {
        UserModel um = new UserModel();
        UserMappingHelper.mapToUserModel(parameter.getUserObject(), um);
        String xml = UserMappingHelper.toXml(um);
        put.setEntity(new StringEntity(xml));
      }
      
      // perform the actual call on the remote server
      HttpResponse hr = client.execute(put);
      
      // Any other code, including other 2xx codes, counts as a failure.
      if (hr.getStatusLine().getStatusCode()==200) {
        response.setStatus(UserCRUDResponse.UploadStatus.SUCCESS);
      } else {
        String msg = "http status = " + hr.getStatusLine().getStatusCode();
        Log.e(TAG, msg);
        // A new exception is created here only to carry the status message into the crash report.
        FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
        response.setStatus(UserCRUDResponse.UploadStatus.FAILURE);
      }
    } catch (Exception e) {
      Log.e(TAG, "Problems processing the user CRUD request on the server.", e);
      // The wrapping exception keeps the original one as its cause in the crash report.
      FirebaseCrashlytics.getInstance().recordException(new Exception("Problems processing the user CRUD request on the server.", e));
      response.setStatus(UserCRUDResponse.UploadStatus.FAILURE);
    }
    return response;
  }
}
