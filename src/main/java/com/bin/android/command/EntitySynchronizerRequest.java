/*
 * Request for an entity synchronization. It adds a list of entity identifiers to the fields
 * inherited from BaseRequest, and the list stays null until set.
 */
package com.bin.android.command;

import com.bin.android.domain.EntityIdentifier;

import java.util.List;

public class EntitySynchronizerRequest extends BaseRequest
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
