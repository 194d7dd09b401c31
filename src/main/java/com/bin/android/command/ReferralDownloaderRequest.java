/*
 * Adds an Android Context to the BaseRequest settings; the reference is stored as given.
 */
package com.bin.android.command;

import android.content.Context;

public class ReferralDownloaderRequest extends BaseRequest {
  private Context context;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }
}
