/*
 * Carries one message from a service response, with its type, code and text as optional strings in
 * the types namespace. The root name responseMessage is also the element name of each entry in
 * ResponseModel's inline message list. strict = false lets reads skip unknown children, and type
 * and code stay raw text with no allowed values checked here.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "responseMessage", strict = false)
@Namespace(reference = "http://xml.company.example/travel-guide/1.0/types", prefix = "types")
public class ResponseMessageModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String messageType;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String messageCode;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String messageText;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
}
