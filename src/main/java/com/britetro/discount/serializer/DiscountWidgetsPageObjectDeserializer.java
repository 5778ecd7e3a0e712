/*
 * Converts a paged response into a PageObject of CompanyObjectWidget entries, and the data node
 * must exist. If data has a non-null list, each element is bound through a fresh ObjectMapper and
 * the page carries data.isLastPage; otherwise PageObject.empty() is returned. Unlike the Discount
 * page deserializer, an empty but non-null list still takes its flag from isLastPage instead of
 * assuming the last page.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscountWidgetsPageObjectDeserializer extends StdDeserializer<PageObject<Discount.CompanyObjectWidget<? extends CompanyObject>>> {

    public DiscountWidgetsPageObjectDeserializer() {
        super(PageObject.class);
    }

    @Override
    public PageObject<Discount.CompanyObjectWidget<? extends CompanyObject>> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode tree = om.readTree(p);
        JsonNode dataNode = tree.get("data");
        PageObject object;
        if(dataNode.hasNonNull("list")){
            JsonNode listNode = dataNode.get("list");
            // This is read before the size check, so isLastPage must be present even when the list
            // is empty.
            boolean isLastPage = dataNode.get("isLastPage").asBoolean();
            List<Discount.CompanyObjectWidget<? extends CompanyObject>> objects = new ArrayList<>();
            if(listNode.size() > 0){
                Iterator<JsonNode> iterator = listNode.iterator();
                while (iterator.hasNext()){
                    // The raw class literal is used because a generic class literal cannot be
                    // written; each result is added unchecked to the wildcard-typed list.
                    objects.add(om.readValue(om.treeAsTokens(iterator.next()), Discount.CompanyObjectWidget.class));
                }
            }
            object = new PageObject<>(objects, isLastPage);
        } else {
            object = PageObject.empty();
        }
        return object;
    }
}
