/*
 * Callback that receives the subscription result, which may be null, when the task completes.
 */
package com.bin.android.task;

import com.bin.android.shared.UserSubscriptionResult;

public interface UserSubscriptionListener {

	public void userSubscriptionFinished(UserSubscriptionResult result);

}
