/*
 * Turns one address widget JSON object into a Discount.AddressWidget from its "id" and "name"
 * fields, then hands the raw "addresses" node to the widget to parse its contacts.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;

import java.io.IOException;

public class AddressWidgetDeserializer extends StdDeserializer<Discount.AddressWidget> {

    public AddressWidgetDeserializer() {
        super(Discount.AddressWidget.class);
    }

    @Override
    public Discount.AddressWidget deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(p);
        // "id" and "name" must both be present, because get returns null for a missing field and
        // the call on it would then throw.
        Discount.AddressWidget addressWidget = new Discount.AddressWidget(rootNode.get("id").asLong(), rootNode.get("name").asText());
        addressWidget.setContactsFromJson(rootNode.get("addresses"));
        return addressWidget;
    }
}
