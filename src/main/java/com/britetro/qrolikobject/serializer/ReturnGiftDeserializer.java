/*
 * Builds a UserGift.ReturnValue from a return-gift response. data.message and data.balanceNum are
 * read directly, and the gift list comes from data.gifts, parsed by MultiCardGiftsDeserializer.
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

public class ReturnGiftDeserializer extends StdDeserializer<UserGift.ReturnValue> {

    public ReturnGiftDeserializer() {
        super(UserGift.ReturnValue.class);
    }

    @Override
    public UserGift.ReturnValue deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode tree = om.readTree(jp);
        JsonNode dataRes = tree.get("data");

        JsonNode giftsNode = dataRes.get("gifts");
        MultiCardGiftsDeserializer deserializer = new MultiCardGiftsDeserializer();
        // Only the Pair's second element, the company gifts from gifts.companyGifts, is kept.
        // gifts.userGifts must still be present, because deserializeGifts iterates it first.
        UserGift.ReturnValue value = new UserGift.ReturnValue(dataRes.get("message").asText(), dataRes.get("balanceNum").asInt(), deserializer.deserializeGifts(giftsNode).second);

        return value;
    }
}
