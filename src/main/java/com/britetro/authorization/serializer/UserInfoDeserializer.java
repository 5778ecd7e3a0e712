/*
 * Unwraps the top-level data member and lets a plain ObjectMapper bind it to User by its default
 * rules.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.User;

import java.io.IOException;

public class UserInfoDeserializer extends StdDeserializer<User> {

    public UserInfoDeserializer() {
        super(User.class);
    }

    @Override
    public User deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode dataNode = (JsonNode) om.readTree(p).get("data");
        // The fresh ObjectMapper shares no configuration with the caller's mapper, so User is
        // bound only by its own annotations and defaults.
        return om.readValue(om.treeAsTokens(dataNode), User.class);
    }
}
