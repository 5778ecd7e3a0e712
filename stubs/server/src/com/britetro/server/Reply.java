package com.britetro.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UncheckedIOException;

/** What the server sends back: a status, a content type and the body's bytes. */
final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, "application/json; charset=UTF-8", Json.M.writeValueAsBytes(node));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 200 with the envelope {"data": payload} that every client deserializer unwraps. */
    static Reply data(Object payload) {
        ObjectNode root = Json.obj();
        root.set("data", Json.M.valueToTree(payload));
        return json(200, root);
    }
}
