package com.bin.android.command;

/**
 * The user verifier verifies the user with the remote server, optionally
 * for a particular travel destination, and returns the verification result.
 */
public interface UserVerifier {
  /**
   * Fully qualified interface name, used as the lookup key for ObjectFactory.getBean.
   */
  public static final String BEAN_NAME = initBeanName();
  
  public static String initBeanName() {
    return UserVerifier.class.getName();
  }
  
  public UserVerifierResponse execute(UserVerifierRequest parameter);
}
