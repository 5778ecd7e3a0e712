/*
 * Builds a ReceiveAbility from an object with ability, reason and optional advancedData fields. A
 * true ability returns the no-argument ReceiveAbility at once. Otherwise reason defaults to 0, and
 * userBalance and different are taken from a non-empty advancedData object. Both stay 0 when
 * advancedData is missing, null or empty.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;

import java.io.IOException;

public class ReceiveAbilityDeserializer extends StdDeserializer<Discount.CompanyObjectWidget.ReceiveAbility> {

    public ReceiveAbilityDeserializer() {
        super(Discount.CompanyObjectWidget.ReceiveAbility.class);
    }

    @Override
    public Discount.CompanyObjectWidget.ReceiveAbility deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode tree = om.readTree(p);
        boolean ability = tree.get("ability").asBoolean();
        if(ability){
            return new Discount.CompanyObjectWidget.ReceiveAbility();
        }
        // asInt(0) yields 0 for a non-numeric reason, but the field itself must exist, because get
        // returns null when it does not.
        int reason = tree.get("reason").asInt(0);
        int userBalance = 0;
        int different = 0;
        JsonNode advancedData = tree.get("advancedData");
        // hasNonNull runs first so that size is never called on a null reference.
        if(tree.hasNonNull("advancedData") && advancedData.size() > 0) {
            userBalance = advancedData.get("userBalance").asInt();
            different = advancedData.get("different").asInt();
        }
        return new Discount.CompanyObjectWidget.ReceiveAbility(reason, userBalance, different);
    }
}
