package com.bin.android.command;

import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.HttpHelper;
import com.bin.android.shared.UserVerificationResult;
import com.bin.android.xml.UserMappingHelper;
import com.bin.android.xml.UserVerificationRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class UserVerifierImpl implements UserVerifier {
  /**
   * POSTs the verification request as XML to {serverUrl}/user/{user}/verifier.xml, adding dest
   * only when a travel destination id is set. Only HTTP 200 is SUCCESS; any other status or any
   * exception gives FAILURE.
   */
  public UserVerifierResponse execute(UserVerifierRequest parameter) {
    UserVerifierResponse response = new UserVerifierResponse();
    try {
      // setup connection timeouts
      HttpClient client = HttpHelper.getHttpClient(parameter.getSocketTimeout(), 
          parameter.getConnectionTimeout());

      // generate the url for the actual verification
      StringBuilder subscriptionUrlBuilder = new StringBuilder();
      subscriptionUrlBuilder.append(parameter.getServerUrl());
      subscriptionUrlBuilder.append("/user/");
      subscriptionUrlBuilder.append(parameter.getUser());
      subscriptionUrlBuilder.append("/verifier.xml");
      
      List<String> queryParms = new ArrayList<String>();
      if (parameter.getTravelDestinationId()!=null) {
        queryParms.add("dest=" + parameter.getTravelDestinationId());
      }
      Helper.addQueryParmsToUrl(subscriptionUrlBuilder, queryParms);
      HttpPost post = new HttpPost(subscriptionUrlBuilder.toString());
      post.setHeader("Content-Type", "application/xml");
      
      // marshall the request as xml, and pass this through as the body
      // of the post
      UserVerificationRequestModel uvrm = new UserVerificationRequestModel();
      UserMappingHelper.mapToUserVerificationRequestModel(parameter, uvrm);
      String xml = UserMappingHelper.toXml(uvrm); 
      post.setEntity(new StringEntity(xml));
      
      // perform the actual call on the remote server
      HttpResponse hr = client.execute(post);
      
      // SUCCESS is set before parsing. If parsing throws, the catch overwrites it with FAILURE and
      // no result is attached.
      if (hr.getStatusLine().getStatusCode()==200) {
        // initialize the response status to be the success
        response.setStatus(UserVerifierResponse.Status.SUCCESS);
        
        // note that the verification result, in this case, is unmarshalled
        // in the local client
        UserVerificationResult result = UserMappingHelper.mapToUserVerificationResult(
            hr.getEntity().getContent());
        // The result's user id is taken from the request, not from the server reply.
        result.setUserId(parameter.getUser());
        response.setVerificationResult(result);
      } else {
        Log.e("UserVerifierImpl", "http status = " + hr.getStatusLine().getStatusCode());
        response.setStatus(UserVerifierResponse.Status.FAILURE);
      }
    } catch (Exception e) {
      Log.e("UserVerifierImpl", "Problems verifying the user with the server.", e);
      response.setStatus(UserVerifierResponse.Status.FAILURE);
    }
    return response;
  }
}
