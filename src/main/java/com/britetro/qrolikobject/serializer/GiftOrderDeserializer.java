/*
 * Pulls one integer out of data.balance.balance in an order response, or returns -1 when the outer
 * balance object is missing or JSON null.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class GiftOrderDeserializer extends StdDeserializer<Integer> {

    public GiftOrderDeserializer() {
        super(Integer.class);
    }

    @Override
    public Integer deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode node = om.readTree(jp);
        JsonNode dataNode = node.get("data");
        JsonNode balanceNode = dataNode.get("balance");
        // The -1 fallback covers only the outer node. For example,
        // {"data":{"balance":{"balance":7}}} yields 7, and {"data":{"balance":null}} yields -1.
        return balanceNode != null && !balanceNode.isNull() ? balanceNode.get("balance").asInt() : -1;
    }
}
