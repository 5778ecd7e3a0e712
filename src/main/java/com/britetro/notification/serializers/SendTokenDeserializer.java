/*
 * Reads the "device_token" text out of a JSON data node and returns it as a String, using a base
 * deserializer set up for String.
 */
package com.britetro.notification.serializers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.serializer.BaseDeserializer;

import java.io.IOException;

public class SendTokenDeserializer extends BaseDeserializer<String> {

    public SendTokenDeserializer() {
        super(String.class);
    }

    @Override
    public String deserializeDataNode(JsonNode node, ObjectMapper mapper) throws IOException, JsonProcessingException {
        // If there is no "device_token" field, get returns null and this line throws. A JSON null
        // value gives the text "null".
        return node.get("device_token").asText();
    }
}
