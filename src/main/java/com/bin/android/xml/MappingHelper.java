/*
 * Static helpers that convert between model objects and XML text with Simple XML's Persister,
 * building a new serializer on each call and passing every exception on to the caller.
 */
package com.bin.android.xml;

import java.io.InputStream;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class MappingHelper {

    public static String toXml(final Object sourceModel) throws Exception {
        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();
        serializer.write(sourceModel, writer);

        return writer.toString();
    }

    public static <T> T parseXmlToModel(String xml, Class<T> targetClass) throws Exception{
        Serializer serializer = new Persister();
        T convertedItem = serializer.read(targetClass, xml);

        return convertedItem;
    }

    /**
     * Passing false makes this read non-strict, so input elements with no matching field are
     * skipped; the String overload above uses the default strict read.
     */
    public static <T> T parseXmlToModel(InputStream xmlInputStream, Class<T> targetClass) throws Exception{
        Serializer serializer = new Persister();
        T convertedItem = serializer.read(targetClass, xmlInputStream, false);

        return convertedItem;
    }
}
