/*
 * Converts data.list into a List of Balloon, one per array element in order, using a new default
 * ObjectMapper.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.Balloon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PartnerBalloonDeserializer extends StdDeserializer<List<Balloon>> {
    public PartnerBalloonDeserializer() {
        super(List.class);
    }

    @Override
    public List<Balloon> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode listNode = om.<JsonNode>readTree(p).get("data").get("list");
        List<Balloon> res = new ArrayList<>();

        // A missing or empty list returns an empty list instead of null; data itself must be
        // present, because get on a missing key returns null.
        if (listNode != null && listNode.size() > 0) {
            for (JsonNode balloonNode : listNode) {
                Balloon balloon = om.<Balloon>readValue(om.treeAsTokens(balloonNode), Balloon.class);
                res.add(balloon);
            }
        }

        return res;
    }
}
