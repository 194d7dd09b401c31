/*
 * Holds the inputs of a content file search. These are the two local directories checked for an
 * existing copy and the ids naming the content. It also holds the server address, user and zip
 * directory used when the file must be downloaded.
 */
package com.bin.android.task;

public class FindEntityContentFileTaskParms
{
    private String serverUrl;
    private String user;
    /**
     * Searched for a local copy, and also the root where downloaded archives are unpacked.
     */
    private String baseContentCacheDirectory;
    /**
     * Searched for a local copy alongside the cache directory, but downloads are never extracted
     * into it.
     */
    private String baseContentDirectory;
    /**
     * Directory where the downloaded zip is saved before extraction.
     */
    private String contentZipFileDirectory;
    /**
     * Used for the local lookup, the download request and the downloaded zip's file name.
     */
    private Long   entityId;
    private Long   contentId;

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getBaseContentCacheDirectory()
    {
        return baseContentCacheDirectory;
    }

    public void setBaseContentCacheDirectory(String baseContentCacheDirectory)
    {
        this.baseContentCacheDirectory = baseContentCacheDirectory;
    }

    public String getBaseContentDirectory()
    {
        return baseContentDirectory;
    }

    public void setBaseContentDirectory(String baseContentDirectory)
    {
        this.baseContentDirectory = baseContentDirectory;
    }

    public String getContentZipFileDirectory()
    {
        return contentZipFileDirectory;
    }

    public void setContentZipFileDirectory(String contentZipFileDirectory)
    {
        this.contentZipFileDirectory = contentZipFileDirectory;
    }

    public Long getEntityId()
    {
        return entityId;
    }

    public void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }

    public Long getContentId()
    {
        return contentId;
    }

    public void setContentId(Long contentId)
    {
        this.contentId = contentId;
    }
}
