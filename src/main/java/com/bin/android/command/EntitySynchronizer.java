/*
 * Contract for fetching entity sync records; BEAN_NAME holds this interface's fully qualified
 * name.
 */
package com.bin.android.command;

public interface EntitySynchronizer
{
   String BEAN_NAME = initBeanName();

   static String initBeanName()
   {
      return "com.bin.android.command.EntitySynchronizer";
   }

   EntitySynchronizerResponse execute(EntitySynchronizerRequest request);
}
