package com.bin.android.command;

import com.bin.android.shared.EntityDealSearchCriteria;

/**
 * Request for EntityDealDownloader. It adds search criteria to the server and timeout settings
 * inherited from BaseRequest.
 */
public class EntityDealDownloaderRequest extends BaseRequest
{
   private EntityDealSearchCriteria searchCriteria;

   /**
    * Criteria by which entity deals are searched.
    *
    * @return Entity deal search criteria
    */
   public EntityDealSearchCriteria getSearchCriteria()
   {
      return searchCriteria;
   }

   /**
    * Criteria by which entity deals are searched.
    *
    * @param searchCriteria Entity deal search criteria
    */
   public void setSearchCriteria(EntityDealSearchCriteria searchCriteria)
   {
      this.searchCriteria = searchCriteria;
   }
}
