/*
 * Carries the outcome of a content file lookup: whether it succeeded, the path of the file found,
 * and how many archive entries were written during a download.
 */
package com.bin.android.task;

public class FindEntityContentFileResult
{
    private boolean success;
    private String  contentFilePath;
    /**
     * Stays zero when a local copy was found; the download path raises it once for each extracted
     * file.
     */
    private long entityContentFilesDownloadedCount;

    public long getEntityContentFilesDownloadedCount()
    {
        return entityContentFilesDownloadedCount;
    }

    public void setEntityContentFilesDownloadedCount(long entityIdCount)
    {
        this.entityContentFilesDownloadedCount = entityIdCount;
    }
    
    /**
     * Called once for each zip entry that is fully written to disk.
     */
    public void incrementEntityContentFilesDownloadedCount()
    {
        this.entityContentFilesDownloadedCount++;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public String getContentFilePath()
    {
        return contentFilePath;
    }

    public void setContentFilePath(String imageFile)
    {
        this.contentFilePath = imageFile;
    }
}
