/*
 * Turns a JSON object into a City, or into the shared City.EMPTY when the input is not a usable
 * object with an id. For a real city it binds the optional location_corners subtree to
 * LocationArea with the same mapper. It then copies id and coordinates, and takes a name that may
 * sit under any of three keys.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.LocationArea;

import java.io.IOException;

public class CityDeserializer extends StdDeserializer<City> {
    public CityDeserializer(){
        super(City.class);
    }
    @Override
    public City deserialize(JsonParser p, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode cityNode = om.readTree(p);
        City res;
        // Null, non-object, empty and id-less input all return the same City.EMPTY instance, and
        // none of the field assignments below run for it.
        if (cityNode == null || cityNode.isNull() || !cityNode.isObject() || cityNode.size() == 0 || !cityNode.hasNonNull("id")) {
            res = City.EMPTY;
        }
        else {
            // An absent or JSON-null location_corners gives a plain City; otherwise treeAsTokens
            // replays the subtree so readValue can bind it as if read from the stream.
            JsonNode locationCornersNode = cityNode.get("location_corners");
            if (locationCornersNode == null || locationCornersNode.isNull())
                res = new City();
            else
                res = new City(om.readValue(om.treeAsTokens(locationCornersNode), LocationArea.class));
            res.id = cityNode.get("id").asInt();
            res.latitude = cityNode.get("latitude").asDouble();
            res.longitude = cityNode.get("longitude").asDouble();
            // The name falls back from name to getName to state, and only the first key present is
            // used, e.g. {"getName":"X","state":"Y"} gives X.
            JsonNode nameNode = cityNode.get("name");
            if (nameNode == null)
                if ((nameNode = cityNode.get("getName")) == null)
                    nameNode = cityNode.get("state");
            res.name = nameNode.asText();
        }
        return res;
    }
}
