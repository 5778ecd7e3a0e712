/*
 * Returns the text of key inside the top-level data object as a String.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class PublicKeyDeserializer extends StdDeserializer<String> {

    public PublicKeyDeserializer() {
        super(String.class);
    }

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // A new ObjectMapper reads the input as a tree; a missing data or key member makes get
        // return null and the next call throw.
        JsonNode dataNode = (JsonNode) new ObjectMapper().readTree(p).get("data");
        return dataNode.get("key").asText();
    }
}
