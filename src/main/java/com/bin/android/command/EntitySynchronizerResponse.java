/*
 * Pairs a synchronization status with the list of EntitySync records produced, both set by the
 * caller after the call.
 */
package com.bin.android.command;

import com.bin.android.domain.EntitySync;

import java.util.List;

public class EntitySynchronizerResponse
{
   /**
    * Defaults to UNKNOWN so that getStatus gives a non-null value before setStatus is called.
    */
   private SyncStatus status = SyncStatus.UNKNOWN;
   private List<EntitySync> entitySyncRecords;

   public SyncStatus getStatus()
   {
      return status;
   }

   public void setStatus(SyncStatus status)
   {
      this.status = status;
   }

   public List<EntitySync> getEntitySyncRecords()
   {
      return entitySyncRecords;
   }

   public void setEntitySyncRecords(List<EntitySync> entitySyncRecords)
   {
      this.entitySyncRecords = entitySyncRecords;
   }

   public enum SyncStatus
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
