/*
 * Deserializer for Boolean responses of the event REST interface. It returns true without reading
 * any tokens, so a Boolean result means success whenever the response is parsed.
 */
package com.britetro.event.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class CheckUploadDeserializer extends StdDeserializer<Boolean> {
    public CheckUploadDeserializer() {
        super(Boolean.class);
    }

    @Override
    public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // the response body is ignored, any reply counts as success
        return true;
    }

}
