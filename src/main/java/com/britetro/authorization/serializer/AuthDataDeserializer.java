/*
 * Builds AuthData from the data node located by BaseDeserializer, reading the access token,
 * refresh token, expiry and attempts fields.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.authorization.AuthData;
import com.britetro.utility.classes.BaseDeserializer;

import java.io.IOException;

public class AuthDataDeserializer extends BaseDeserializer<AuthData> {

    public AuthDataDeserializer() {
        super(AuthData.class);
    }

    @Override
    public AuthData deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Parsing is handed to the base class before the data node is read.
        super.deserialize(p, ctxt);
        JsonNode dataNode = getDataNode();
        // Each field is read with get, so a missing key gives null and the following call throws
        // NullPointerException rather than using a default.
        AuthData authData = new AuthData(
                dataNode.get("access_token").asText(),
                dataNode.get("refresh_token").asText(),
                dataNode.get("expires_in").asInt(),
                dataNode.get("attempts").asInt()
        );
        return authData;
    }
}
