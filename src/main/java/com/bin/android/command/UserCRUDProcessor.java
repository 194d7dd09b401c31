/*
 * Declares the user update command, which is looked up under the interface's fully qualified name.
 */
package com.bin.android.command;

public interface UserCRUDProcessor {
  public static final String BEAN_NAME = initBeanName();
  
  public static String initBeanName() {
    return UserCRUDProcessor.class.getName();
  }

  public UserCRUDResponse execute(UserCRUDRequest request);
}
