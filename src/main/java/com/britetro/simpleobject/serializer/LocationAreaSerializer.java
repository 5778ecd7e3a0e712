/*
 * Writes a LocationArea as an object holding two nested objects, leftBottom and rightTop, each
 * with longitude then latitude, or writes JSON null when there is no area. CitySerializer calls it
 * directly for location_corners, and LocationAreaDeserializer reads the same shape back.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.britetro.simpleobject.place.Location;
import com.britetro.simpleobject.place.LocationArea;

import java.io.IOException;

public class LocationAreaSerializer extends StdSerializer<LocationArea> {

    public LocationAreaSerializer(){
        super(LocationArea.class);
    }

    @Override
    public void serialize(LocationArea value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // Writing null instead of skipping keeps the enclosing location_corners field valid, since
        // CitySerializer has already written the field name.
        if (value == null)
            jgen.writeNull();
        else {
            jgen.writeStartObject();
            Location leftBottom = value.getLeftBottom();
            // Each writeObjectFieldStart is closed by the writeEndObject after its two numbers;
            // the last writeEndObject closes the outer object opened above.
            jgen.writeObjectFieldStart("leftBottom");
            jgen.writeNumberField("longitude", leftBottom.getLongitude());
            jgen.writeNumberField("latitude", leftBottom.getLatitude());
            jgen.writeEndObject();
            Location rightTop = value.getRightTop();
            jgen.writeObjectFieldStart("rightTop");
            jgen.writeNumberField("longitude", rightTop.getLongitude());
            jgen.writeNumberField("latitude", rightTop.getLatitude());
            jgen.writeEndObject();
            jgen.writeEndObject();
        }
    }
}
