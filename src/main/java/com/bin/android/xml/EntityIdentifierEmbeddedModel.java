/*
 * Gives EntityIdentifierModel a root mapping as entityIdentifierModel under the types prefix.
 * strict=false makes reads skip unknown elements.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(prefix = "types", reference = "http://xml.nordelor.com/travel-guide/1.0/types")
@Root(name = "entityIdentifierModel", strict = false)
public class EntityIdentifierEmbeddedModel extends EntityIdentifierModel {

}
