/*
 * Turns a JSON response into a SessionCookieSet holding one token cookie for the main domain given
 * to the constructor.
 */
package com.britetro.network.cookie;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.utility.network.PartialCookie;

import java.io.IOException;

/**
 * Cookie deserializer.
 */
@SuppressWarnings("WeakerAccess")
public class SessionCookieDeserializer extends StdDeserializer<SessionCookieSet> {

    private String mDomainMain;

    public SessionCookieDeserializer(String domainMain) {
        super(SessionCookieSet.class);

        mDomainMain = domainMain;
    }

    @Override
    public SessionCookieSet deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode root = new ObjectMapper().readTree(p);
        JsonNode dataNode = root.get("data");
        SessionCookieSet scs = new SessionCookieSet();
        if (dataNode != null) {
            // Jackson's toString writes the node back as JSON text, so a string value keeps its
            // quotes. An object value stays a whole JSON object.
            String token = dataNode.toString();
            PartialCookie tokenCookie = new PartialCookie(SessionCookieSet.TOKEN_COOKIE_NAME, token, mDomainMain);
        scs.addCookie(tokenCookie);
        }
        // With no "data" field, the result is an empty set with the session name.
        return scs;
    }
}
