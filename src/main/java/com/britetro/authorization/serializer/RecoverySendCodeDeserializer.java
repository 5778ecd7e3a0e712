/*
 * Builds a PasswordRecoveryObject from the integer lifetime and attempts values under the
 * top-level data member.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.authorization.PasswordRecoveryObject;

import java.io.IOException;

public class RecoverySendCodeDeserializer extends StdDeserializer<PasswordRecoveryObject> {

    public RecoverySendCodeDeserializer() {
        super(PasswordRecoveryObject.class);
    }

    @Override
    public PasswordRecoveryObject deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode data = (JsonNode) new ObjectMapper().readTree(p).get("data");
        // asInt converts text values: "5" becomes 5 and a non-numeric one becomes 0, while a
        // missing key makes get return null and throws.
        return new PasswordRecoveryObject(data.get("lifetime").asInt(),
                data.get("attempts").asInt());
    }
}
