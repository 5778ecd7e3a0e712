/*
 * Reads the "list" array from the data node given by the base deserializer and converts each
 * element into a CategoryType. DiscountService registers it for AbstractList, the type
 * getAllowedObjectsTypes receives and filters.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.discount.CategoryType;
import com.britetro.qrolikobject.serializer.BaseDeserializer;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class AllowedObjectsTypesDeserializer extends BaseDeserializer<AbstractList<CategoryType>> {
    public AllowedObjectsTypesDeserializer() {
        super(List.class);
    }

    @Override
    public AbstractList<CategoryType> deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        JsonNode listNode = dataNode.get("list");
        List<CategoryType> alllowedTypes = new ArrayList<>();

        // A missing, empty or non-container "list" gives an empty list rather than an error.
        if (listNode != null && listNode.size() != 0 && listNode.isContainerNode()) {
            for (JsonNode typeNode : listNode) {
                alllowedTypes.add(om.readValue(om.treeAsTokens(typeNode), CategoryType.class));
            }
        }

        // The cast cannot fail, since ArrayList extends AbstractList.
        return (AbstractList<CategoryType>) alllowedTypes;
    }

}
