/*
 * Outcome of a verification upload; the status starts as UNKNOWN and changes only when setStatus
 * is called.
 */
package com.bin.android.command;

public class EntityVerificationUploaderResponse
{
   private UploadStatus status = UploadStatus.UNKNOWN;

   public UploadStatus getStatus()
   {
      return status;
   }

   public void setStatus(UploadStatus status)
   {
      this.status = status;
   }

   public enum UploadStatus
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
