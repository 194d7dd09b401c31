/*
 * Holds what an S3 upload needs: the file, bucket, key and two credential strings. The object key
 * is filled in lazily from the inherited user.
 */
package com.bin.android.command;

import java.io.File;

public class S3FileUploaderRequest extends BaseRequest {
  private File localFile; 
  private String s3Bucket;
  private String s3ObjectKey;
  private String securityToken1;
  private String securityToken2;
  
  public File getLocalFile() {
    return localFile;
  }
  public void setLocalFile(File localFile) {
    this.localFile = localFile;
  }
  public String getS3Bucket() {
    return s3Bucket;
  }
  public void setS3Bucket(String s3Bucket) {
    this.s3Bucket = s3Bucket;
  }
  public String getS3ObjectKey() {
    // Caching matters because each generation reads the clock; without it, repeated calls could
    // return different keys.
    if (s3ObjectKey==null) {
      setS3ObjectKey(generateS3ObjectKey());
    }
    return s3ObjectKey;
  }
  public void setS3ObjectKey(String s3ObjectKey) {
    this.s3ObjectKey = s3ObjectKey;
  }
  public String generateS3ObjectKey() {
    // Example: user "a:b" at clock value 1700 gives "a_b_1700". A null user throws.
    return getUser().replace(":", "_") + "_" +  System.currentTimeMillis();
  }
  public String getSecurityToken1() {
    return securityToken1;
  }
  public void setSecurityToken1(String securityToken1) {
    this.securityToken1 = securityToken1;
  }
  public String getSecurityToken2() {
    return securityToken2;
  }
  public void setSecurityToken2(String securityToken2) {
    this.securityToken2 = securityToken2;
  }
  
  
}
