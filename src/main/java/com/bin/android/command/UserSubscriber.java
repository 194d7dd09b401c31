package com.bin.android.command;

/**
 * The user subscriber sends the purchase information of the user to the remote
 * server and returns the subscription result received from it.
 */
public interface UserSubscriber {
  /**
   * Fully qualified interface name, used as the lookup key for ObjectFactory.getBean.
   */
  public static final String BEAN_NAME = initBeanName();
  
  public static String initBeanName() {
    return UserSubscriber.class.getName();
  }

  public UserSubscriberResponse execute(UserSubscriberRequest parameter);
}
