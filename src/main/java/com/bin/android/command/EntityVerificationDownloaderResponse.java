/*
 * Result of a verification download. The status starts as UNKNOWN until set, and the verification
 * list stays null unless setVerifications is called. The downloader leaves the list null on a 404
 * even though it reports SUCCESS.
 */
package com.bin.android.command;

import com.bin.android.domain.EntityVerification;

import java.util.List;

public class EntityVerificationDownloaderResponse
{
   private DownloadStatus status = DownloadStatus.UNKNOWN;
   private List<EntityVerification> verifications;

   public DownloadStatus getStatus()
   {
      return status;
   }

   public void setStatus(DownloadStatus status)
   {
      this.status = status;
   }

   public List<EntityVerification> getVerifications()
   {
      return verifications;
   }

   public void setVerifications(List<EntityVerification> verifications)
   {
      this.verifications = verifications;
   }

   public enum DownloadStatus
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
