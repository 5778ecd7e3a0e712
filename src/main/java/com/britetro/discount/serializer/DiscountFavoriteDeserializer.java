/*
 * Answers true for any favorite add or remove response handed to it, without reading the response
 * tokens. DiscountService registers it for Boolean, the type those two calls return.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class DiscountFavoriteDeserializer extends StdDeserializer<Boolean> {
    public DiscountFavoriteDeserializer() {
        super(Boolean.class);
    }

    @Override
    public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return true;
    }
}
