/*
 * Callback that receives the referral downloader's response once the task finishes.
 */
package com.bin.android.task;

import com.bin.android.command.ReferralDownloaderResponse;

public interface ReferralDownloaderListener {

	public void referralDownloaderFinished(ReferralDownloaderResponse response);

}
