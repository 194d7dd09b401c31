/*
 * Adds nothing to BaseRequest. The synchronizer uses only the inherited server, user, destination
 * and timeout settings.
 */
package com.bin.android.command;

public class PromoSourceSynchronizerRequest extends BaseRequest {
}
