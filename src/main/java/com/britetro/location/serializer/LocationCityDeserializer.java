/*
 * Unwraps a single City from a JSON envelope by reading the tree and binding the node at
 * data.city. The nested Envelope interface carries the annotation that routes City through this
 * class when it is mixed in.
 */
package com.britetro.location.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.City;

import java.io.IOException;

public class LocationCityDeserializer extends StdDeserializer<City> {
    /** Mixed into City where this deserializer is registered: City's own @JsonDeserialize would win over a module's. */
    @JsonDeserialize(using = LocationCityDeserializer.class)
    public interface Envelope {
    }

    public LocationCityDeserializer() {
        super(City.class);
    }

    @Override
    public City deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        // The fresh mapper has no mix-in registered, so binding City here uses City's own
        // deserialization instead of recursing back into this class. A missing "data" field makes
        // the chained get throw NullPointerException.
        return om.readValue(om.treeAsTokens(
                    ((JsonNode) om.readTree(jsonParser)).get("data").get("city")
                ), City.class);
    }
}
