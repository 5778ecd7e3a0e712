/*
 * Writes AuthData as an object whose single data member holds the access token, refresh token,
 * expiry and attempts count, under the same field names AuthDataDeserializer reads back.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.britetro.authorization.AuthData;

import java.io.IOException;

public class AuthDataSerializer extends StdSerializer<AuthData> {

    public AuthDataSerializer() {
        super(AuthData.class);
    }

    @Override
    public void serialize(AuthData value, JsonGenerator jgen, SerializerProvider provider) throws IOException,
            JsonGenerationException {
        jgen.writeStartObject();

        // The fields are nested under data, giving {"data":{"access_token":...}}; the inner
        // writeEndObject closes data and the last one closes the outer object.
        jgen.writeObjectFieldStart("data");
        jgen.writeStringField("access_token", value.getAccessToken());
        jgen.writeStringField("refresh_token", value.getRefreshToken());
        jgen.writeNumberField("expires_in", value.getExpiresIn());
        jgen.writeNumberField("attempts", value.getAttemptsCount());
        jgen.writeEndObject();

        jgen.writeEndObject();
    }
}
