/*
 * Turns network exceptions and HTTP status codes into localized messages from Android string
 * resources. It first checks for the interrupted and timeout case, then tests known socket, TLS,
 * DNS, URL and JSON exception types in order, and otherwise falls back to the generic text
 * inherited from BasePrettyPrinter.
 */
package com.britetro.network;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class HttpPrettyPrinter extends Error.BasePrettyPrinter {

    public HttpPrettyPrinter(Context context) {
        super(context);
    }

    @Override
    public String getExceptionErrorText(Throwable ioex) {
        if (ioex == null) {
            return otherError();
        } else if (ioex instanceof InterruptedIOException) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it is tested
            // inside this branch to get its own message.
            return ioex instanceof SocketTimeoutException ? getContext().getString(R.string.network_socket_timeout) : getContext().getString(R.string.network_interrupted_exception);
        } else {
            if (ioex instanceof SocketException) {
                return getContext().getString(R.string.network_socket_exception);
            } else if (ioex instanceof SSLHandshakeException) {
                return getContext().getString(R.string.network_ssl_handshake_exception);
            } else if (ioex instanceof SSLException) {
                return getContext().getString(R.string.network_ssl_exception);
            } else if (ioex instanceof UnknownHostException) {
                return getContext().getString(R.string.network_connect_exception);
            } else if (ioex instanceof MalformedURLException) {
                return getContext().getString(R.string.network_malformed_url_exception);
            } else if (ioex instanceof JsonProcessingException) {
                return getContext().getString(R.string.network_response_process_exception);
            } else {
                return otherError();
            }
        }
    }

    public String getStatusErrorText(int status) {
        // Any status below 300 gives the literal "OK" and only 500 has its own text. For example,
        // 204 gives "OK", 500 gives the internal-server-error string, and 404 gives the generic
        // message.
        return status < 300 ? "OK" : status == 500 ? getContext().getString(R.string.network_internal_server_error) : otherError();
    }
}
