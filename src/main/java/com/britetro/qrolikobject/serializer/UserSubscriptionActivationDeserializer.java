/*
 * Builds an Activation from one JSON object. The "type" code picks which AdvancedData subclass
 * "json_data" is bound to. The id, insertion time, type and parsed data then go to the Activation
 * constructor, and "comment" is set afterwards. The codes follow the ACTION_TYPE constants in
 * Activation.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.subscription.Activation;

import java.io.IOException;

public class UserSubscriptionActivationDeserializer extends StdDeserializer<Activation> {

    public UserSubscriptionActivationDeserializer() {
        super(Activation.class);
    }

    @Override
    public Activation deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode activationNode = om.readTree(p);
        JsonNode advancedDataNode = activationNode.get("json_data");

        // "type", "id", "inserted" and "comment" are all read with get, so each must be present in
        // the input.
        int type = activationNode.get("type").asInt();
        Class advancedClass;
        switch (type) {
            case 1:
                advancedClass = Activation.ActivationAdvancedData.class;
                break;
            case 2:
                advancedClass = Activation.FreezeAdvancedData.class;
                break;
            case 3:
                advancedClass = Activation.AdvancedData.class;
                break;
            case 4:
                advancedClass = Activation.ChangePeriodAdvancedData.class;
                break;
            case 5:
                advancedClass = Activation.ChangeReuseCountAdvancedData.class;
                break;
            case 6:
                advancedClass = Activation.UnfreezeAdvancedData.class;
                break;
            // Code 3 and any unknown code get the empty base AdvancedData, whose ignoreUnknown
            // setting accepts any json_data keys.
            default:
                advancedClass = Activation.AdvancedData.class;
        }

        Activation.AdvancedData advancedData;
        // When json_data is missing, null or not an object, the data is a plain AdvancedData even
        // for codes 1, 2, 4, 5 or 6, so callers must check its class before casting.
        if (advancedDataNode != null && !advancedDataNode.isNull() && advancedDataNode.isObject()) {
            // Every candidate class extends AdvancedData, so the cast from the raw Class result
            // holds.
            advancedData = (Activation.AdvancedData) om.readValue(om.treeAsTokens(advancedDataNode), advancedClass);
        } else {
            advancedData = new Activation.AdvancedData();
        }

        Activation activation = new Activation(
                activationNode.get("id").asLong(),
                activationNode.get("inserted").asLong(),
                type,
                advancedData);
        // asText on a JSON null yields the string "null" rather than a Java null.
        activation.setComment(activationNode.get("comment").asText());
        return activation;
    }
}
