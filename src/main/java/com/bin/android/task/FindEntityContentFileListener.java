/*
 * Callback that receives the outcome of a content file lookup or download.
 */
package com.bin.android.task;

public interface FindEntityContentFileListener
{
    public void entityContentFileFound(FindEntityContentFileResult result);
}
