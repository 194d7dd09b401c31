/*
 * Parameters for fetching one entity's content: a request id, a Long entity id and a content type
 * String, each null until set. The request id also appears as a field on FindEntityContentResult.
 */
package com.bin.android.task;

public class FindEntityContentTaskParms
{
    private String requestId;
    private Long entityId;
    private String contentType;

    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    public Long getEntityId()
    {
        return entityId;
    }

    public void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
}
