/*
 * Extracts the "data"."list" array from an addresses response and converts each element into a
 * Balloon. DiscountService registers it for ArrayList, the type getDiscountsAddresses receives.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.Balloon;

import java.io.IOException;
import java.util.ArrayList;

public class DiscountAddressesDeserializer extends StdDeserializer<ArrayList<Balloon>> {

    public DiscountAddressesDeserializer() {
        super(ArrayList.class);
    }

    @Override
    public ArrayList<Balloon> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        // The response must contain a "data" object, because get("list") is called on whatever
        // get("data") returns.
        JsonNode listNode = ((JsonNode) om.readTree(p)).get("data").get("list");
        ArrayList<Balloon> res = new ArrayList<>();

        // A missing, JSON-null or empty list gives an empty ArrayList, never null.
        if (listNode != null && !listNode.isNull() && listNode.size() > 0) {
            for (JsonNode dataNode : listNode) {
                res.add(om.readValue(om.treeAsTokens(dataNode), Balloon.class));
            }
        }

        return res;
    }
}
