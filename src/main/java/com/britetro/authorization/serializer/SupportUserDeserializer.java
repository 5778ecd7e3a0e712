/*
 * Turns a response envelope into a SessionCookieSet: a status other than 1 throws an
 * HttpResponseException carrying the response's error text; otherwise the data member goes to a
 * SessionCookieDeserializer built for the main domain given at construction.
 */
package com.britetro.authorization.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.network.HttpResponseException;
import com.britetro.network.HttpStatusException;
import com.britetro.network.cookie.SessionCookieDeserializer;
import com.britetro.network.cookie.SessionCookieSet;

import java.io.IOException;

public class SupportUserDeserializer extends StdDeserializer<SessionCookieSet> {

    private String mDomainMain;

    public SupportUserDeserializer(String domainMain) {
        super(SessionCookieSet.class);
        mDomainMain = domainMain;
    }

    @Override
    public SessionCookieSet deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectMapper objectMapper = new ObjectMapper();

        JsonNode inputData = objectMapper.readTree(p);
        // A missing status makes get return null and throws NullPointerException.
        if (inputData.get("status").asInt() != 1) {
            final String error = inputData.get("error").asText();
            throw new HttpResponseException(HttpResponseException.Kind.HTTP, error,
                    new HttpStatusException(422, error, new byte[0]) {
                        @Override
                        public com.britetro.network.Error getError() {
                            return new com.britetro.network.Error(error);
                        }
                    });
        }
        JsonNode data = inputData.get("data");

        SessionCookieDeserializer parser = new SessionCookieDeserializer(mDomainMain);

        // treeAsTokens replays the data subtree as a parser stream for the cookie deserializer,
        // which is called with a null context.
        JsonParser jsonParser = objectMapper.treeAsTokens(data);
        return parser.deserialize(jsonParser, null);
    }
}
