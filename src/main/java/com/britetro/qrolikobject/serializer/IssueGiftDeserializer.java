/*
 * Turns any issue-gift response into a new, empty raw ArrayList, whatever the JSON contains.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;

public class IssueGiftDeserializer extends StdDeserializer<ArrayList> {

    public IssueGiftDeserializer() {
        super(ArrayList.class);

    }

    @Override
    public ArrayList deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Nothing is read from jp, so callers get an empty list whatever the server sent.
        return new ArrayList();
    }
}
