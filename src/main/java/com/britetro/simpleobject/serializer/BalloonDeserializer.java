/*
 * Reads a JSON object into a tree with a fresh mapper and builds a Balloon from its balloonContent
 * and coordinates child nodes, which go to the Balloon constructor still as raw JsonNode values.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.Balloon;

import java.io.IOException;

public class BalloonDeserializer extends StdDeserializer<Balloon> {

    public BalloonDeserializer(){
        super(Balloon.class);
    }
    @Override
    public Balloon deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper o = new ObjectMapper();
        JsonNode res = o.readTree(p);
        // A missing key reaches the constructor as a Java null, because get returns null for
        // absent fields, so no check happens here.
        return new Balloon(res.get("balloonContent"), res.get("coordinates"));
    }
}
