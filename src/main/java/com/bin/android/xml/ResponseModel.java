/*
 * Represents a response root: a status and any number of messages in the types namespace, with
 * strict = false skipping unknown children.
 */
package com.bin.android.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://xml.company.example/travel-guide/1.0/types", prefix = "types")
@Root(name = "response", strict = false)
public class ResponseModel {

    /**
     * The element text becomes a ResponseStatus constant by name, so it must read exactly SUCCESS
     * or FAILURE, or the read fails.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private ResponseStatus responseStatus;

    /**
     * With no entry name, each item element takes ResponseMessageModel's root name,
     * responseMessage; the list is null when none appear.
     */
    @ElementList(inline = true, required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private List<ResponseMessageModel> responseMessages;

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public List<ResponseMessageModel> getResponseMessages() {
        return responseMessages;
    }

    public void setResponseMessages(List<ResponseMessageModel> responseMessages) {
        this.responseMessages = responseMessages;
    }
}
