package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.shared.UserSubscriptionResult;
import com.bin.android.xml.UserMappingHelper;
import com.bin.android.xml.UserSubscriptionRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class UserSubscriberImpl implements UserSubscriber {
  private static final String TAG = UserSubscriberImpl.class.getName();
  
  /**
   * POSTs the subscription request as XML to {serverUrl}/user/{user}/subscriber.xml, adding dest
   * only when a travel destination id is set. Only HTTP 200 is SUCCESS; any other status or any
   * exception gives FAILURE.
   */
  public UserSubscriberResponse execute(UserSubscriberRequest parameter) {
    UserSubscriberResponse response = new UserSubscriberResponse();
    try {
      // setup connection timeouts
      HttpClient client = HttpHelper.getHttpClient(parameter.getSocketTimeout(), 
          parameter.getConnectionTimeout());

      // generate the url for the actual subscription
      StringBuilder subscriptionUrlBuilder = new StringBuilder();
      subscriptionUrlBuilder.append(parameter.getServerUrl());
      subscriptionUrlBuilder.append("/user/");
      subscriptionUrlBuilder.append(parameter.getUser());
      subscriptionUrlBuilder.append("/subscriber.xml");
      
      List<String> queryParms = new ArrayList<String>();
      if (parameter.getTravelDestinationId()!=null) {
        queryParms.add("dest=" + parameter.getTravelDestinationId());
      }
      Helper.addQueryParmsToUrl(subscriptionUrlBuilder, queryParms);
      HttpPost post = new HttpPost(subscriptionUrlBuilder.toString());
      post.setHeader("Content-Type", "application/xml");
      
      // marshall the request as xml, and pass this through as the body
      // of the post
      UserSubscriptionRequestModel usrm = new UserSubscriptionRequestModel();
      UserMappingHelper.mapToUserSubscriptionRequestModel(parameter, usrm);
      String xml = UserMappingHelper.toXml(usrm); 
      post.setEntity(new StringEntity(xml));
      
      // perform the actual call on the remote server
      HttpResponse hr = client.execute(post);
      
      // SUCCESS is set before parsing. If parsing throws, the catch overwrites it with FAILURE and
      // no result is attached.
      if (hr.getStatusLine().getStatusCode()==200) {
        // initialize the response status to be the success
        response.setStatus(UserSubscriberResponse.Status.SUCCESS);
        
        // note that the subscription result, in this case, is unmarshalled
        // in the local client
        UserSubscriptionResult result = UserMappingHelper.mapToUserSubscriptionResult(hr.getEntity().getContent());
        // The result's user id is taken from the request, not from the server reply.
        result.setUserId(parameter.getUser());
        response.setSubscriptionResult(result);
      } else {
        // On a non-200 status the reply body is not read.
        Log.e(TAG, "http status = " + hr.getStatusLine().getStatusCode());
        response.setStatus(UserSubscriberResponse.Status.FAILURE);
      }
    } catch (Exception e) {
      Log.e(TAG, "Problems processing the subscription on the server.", e);
      response.setStatus(UserSubscriberResponse.Status.FAILURE);
    }
    return response;
  }
}
