/*
 * Unwraps a gift response two levels deep, taking data.gift from the parsed tree and binding only
 * that object to Gift.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.Gift;

import java.io.IOException;

public class GiftInfoDeserializer extends StdDeserializer<Gift> {

    public GiftInfoDeserializer() {
        super(Gift.class);
    }

    @Override
    public Gift deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode tree = om.readTree(jp);
        // Both lookups expect the shape {"data": {"gift": {...}}}. get returns null for a missing
        // key, so a response without "data" fails on the next call rather than producing a Gift.
        JsonNode dataNode = tree.get("data");
        JsonNode giftNode = dataNode.get("gift");
        return om.readValue(om.treeAsTokens(giftNode), Gift.class);
    }
}
