/*
 * Adds a User object to the BaseRequest settings; it is separate from the plain user string
 * inherited from BaseRequest.
 */
package com.bin.android.command;

import com.bin.android.domain.User;

public class UserCRUDRequest extends BaseRequest {
  private User userObject;

  public User getUserObject() {
    return userObject;
  }

  public void setUserObject(User userObject) {
    this.userObject = userObject;
  }
}
