/*
 * Reads a location_corners object into a LocationArea built from its leftBottom and rightTop
 * corners, each given as longitude and latitude. This is the same layout LocationAreaSerializer
 * writes.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.Location;
import com.britetro.simpleobject.place.LocationArea;

import java.io.IOException;

public class LocationAreaDeserializer extends StdDeserializer<LocationArea> {

    public LocationAreaDeserializer(){
        super(LocationArea.class);
    }

    @Override
    public LocationArea deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode locationCornersNode = (new ObjectMapper()).readTree(p);
        LocationArea area;
        // JSON null produces a null area instead of an exception, matching the null that
        // LocationAreaSerializer writes for a missing area.
        if (locationCornersNode == null || locationCornersNode.isNull())
            area = null;
        else {
            JsonNode leftBottomNode = locationCornersNode.get("leftBottom");
            JsonNode rightTopNode = locationCornersNode.get("rightTop");
            // Both corner objects must be present; asDouble parses numeric text and turns any
            // other non-numeric coordinate into 0.0.
            Location leftBottomCorner = new Location(leftBottomNode.get("longitude").asDouble(), leftBottomNode.get("latitude").asDouble());
            Location rightTopCorner = new Location(rightTopNode.get("longitude").asDouble(), rightTopNode.get("latitude").asDouble());
            area = new LocationArea(leftBottomCorner, rightTopCorner);
        }
        return area;
    }
}
