/*
 * Checks how Error turns a failed request into text for the user. httpError wraps a status and a
 * UTF-8 body in an HttpStatusException inside an HttpResponseException of kind HTTP, the form
 * Error.newHttpError receives. Transport failures use kind NETWORK with the socket exception as
 * cause. The tests cover plain message strings, per-field message maps, a map nested under
 * "fields", and bodies with no usable message, which fall back to string resources chosen by
 * status.
 */
package com.britetro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

/**
 * What the user is told when a request fails: the error bodies of server-api.md 0.5 and the texts
 * for bodies without a message and for transport failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorBodyTest {

    /**
     * Robolectric's application context, used to look up the expected resource strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Error httpError(int status, String body) {
        // The body is encoded as UTF-8 so Cyrillic messages survive the round trip.
        HttpStatusException statusException = new HttpStatusException(status, "reason", body.getBytes(Charset.forName("UTF-8")));
        return Error.newHttpError(context, new HttpResponseException(HttpResponseException.Kind.HTTP, "reason", statusException));
    }

    @Test
    public void simpleAndFieldErrors() {
        Error simple = httpError(400, "{\"error\":{\"message\":\"Неверный пароль\"}}");
        assertFalse(simple.haveFieldErrors());
        assertEquals("Неверный пароль", simple.getFirstAvailableError());

        // A field's value may be a list or a single string: phone has two messages and captcha
        // one.
        Error fields = httpError(422, "{\"error\":{\"message\":{\"phone\":[\"msg1\",\"msg2\"],\"captcha\":\"msg\"}}}");
        assertTrue(fields.haveFieldErrors());
        assertEquals("msg1", fields.getFirstFieldError("phone"));
        assertEquals(2, fields.getAllFieldErrors("phone").size());
        assertEquals("msg", fields.getFirstFieldError("captcha"));

        // Field errors nested under "fields" are unwrapped. With no plain message, the first field
        // error is also the first available error.
        Error wrapped = httpError(422, "{\"error\":{\"message\":{\"fields\":{\"smsCode\":[\"Неверный код\"]}}}}");
        assertEquals("Неверный код", wrapped.getFirstFieldError("smsCode"));
        assertEquals("Неверный код", wrapped.getFirstAvailableError());
    }

    @Test
    public void bodyWithoutMessageGivesTheStatusText() {
        String serverError = context.getString(R.string.network_internal_server_error);
        String unexpected = context.getString(R.string.network_unexpected);
        // A non-JSON body with status 500 gives the server-error text. A 404 with an empty body
        // gives the generic unexpected text.
        assertEquals(serverError, httpError(500, "<html>Internal Server Error</html>").getFirstAvailableError());
        assertEquals(unexpected, httpError(404, "").getFirstAvailableError());
        // A null message and an empty field map both count as no message.
        assertEquals(unexpected, httpError(422, "{\"error\":{\"message\":null}}").getFirstAvailableError());
        assertEquals(unexpected, httpError(422, "{\"error\":{\"message\":{}}}").getFirstAvailableError());
    }

    @Test
    public void transportFailuresHaveTheirOwnTexts() {
        // A timeout cause selects the socket-timeout text, and an unknown host selects the
        // connect-failure text.
        Error timeout = Error.newHttpError(context, new HttpResponseException(HttpResponseException.Kind.NETWORK,
                "timeout", new SocketTimeoutException()));
        assertEquals(context.getString(R.string.network_socket_timeout), timeout.getFirstAvailableError());
        Error noHost = Error.newHttpError(context, new HttpResponseException(HttpResponseException.Kind.NETWORK,
                "host", new UnknownHostException()));
        assertEquals(context.getString(R.string.network_connect_exception), noHost.getFirstAvailableError());
    }
}
