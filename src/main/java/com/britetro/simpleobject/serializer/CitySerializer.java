/*
 * Writes a City as an object with id, latitude, longitude and name, then nests its area under
 * location_corners by calling LocationAreaSerializer directly; the keys are the ones
 * CityDeserializer reads back.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.britetro.simpleobject.place.City;

import java.io.IOException;

public class CitySerializer extends StdSerializer<City> {

    public CitySerializer(){
        super(City.class);
    }

    @Override
    public void serialize(City value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        jgen.writeNumberField("id", value.id);
        jgen.writeNumberField("latitude", value.latitude);
        jgen.writeNumberField("longitude", value.longitude);
        jgen.writeStringField("name", value.name);
        // For a city without an area, LocationAreaSerializer writes JSON null here, and
        // CityDeserializer turns that back into a City built without corners.
        jgen.writeFieldName("location_corners");
        (new LocationAreaSerializer()).serialize(value.getLocationArea(), jgen, provider);
        jgen.writeEndObject();
    }
}
