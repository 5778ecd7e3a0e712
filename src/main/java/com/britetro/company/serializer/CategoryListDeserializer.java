/*
 * Turns a response shaped as data.list into an ArrayList of Category, converting the elements one
 * by one in array order.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Category;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryListDeserializer extends StdDeserializer<ArrayList<Category>> {
	public CategoryListDeserializer() {
		super(ArrayList.class);
	}

	@Override
	public ArrayList<Category> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		ObjectMapper om = new ObjectMapper();
		ArrayList<Category> res = new ArrayList<>();
		// Both data and list must exist, since get returns null for a missing key and the chained
		// call needs a node; an empty list yields an empty result.
		JsonNode listNode = om.<JsonNode>readTree(p).get("data").get("list");

		for (JsonNode categoryNode : listNode) {
			res.add(om.<Category>readValue(om.treeAsTokens(categoryNode), Category.class));
		}

		return res;
	}
}
