/*
 * Defines one fact: an identifier, a code, a name and a sequence, each a string held in an
 * optional child element in the types namespace. No constructor is declared, so every field is
 * null until it is set from XML or through a setter.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class FactDefModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String factDefId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String code;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * Kept as text like the other fields; nothing in this class converts it to a number for
     * comparing or sorting.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String sequence;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFactDefId() {
        return factDefId;
    }

    public void setFactDefId(String factDefId) {
        this.factDefId = factDefId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
