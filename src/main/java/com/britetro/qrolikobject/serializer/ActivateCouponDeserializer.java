/*
 * Builds a UserCoupon.ActivateValue from a response envelope, taking the message text and the
 * remaining usage count from its data object.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.UserCoupon;

import java.io.IOException;

public class ActivateCouponDeserializer extends StdDeserializer<UserCoupon.ActivateValue> {

    public ActivateCouponDeserializer() {
        super(UserCoupon.ActivateValue.class);
    }

    @Override
    public UserCoupon.ActivateValue deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(jp);
        JsonNode dataNode = rootNode.get("data");
        // Requires data, message and lastUsages to be present, since JsonNode.get returns null for
        // an absent key; asInt gives 0 for a non-numeric count.
        return new UserCoupon.ActivateValue(dataNode.get("message").asText(), dataNode.get("lastUsages").asInt());
    }
}
