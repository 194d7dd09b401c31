/*
 * Holds the server address for the deal download and the search criteria used both in the download
 * request and in the local query that follows.
 */
package com.bin.android.task;

import com.bin.android.shared.EntityDealSearchCriteria;

public class FindEntityDealsTaskParms
{
    private String                  serverUrl;
    private EntityDealSearchCriteria searchCriteria;

    public EntityDealSearchCriteria getSearchCriteria()
    {
        return searchCriteria;
    }

    public void setSearchCriteria(EntityDealSearchCriteria searchCriteria)
    {
        this.searchCriteria = searchCriteria;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }
}
