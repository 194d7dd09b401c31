/*
 * Adds a list of entity identifiers to the BaseRequest settings; the list is stored as given and
 * is null until set.
 */
package com.bin.android.command;

import com.bin.android.domain.EntityIdentifier;

import java.util.List;

public class EntityDownloaderRequest extends BaseRequest
{
   private List<EntityIdentifier> entityIdentifiers;

   public List<EntityIdentifier> getEntityIdentifiers()
   {
      return entityIdentifiers;
   }

   public void setEntityIdentifiers(List<EntityIdentifier> entityIdentifiers)
   {
      this.entityIdentifiers = entityIdentifiers;
   }
}
