/*
 * Reads the Contact held in data using the parser's own codec rather than a new mapper, so the
 * calling mapper's settings apply.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.place.Contact;

import java.io.IOException;

public class CompanyContactDeserializer extends StdDeserializer<Contact> {
	public CompanyContactDeserializer() {
		super(Contact.class);
	}

	@Override
	public Contact deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		ObjectCodec oc = p.getCodec();
		JsonNode root = oc.readTree(p);
		JsonNode dataNode = root.get("data");

		// A missing or JSON null data returns the shared Contact.EMPTY instance instead of null.
		return dataNode == null || dataNode.isNull() ? Contact.EMPTY : oc.readValue(oc.treeAsTokens(dataNode), Contact.class);
	}
}
