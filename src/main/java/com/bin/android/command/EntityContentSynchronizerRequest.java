/*
 * Holds the parameters of a content synchronization call, on top of the fields inherited from
 * BaseRequest: a list of entity identifiers, a create-or-update mode, and the directory and name
 * of a zip file. Nothing is validated or defaulted, so each field stays null until its setter
 * runs.
 */
package com.bin.android.command;

import com.bin.android.domain.EntityIdentifier;

import java.util.List;

public class EntityContentSynchronizerRequest extends BaseRequest
{
   private List<EntityIdentifier> entityIdentifiers;
   private ContentSyncMode mode;
   private String zipFileDirectory;
   private String zipFileName;

   public List<EntityIdentifier> getEntityIdentifiers()
   {
      return entityIdentifiers;
   }

   public void setEntityIdentifiers(List<EntityIdentifier> entityIdentifiers)
   {
      this.entityIdentifiers = entityIdentifiers;
   }

   public ContentSyncMode getMode()
   {
      return mode;
   }

   public void setMode(ContentSyncMode mode)
   {
      this.mode = mode;
   }

   public String getZipFileDirectory()
   {
      return zipFileDirectory;
   }

   public void setZipFileDirectory(String zipFileDirectory)
   {
      this.zipFileDirectory = zipFileDirectory;
   }

   public String getZipFileName()
   {
      return zipFileName;
   }

   public void setZipFileName(String zipFileName)
   {
      this.zipFileName = zipFileName;
   }

   /**
    * CREATE and UPDATE are the only two modes a request can carry.
    */
   public enum ContentSyncMode
   {
      CREATE,
      UPDATE
   }
}
