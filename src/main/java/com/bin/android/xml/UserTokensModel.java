/*
 * Carries seven token strings as separate optional elements in the types namespace, settable when
 * building a request and readable after a response is parsed.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * The seven user tokens, each sent and read as its own optional element.
 */
public class UserTokensModel {

    /**
     * With no name attribute, each field name doubles as its element name, so token1 binds only to
     * an element named token1; renaming a field breaks that mapping.
     */
    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token1;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token2;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token3;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token4;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token5;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token6;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String token7;

    public String getToken1() {
        return token1;
    }

    public void setToken1(String token1) {
        this.token1 = token1;
    }

    public String getToken2() {
        return token2;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    /**
     * Tokens 3, 4 and 5 have setters but no getters; Simple reads and writes the annotated fields
     * directly, so they still serialize in both directions.
     */
    public void setToken3(String token3) {
        this.token3 = token3;
    }

    public void setToken4(String token4) {
        this.token4 = token4;
    }

    public void setToken5(String token5) {
        this.token5 = token5;
    }

    public String getToken6() {
        return token6;
    }

    public void setToken6(String token6) {
        this.token6 = token6;
    }

    public String getToken7() {
        return token7;
    }

    public void setToken7(String token7) {
        this.token7 = token7;
    }

}
