/*
 * Parses an error response into an Error. Under "error" it reads "message", which may be missing
 * or null, plain text, or an object of per-field errors. That object may be wrapped in "fields".
 * Each field maps to a list of strings. A lone string becomes a one-item list, and a field whose
 * list is empty is dropped.
 */
package com.britetro.network.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.network.Error;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ErrorDeserializer extends StdDeserializer<Error> {

    protected ErrorDeserializer() {
        super(Error.class);
    }

    @Override
    public Error deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readTree(p);

        // This assumes an "error" object at the root. A missing "message" inside it yields an
        // empty Error.
        JsonNode messageNode = rootNode.get("error").get("message");

        Error result;
        if (messageNode == null || messageNode.isNull()) {
            result = new Error();
        } else if (messageNode.isObject()) {
            if (messageNode.size() > 0) {
                HashMap<String, ArrayList<String>> res = new HashMap<>();

                // Both {"message":{"fields":{...}}} and {"message":{...}} are accepted. With
                // "fields" present, only that inner object is read.
                if (messageNode.hasNonNull("fields")) {
                    messageNode = messageNode.get("fields");
                }

                Iterator<String> messageIterator = messageNode.fieldNames();
                while (messageIterator.hasNext()) {
                    String fieldName = messageIterator.next();
                    JsonNode textsNode = messageNode.get(fieldName);

                    ArrayList<String> errors;

                    // An array is mapped to strings through Jackson. For
                    // {"email":["bad","short"]}, email maps to [bad, short].
                    if (textsNode.isArray()) {

                        errors = mapper.readValue(mapper.treeAsTokens(textsNode),
                                new TypeReference<ArrayList<String>>() {
                                }
                        );

                    } else {
                        // A non-array value such as {"name":"x"} becomes the single-item list [x].
                        errors = new ArrayList<>();
                        errors.add(textsNode.asText());
                    }

                    // An empty array, such as {"email":[]}, leaves the field out of the map.
                    if (!errors.isEmpty()) {
                        res.put(fieldName, errors);
                    }
                }
                result = new Error(res);
            } else {
                result = new Error();
            }
        } else {
            // Any non-object message, including a number, is kept as its text form.
            result = new Error(messageNode.asText());
        }

        return result;
    }

}
