package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Embedded entity model is used in entities load (entity collection) where entity nodes
 * don't have root node name represented by class name.
 */
@Root(name = "entityModel", strict = false)
@Namespace(prefix = "types", reference = TYPES_NS)
public class EntityEmbeddedModel extends EntityModel {
}
