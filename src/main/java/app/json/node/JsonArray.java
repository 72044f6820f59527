/*
 * Ordered JSON array node whose elements live in a list that the first add() creates and
 * removeAll() drops again. Both writeTo and accept stream each element through that element's own
 * writeTo, so every element must be an ElementValue or a ClassCastException follows. size,
 * iterator and toString all treat an unallocated list as having no elements.
 */
package app.json.node;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

public final class JsonArray extends CompositeValue {
    public ArrayList<JsonNode> items;

    public JsonArray(UidSource purpose) {
        super(purpose);
    }

    @Override
    public final void writeTo(JsonGenerator jg, SerializerProvider offset) {
        try {
            // Writes the array brackets itself, whereas in accept the TypeSerializer's prefix and
            // suffix calls frame the elements.
            jg.writeStartArray();
            final ArrayList<JsonNode> items = this.items;
            if (items != null) {
                for (JsonNode node : items) {
                    ((ElementValue) node).writeTo(jg, offset);
                }
            }
            jg.writeEndArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void accept(JsonGenerator generator, SerializerProvider serializers, TypeSerializer visitor) {
        visitor.writePrefix(this, generator);
        ArrayList<JsonNode> items = this.items;
        if (items != null) {
            for (JsonNode location : items) {
                ((ElementValue) location)
                        .writeTo(generator, serializers);
            }
        }
        visitor.writeSuffix(this, generator);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != JsonArray.class) {
            return false;
        }
        JsonArray other = (JsonArray) o;
        ArrayList<JsonNode> list = items;
        // A null or empty list on this side makes equality depend only on the other array having
        // size 0; otherwise the other array compares its own list against this one, position by
        // position.
        if (list != null && list.size() != 0) {
            return other.equalsList(items);
        }
        return other.size() == 0;
    }

    @Override
    public Iterator<JsonNode> iterator() {
        return (items == null) ? CompositeValue.EmptyIterator.INSTANCE
                : items.iterator();
    }

    @Override
    public int hashCode() {
        int i;
        int hash;
        int len;
        // With no list the hash is 1; otherwise it starts from the element count and XORs in each
        // element's hash, so reordering the same elements leaves it unchanged.
        if (items == null) {
            hash = 1;
        } else {
            len = items.size();
            hash = len;
            for (JsonNode node : items) {
                if (node != null) {
                    i = node.hashCode();
                    hash ^= i;
                }
            }
        }
        return hash;
    }

    @Override
    public ParentValue findParent(String name) {
        if (items != null) {
            // Searches the children in order and returns the first non-null match, cast to
            // ParentValue, so a match deep inside an earlier child wins over any later child.
            for (JsonNode location : items) {
                JsonNode result = location.findParent(name);
                if (result != null) {
                    return (ParentValue) result;
                }
            }
        }
        return null;
    }

    /**
     * Expects a non-null list. After the size check, elements are compared with equals at each
     * index; add() stores NullValue.INSTANCE in place of null, which keeps node1 non-null for
     * lists built through add().
     */
    public final boolean equalsList(ArrayList<JsonNode> otherItems) {
        final int len = otherItems.size();
        if (size() != len) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            JsonNode node1 = items.get(i);
            JsonNode node2 = otherItems.get(i);
            if (!node1.equals(node2)) return false;
        }
        return true;
    }

    public void add(JsonNode node) {
        // null elements are stored as the shared null value
        if (node == null) {
            // A null can be added only once uidSource is set; otherwise this throws
            // NullPointerException before anything is stored.
            Objects.requireNonNull(uidSource);
            node = NullValue.INSTANCE;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(node);
    }

    public CompositeValue removeAll() {
        // Drops the whole list rather than clearing it, and returns this so calls can be chained.
        items = null;
        return this;
    }

    public int size() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public String toString() {
        // Presizes the builder to 16 chars plus 16 per element; three elements give a capacity of
        // 64.
        StringBuilder sb = new StringBuilder(16 + (size() << 4));
        sb.append('[');
        ArrayList<JsonNode> items = this.items;
        if (items != null) {
            for (int i = 0, len = items.size(); i < len; ++i) {
                if (i > 0) {
                    sb.append(',');
                }
                JsonNode elem = items.get(i);
                sb.append(elem.toString());
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
