package com.bin.android.command;

import com.bin.android.domain.EntityDeal;

import java.util.List;

/**
 * Status starts as UNKNOWN, and the downloader replaces it with SUCCESS or FAILURE on every path.
 * Deals are set only after a 200 reply is fully parsed, and stay null otherwise.
 */
public class EntityDealDownloaderResponse
{
   private DownloadStatus status = DownloadStatus.UNKNOWN;
   private List<EntityDeal> deals;

   /**
    * The result of the download.
    *
    * @return Entity deal download status
    */
   public DownloadStatus getStatus()
   {
      return status;
   }

   /**
    * The result of the download.
    *
    * @param status Entity deal download status
    */
   public void setStatus(DownloadStatus status)
   {
      this.status = status;
   }

   /**
    * List of entity deals that were downloaded successfully.
    *
    * @return List of entity deals.
    */
   public List<EntityDeal> getDeals()
   {
      return deals;
   }

   /**
    * List of entity deals that were downloaded successfully.
    *
    * @param deals List of entity deals.
    */
   public void setDeals(List<EntityDeal> deals)
   {
      this.deals = deals;
   }

   /**
    * UNKNOWN means execute has not set a result.
    */
   public enum DownloadStatus
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
