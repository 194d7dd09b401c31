/*
 * Pairs a download status with the list of entities returned by the download, both set by the
 * caller.
 */
package com.bin.android.command;

import com.bin.android.domain.Entity;

import java.util.List;

public class EntityDownloaderResponse
{
   /**
    * Defaults to UNKNOWN, so a response whose status was never set cannot be mistaken for SUCCESS
    * or FAILURE.
    */
   private DownloadStatus status = DownloadStatus.UNKNOWN;
   private List<Entity> entities;

   public DownloadStatus getStatus()
   {
      return status;
   }

   public void setStatus(DownloadStatus status)
   {
      this.status = status;
   }

   public List<Entity> getEntities()
   {
      return entities;
   }

   public void setEntities(List<Entity> entities)
   {
      this.entities = entities;
   }

   public enum DownloadStatus
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
