/*
 * Ignores the JSON content, blocks the calling thread for about five seconds and then returns
 * zero.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class CertificateAccrualDeserializer extends StdDeserializer<Float> {

    public CertificateAccrualDeserializer() {
        super(Float.class);
    }

    @Override
    public Float deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        try {
            // Any exception from the sleep, including an interruption, is swallowed and the method
            // still returns 0.
            Thread.sleep(5000);
        } catch (Exception e) {
        }
        return 0f;
    }
}
