/*
 * Builds an Activation from one card activation record. action_type picks the class of the
 * advanced_data payload. The constructor takes the type, the inserted timestamp and that payload,
 * and the remaining amounts and texts are set one by one from fixed keys.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.card.Activation;

import java.io.IOException;

public class UserCardActivationDeserializer extends StdDeserializer<Activation> {

    public UserCardActivationDeserializer() {
        super(Activation.class);
    }

    @Override
    public Activation deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectMapper om = new ObjectMapper();

        JsonNode dataNode = om.readTree(p);

        int actionType = dataNode.get("action_type").asInt();

        Activation.AdvancedData advancedData;
        // Types 1 and 2 share the gift payload and 3 carries decreased bonuses. Any other value
        // gets a default-constructed CardUseAdvancedData, and advanced_data is not read at all.
        switch (actionType)
        {
            case 1:
            case 2: //gift action
                advancedData = om.readValue(om.treeAsTokens(dataNode.get("advanced_data")), Activation.GiftActionAdvancedData.class);
                break;
            case 3: //decrease bonuses
                advancedData = om.readValue(om.treeAsTokens(dataNode.get("advanced_data")), Activation.DecreaseBonusAdvancedData.class);
                break;

            default:
                advancedData = new Activation.CardUseAdvancedData();
                break;
        }

        Activation activation = new Activation(actionType, dataNode.get("inserted").asLong(), advancedData);
        activation.setBalance(dataNode.get("discount").asInt());
        activation.setComment(dataNode.get("description").asText());
        // amount_bonuses is optional. -1 is stored when it is absent, JSON null, or not an
        // integer, so a value sent as the string "50" also becomes -1.
        JsonNode payedBonusesNode = dataNode.get("amount_bonuses");
        int payedBonuses = -1;
        if (payedBonusesNode != null && !payedBonusesNode.isNull() && payedBonusesNode.isInt())
            payedBonuses = payedBonusesNode.asInt();
        activation.setPayedBonuses(payedBonuses);
        // asInt turns a non-numeric text value into 0 for these three amounts.
        activation.setPaymentKopek(dataNode.get("fullAmount").asInt());
        activation.setPaymentWithDiscountKopek(dataNode.get("amount").asInt());
        activation.setSavedMoneyKopek(dataNode.get("getDiscountSum").asInt());

        return activation;
    }

}
