/*
 * Builds a Gift.BuyAndIssueValue from a response envelope: the balance number comes from the data
 * object, and the gifts array is parsed by MultiCardGiftsDeserializer.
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

public class BuyAndIssueGiftDeserializer extends StdDeserializer<Gift.BuyAndIssueValue>
{
    public BuyAndIssueGiftDeserializer()
    {
        super(Gift.BuyAndIssueValue.class);
    }

    @Override
    public Gift.BuyAndIssueValue deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(jp);
        JsonNode dataNode = rootNode.get("data");
        // Null if data has no gifts key; the node is handed on unchecked.
        JsonNode giftsNode = dataNode.get("gifts");

        MultiCardGiftsDeserializer deserializer = new MultiCardGiftsDeserializer();
        // Only the second part of the gift parsing result is kept; asInt gives 0 for a missing or
        // non-numeric balanceNum value.
        return new Gift.BuyAndIssueValue(dataNode.get("balanceNum").asInt(), deserializer.deserializeGifts(giftsNode).second);
    }
}
