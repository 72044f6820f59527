/*
 * Immutable pair of an id and a ProductType; Jackson builds it through fromValues from the JSON
 * keys "id" and "t".
 */
package com.ixtenix.engine.billing.message;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class Product {
    private final String id;
    private final ProductType type;

    public Product(String id, ProductType type) {
        this.id = id;
        this.type = type;
    }

    @JsonCreator
    public static Product fromValues(@JsonProperty("id") String id, @JsonProperty("t") int type) {
        // "t" is an index into ProductType.values(), so 0 picks the first declared constant and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        return new Product(id, ProductType.values()[type]);
    }

    public String getId() {
        return id;
    }

    public ProductType getType() {
        return type;
    }
}
