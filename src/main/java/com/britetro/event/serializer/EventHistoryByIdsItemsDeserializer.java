/*
 * Parses a multi-item history response by taking data.list from the body tree and converting each
 * element, in array order, as a user-side item with EventHistoryDeserializer's static method. A
 * missing, null or empty list yields an empty ArrayList. One mapper is created per call and shared
 * by all elements, so a mixin added while reading one element stays in effect for the rest.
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
import java.util.ArrayList;
import java.util.Iterator;

public class EventHistoryByIdsItemsDeserializer extends StdDeserializer<ArrayList<EventHistoryItem>> {

    public EventHistoryByIdsItemsDeserializer() {
        super(ArrayList.class);
    }

    @Override
    public ArrayList<EventHistoryItem> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        final JsonNode treeNode = om.readTree(p);
        final JsonNode dataNode = treeNode.get("data");
        final JsonNode listNode = dataNode.get("list");

        ArrayList<EventHistoryItem> res = new ArrayList<>();
        if (listNode != null && !listNode.isNull() && listNode.size() > 0) {
            Iterator<JsonNode> iterator = listNode.iterator();
            while (iterator.hasNext()) {
                res.add(EventHistoryDeserializer.deserialize(om, iterator.next(), true));
            }
        }

        return res;
    }
}
