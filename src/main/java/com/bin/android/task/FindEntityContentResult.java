/*
 * Result of an entity content lookup: a success flag, the request id and the list of EntityContent
 * items.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityContent;

import java.util.List;

public class FindEntityContentResult
{
    /**
     * Primitive, so it stays false unless setSuccess(true) runs.
     */
    private boolean success;
    private String requestId;
    private List<EntityContent> content;

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    public List<EntityContent> getContent()
    {
        return content;
    }

    public void setContent(List<EntityContent> content)
    {
        this.content = content;
    }
}
