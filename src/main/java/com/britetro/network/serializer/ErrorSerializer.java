/*
 * Writes an Error as {"error":{"message":...}}. Field errors become an object of string arrays,
 * and a simple error becomes one string. ErrorDeserializer reads both shapes back.
 */
package com.britetro.network.serializer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.britetro.network.Error;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ErrorSerializer extends StdSerializer<Error> {

    public ErrorSerializer() {
        super(Error.class);
    }

    @Override
    public void serialize(Error value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {

        jgen.writeStartObject();
        jgen.writeObjectFieldStart("error");
        // Field errors are written without the "fields" wrapper. ErrorDeserializer accepts the
        // result, and a one-item array reads back as the same list.
        if (value.haveFieldErrors()) {
            Map<String, List<String>> fieldsErrors = value.getFieldsErrors();
            jgen.writeObjectFieldStart("message");
            for (String fieldName : fieldsErrors.keySet()) {
                jgen.writeArrayFieldStart(fieldName);
                for (String fieldError : fieldsErrors.get(fieldName)) {
                    jgen.writeString(fieldError);
                }
                jgen.writeEndArray();
            }
            jgen.writeEndObject();
        } else {
            jgen.writeStringField("message", value.getSimpleError());
        }
        // The first call closes "error" and the second closes the root object, matching the two
        // starts above.
        jgen.writeEndObject();
        jgen.writeEndObject();
    }
}
