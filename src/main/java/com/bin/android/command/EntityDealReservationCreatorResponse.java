/*
 * Holds the outcome of a deal reservation call: a status enum and a reservation result object,
 * both filled in by the caller.
 */
package com.bin.android.command;

import com.bin.android.shared.EntityDealReservationResult;

public class EntityDealReservationCreatorResponse
{
   /**
    * Starts as UNKNOWN rather than null, so an untouched response reports neither SUCCESS nor
    * FAILURE.
    */
   private Status status = Status.UNKNOWN;
   private EntityDealReservationResult dealReservationResult;

   public Status getStatus()
   {
      return status;
   }

   public void setStatus(Status status)
   {
      this.status = status;
   }

   public EntityDealReservationResult getDealReservationResult()
   {
      return dealReservationResult;
   }

   public void setDealReservationResult(EntityDealReservationResult dealReservationResult)
   {
      this.dealReservationResult = dealReservationResult;
   }

   public enum Status
   {
      SUCCESS,
      FAILURE,
      UNKNOWN
   }
}
