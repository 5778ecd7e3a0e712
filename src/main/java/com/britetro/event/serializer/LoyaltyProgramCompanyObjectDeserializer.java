/*
 * Reads a "data" object holding a "type" string and a "list" array, and deserializes every list
 * element into the CompanyObject subclass that ObjectClassFactory returns for that type string.
 * The result is an empty list when "list" is missing or null, or when the type is not among the
 * values of ObjectService.SUPPORTED_STR_OBJECT_TYPES.
 */
package com.britetro.event.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.ObjectClassFactory;
import com.britetro.qrolikobject.ObjectService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LoyaltyProgramCompanyObjectDeserializer extends StdDeserializer<Collection<CompanyObject>> {
    public LoyaltyProgramCompanyObjectDeserializer() {
        super(Collection.class);
    }

    @Override
    public Collection<CompanyObject> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        // "data" must be present; if it is absent, get returns null and hasNonNull throws.
        JsonNode dataNode = om.<JsonNode>readTree(p).get("data");
        ArrayList<CompanyObject> res = new ArrayList<>();
        if (dataNode.hasNonNull("list")) {
            JsonNode listNode = dataNode.get("list");

            // Once "list" is present, "type" must also be present; asText would otherwise be
            // called on null.
            String strType = dataNode.get("type").asText();

            if (ObjectService.SUPPORTED_STR_OBJECT_TYPES.values().contains(strType)) {
                Iterator<JsonNode> iterator = listNode.iterator();
                while (iterator.hasNext()) {
                    JsonNode node = iterator.next();

                    ObjectClassFactory coClassFactory = new ObjectClassFactory();

                    // The class depends only on strType, so every element of one response is read
                    // as the same subclass.
                    Class<? extends CompanyObject> coClass = coClassFactory.getCompanyClassByStrObjectType(strType);
                    res.add(om.readValue(om.treeAsTokens(node), coClass));
                }
            }
        }
        return res;
    }
}
