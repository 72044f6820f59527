package app.json.node;

import json.JsonGenerator;
import json.JsonNode;

import serialization.JsonWritable;
import serialization.PurchaseRestorer;

/**
 * Base for nodes written directly via writeTo; JsonArray casts its elements to this type.
 */
public abstract class ElementValue extends JsonNode
        implements JsonWritable {

    @Override
    public abstract void writeTo(JsonGenerator generator,
                                 PurchaseRestorer serializers);

    @Override
    public ParentValue findParent(String propertyName) {
        return null;
    }
}
