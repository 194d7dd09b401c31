/*
 * Uploads the request's local file to the given S3 bucket and key, using a new client for each
 * call, and reports SUCCESS or FAILURE in the response.
 */
package com.bin.android.command;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

public class S3FileUploaderImpl implements S3FileUploader {
  private final static String TAG = "S3FileUploaderImpl...";
    
  public S3FileUploaderResponse execute(S3FileUploaderRequest request) {
    S3FileUploaderResponse response = new S3FileUploaderResponse();
    
    try {
        BasicAWSCredentials credentials = 
            new BasicAWSCredentials(request.getSecurityToken1(),
                    request.getSecurityToken2());
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // Sets a connection timeout of 30 000 ms; all other client settings keep their defaults.
        clientConfiguration.setConnectionTimeout(30 * 1000);
        AmazonS3 s3 = new AmazonS3Client(credentials, clientConfiguration);
        // The request's key getter generates and caches a key when none was set.
        s3.putObject(request.getS3Bucket(), request.getS3ObjectKey(), request.getLocalFile());
        response.setStatus(S3FileUploaderResponse.UploadStatus.SUCCESS);
    } catch (AmazonServiceException e) {
        Log.e(TAG, "Problems uploading the file to S3.", e);
        response.setStatus(S3FileUploaderResponse.UploadStatus.FAILURE);
    }
    return response;
  }
}
