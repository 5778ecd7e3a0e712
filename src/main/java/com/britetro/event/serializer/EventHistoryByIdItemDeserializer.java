/*
 * Unwraps a single-item history response. It reads the whole body as a tree, takes its "data"
 * member and parses that with EventHistoryDeserializer as a user-side item. A fresh ObjectMapper
 * is used, so modules registered on the REST client's mapper do not apply to the nested read.
 */
package com.britetro.event.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.event.EventHistoryItem;

import java.io.IOException;

public class EventHistoryByIdItemDeserializer extends StdDeserializer<EventHistoryItem> {

    public EventHistoryByIdItemDeserializer() {
        super(EventHistoryItem.class);
    }

    @Override
    public EventHistoryItem deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        final ObjectMapper om = new ObjectMapper();
        final JsonNode treeNode = om.readTree(p);
        final JsonNode dataNode = treeNode.get("data");

        return new EventHistoryDeserializer().deserialize(om.treeAsTokens(dataNode), ctxt);
    }
}
