/*
 * Declares no fields of its own and carries only the BaseRequest settings.
 */
package com.bin.android.command;

public class EntityVerificationDownloaderRequest extends BaseRequest
{
}
