/*
 * Checks the Jackson mapping of AuthData in both directions. A login answer whose fields are
 * wrapped in a data object is read, then written out and read again, and the four values must
 * match both times.
 */
package com.britetro.authorization;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** The session that the login answer brings is stored as JSON and must read back the same. */
public class AuthDataJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void loginAnswerIsReadAndStoredSessionReadsBack() throws Exception {
        // The fields are nested under data and use snake_case names, so AuthData's mapping has to
        // unwrap and rename them. The attempts key ends up in getAttemptsCount.
        AuthData fromServer = mapper.readValue(
                "{\"data\":{\"access_token\":\"at1\",\"refresh_token\":\"rt1\",\"expires_in\":3600,\"attempts\":3}}",
                AuthData.class);
        assertEquals("at1", fromServer.getAccessToken());
        assertEquals("rt1", fromServer.getRefreshToken());
        assertEquals(3600, fromServer.getExpiresIn());
        assertEquals(3, fromServer.getAttemptsCount());

        // Round trip: whatever writeValueAsString produces must be read back by the same mapper
        // into equal values.
        AuthData stored = mapper.readValue(mapper.writeValueAsString(fromServer), AuthData.class);
        assertEquals("at1", stored.getAccessToken());
        assertEquals("rt1", stored.getRefreshToken());
        assertEquals(3600, stored.getExpiresIn());
        assertEquals(3, stored.getAttemptsCount());
    }
}
