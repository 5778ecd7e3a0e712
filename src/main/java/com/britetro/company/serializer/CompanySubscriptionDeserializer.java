/*
 * Builds a Company.Subscription from data.is_subscribed and data.count, parsing the tree with a
 * new default ObjectMapper.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Company;

import java.io.IOException;

public class CompanySubscriptionDeserializer extends StdDeserializer<Company.Subscription> {
    public CompanySubscriptionDeserializer() {
        super(Company.Subscription.class);
    }

    @Override
    public Company.Subscription deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode dataNode = om.<JsonNode>readTree(p).get("data");

        // Both keys must be present, since get returns null for a missing key; a value of another
        // type converts with the asBoolean and asInt defaults of false and 0.
        return new Company.Subscription(
            dataNode.get("is_subscribed").asBoolean(),
            dataNode.get("count").asInt()
        );
    }
}
