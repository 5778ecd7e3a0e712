/*
 * Unwraps a JSON envelope into a list of City objects. It reads the whole tree, goes down to
 * data.list, and binds each array element to City with its own ObjectMapper.
 */
package com.britetro.location.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteCityDeserializer extends StdDeserializer<List<City>> {
    public AutocompleteCityDeserializer() {
        super(List.class);
    }

    @Override
    public List<City> deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        // Jackson's get returns null for a missing field. So if "data" is absent, the chained get
        // throws NullPointerException, and if "list" is absent, the loop does.
        JsonNode dataNode = ((JsonNode) om.readTree(jsonParser))
                .get("data")
                .get("list");
        ArrayList<City> res = new ArrayList<>();
        // An empty list array yields an empty, non-null result.
        for (JsonNode cNode : dataNode) {
            // Elements are bound with the local mapper, not ctxt, so settings of the mapper that
            // invoked this deserializer do not apply to City.
            res.add(om.readValue(om.treeAsTokens(cNode), City.class));
        }

        return res;
    }
}
