/*
 * Reads the whole input as a tree with a fresh ObjectMapper and builds an AuthTokenObject from the
 * token, phone and code text values under the top-level data member.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.authorization.AuthTokenObject;

import java.io.IOException;

public class AuthTokenObjectDeserializer extends StdDeserializer<AuthTokenObject> {

    public AuthTokenObjectDeserializer() {
        super(AuthTokenObject.class);
    }

    @Override
    public AuthTokenObject deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        // If data or any of the three keys is absent, get returns null and the following call
        // throws NullPointerException.
        JsonNode dataNode = ((JsonNode) om.readTree(p)).get("data");
        return new AuthTokenObject(
                dataNode.get("token").asText(),
                dataNode.get("phone").asText(),
                dataNode.get("code").asText()
        );
    }
}
