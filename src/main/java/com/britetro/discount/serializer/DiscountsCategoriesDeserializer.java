/*
 * Reads data.list from a response into a list of Category objects, each bound by a fresh
 * ObjectMapper. The result is always a new mutable ArrayList, and it is empty when the list is
 * missing, JSON null or has no elements.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Category;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscountsCategoriesDeserializer extends StdDeserializer<List<Category>> {

    public DiscountsCategoriesDeserializer() {
        // The raw List class is passed because List<Category>.class cannot be written in Java.
        super(List.class);
    }

    @Override
    public List<Category> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode tree = om.readTree(p);
        // Only data must be present; a missing list is handled below, but get on a missing data
        // node returns null and fails here.
        JsonNode listNode = tree.get("data").get("list");
        List<Category> catList = new ArrayList<>();
        if (listNode == null || listNode.isNull() || listNode.size() == 0) {
            return catList;
        }
        Iterator<JsonNode> iterator = listNode.iterator();
        while (iterator.hasNext()) {
            catList.add(om.readValue(om.treeAsTokens(iterator.next()), Category.class));
        }
        return catList;
    }
}
