/*
 * Declares the upload command and its ObjectFactory lookup key, which is the interface's fully
 * qualified name.
 */
package com.bin.android.command;

public interface S3FileUploader {
  
  public static final String BEAN_NAME = initBeanName();
  
  public static String initBeanName() {
    return S3FileUploader.class.getName();
  }

  public S3FileUploaderResponse execute(S3FileUploaderRequest request);
}
