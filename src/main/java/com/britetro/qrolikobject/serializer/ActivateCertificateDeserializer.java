/*
 * Builds a UserCertificate.ActivateValue from a response envelope by reading two fields of its
 * data object, the used money as text and the remaining money as an int.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.UserCertificate;

import java.io.IOException;

public class ActivateCertificateDeserializer extends StdDeserializer<UserCertificate.ActivateValue> {

    public ActivateCertificateDeserializer() {
        super(UserCertificate.ActivateValue.class);
    }

    @Override
    public UserCertificate.ActivateValue deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(jp);
        JsonNode dataNode = rootNode.get("data");
        // Requires data, money_used and last_money to be present, since JsonNode.get returns null
        // for an absent key; asInt gives 0 when last_money is not numeric.
        return new UserCertificate.ActivateValue(dataNode.get("money_used").asText(), dataNode.get("last_money").asInt());
    }
}
