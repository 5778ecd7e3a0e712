/*
 * Builds a UserGift.ActivateValue from a response envelope, taking only the message text from its
 * data object.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.UserGift;

import java.io.IOException;

public class ActivateGiftDeserializer extends StdDeserializer<UserGift.ActivateValue> {

    public ActivateGiftDeserializer() {
        super(UserGift.ActivateValue.class);
    }

    @Override
    public UserGift.ActivateValue deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(jp);
        JsonNode dataNode = rootNode.get("data");
        // Requires both data and message to be present, since JsonNode.get returns null for an
        // absent key; other fields of data are ignored.
        return new UserGift.ActivateValue(dataNode.get("message").asText());
    }
}
