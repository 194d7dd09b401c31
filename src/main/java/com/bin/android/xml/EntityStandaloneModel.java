/*
 * Makes the entity model usable as a document root named EntityModel, with the messages namespace
 * as the default and the types namespace bound to the prefix types. Its root is non-strict, so
 * reading skips elements that have no matching field.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/messages"),
        @Namespace(prefix="types", reference="http://xml.vendor.example/travel-guide/1.0/types")}
)
@Root(name="EntityModel",strict=false)
public class EntityStandaloneModel extends EntityModel
{

    public EntityStandaloneModel() {
        super();
    }
}
