/*
 * Adds an entity id and a deal id to the BaseRequest settings; both are boxed Long values that
 * stay null until set.
 */
package com.bin.android.command;

public class EntityDealReservationCreatorRequest extends BaseRequest
{
   private Long entityId;
   private Long dealId;

   public Long getEntityId()
   {
      return entityId;
   }

   public void setEntityId(Long entityId)
   {
      this.entityId = entityId;
   }

   public Long getDealId()
   {
      return dealId;
   }

   public void setDealId(Long dealId)
   {
      this.dealId = dealId;
   }
}
