/*
 * Base for JSON nodes that serialize themselves through writeTo.
 */
package app.json.node;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.databind.JsonSerializable;
import com.fasterxml.jackson.databind.SerializerProvider;

public abstract class ElementValue extends JsonNode
        implements JsonSerializable {

    @Override
    public abstract void writeTo(JsonGenerator generator,
                                 SerializerProvider serializers);

    /**
     * Returns null for "not found"; container nodes such as JsonArray override this to search
     * their children.
     */
    @Override
    public ParentValue findParent(String propertyName) {
        return null;
    }
}
