/*
 * Holds the outcome of a content synchronization: a status that reads UNKNOWN until a setter
 * replaces it, and a zip file reference that stays null unless set.
 */
package com.bin.android.command;

import java.io.File;

public class EntityContentSynchronizerResponse
{
   private ContentSyncStatus status = ContentSyncStatus.UNKNOWN;
   private File zipFile;

   public ContentSyncStatus getStatus()
   {
      return status;
   }

   public void setStatus(ContentSyncStatus status)
   {
      this.status = status;
   }

   public File getZipFile()
   {
      return zipFile;
   }

   public void setZipFile(File zipFile)
   {
      this.zipFile = zipFile;
   }

   public enum ContentSyncStatus
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
