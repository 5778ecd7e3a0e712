package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

/**
 * An error answer, thrown by handlers: {"error": {"message": "text"}} or, with field errors,
 * {"error": {"message": {"field": ["text"], ...}}} (the shapes of the client's ErrorDeserializer).
 */
final class ApiError extends RuntimeException {
    /** Wrong input; the client shows the message or the field errors. */
    static final int INVALID = 422;
    static final int NOT_FOUND = 404;
    /** Unknown or expired public key or access token: the client gets a new one and retries. */
    static final int EXPIRED = 426;
    /** The client logs the user out: only for a refresh token that is no longer valid. */
    static final int UNAUTHORIZED = 401;

    final int status;
    private final JsonNode message;

    private ApiError(int status, JsonNode message) {
        super(message.toString());
        this.status = status;
        this.message = message;
    }

    static ApiError message(int status, String text) {
        return new ApiError(status, new TextNode(text));
    }

    /** An error that field errors are added to (and thrown when it has any). */
    static ApiError fields() {
        return new ApiError(INVALID, Json.obj());
    }

    static ApiError field(String field, String text) {
        return fields().and(field, text);
    }

    /** Adds a field error (to an error made by fields or field). */
    ApiError and(String field, String text) {
        ((ObjectNode) message).putArray(field).add(text);
        return this;
    }

    boolean has(String field) {
        return message.has(field);
    }

    /** Throws this error when it holds field errors. */
    void throwIfAny() {
        if (message.size() > 0)
            throw this;
    }

    ObjectNode body() {
        ObjectNode root = Json.obj();
        root.putObject("error").set("message", message);
        return root;
    }
}
