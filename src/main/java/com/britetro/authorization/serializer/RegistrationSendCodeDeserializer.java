/*
 * Maps every response to true without reading any token from the parser, so the Boolean only
 * signals that a body was deserialized.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class RegistrationSendCodeDeserializer extends StdDeserializer<Boolean> {

    public RegistrationSendCodeDeserializer() {
        super(Boolean.class);
    }

    @Override
    public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return true;
    }
}
