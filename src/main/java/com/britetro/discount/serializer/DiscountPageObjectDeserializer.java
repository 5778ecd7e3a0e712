/*
 * Turns a paged response shaped as data.list plus data.isLastPage into a PageObject of Discount
 * items, binding each list element separately with a fresh ObjectMapper. A missing, JSON null or
 * empty list yields an empty page flagged as last. Otherwise the page flag is read from
 * data.isLastPage.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DiscountPageObjectDeserializer extends StdDeserializer<PageObject<Discount>> {
    public DiscountPageObjectDeserializer() {
        super(PageObject.class);
    }

    @Override
    public PageObject<Discount> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // A new mapper is built on each call, so any modules or settings of the mapper that
        // invoked this deserializer are not used for the nested Discount binding.
        ObjectMapper om = new ObjectMapper();
        JsonNode tree = om.readTree(p);
        JsonNode dataNode = tree.get("data");
        JsonNode listNode = dataNode.get("list");
        PageObject object;
        // Only the list is checked here; data itself must be present, since dataNode is
        // dereferenced on the line above.
        if(listNode == null || listNode.isNull() || listNode.size() == 0){
            object = new PageObject<>(Collections.<Discount>emptyList(), true);
        } else {
            Iterator<JsonNode> iterator = listNode.iterator();
            ArrayList<Discount> serviceList = new ArrayList<>();
            while (iterator.hasNext()){
                serviceList.add(om.readValue(om.treeAsTokens(iterator.next()), Discount.class));
            }
            // Non-empty pages need isLastPage inside data, because get returns null when that
            // field is absent.
            object = new PageObject<>(serviceList, dataNode.get("isLastPage").asBoolean());
        }
        return object;
    }
}
