/*
 * Adds a list of EntityVerification records to the BaseRequest settings; the list is stored as
 * given and is null until set.
 */
package com.bin.android.command;

import com.bin.android.domain.EntityVerification;

import java.util.List;

public class EntityVerificationUploaderRequest extends BaseRequest
{
   private List<EntityVerification> verifications;

   public List<EntityVerification> getVerifications()
   {
      return verifications;
   }

   public void setVerifications(List<EntityVerification> verifications)
   {
      this.verifications = verifications;
   }
}
