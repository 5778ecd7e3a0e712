/*
 * Reads data.list as a JSON object whose field names are company ids and whose values are flags,
 * and returns only the ids whose flag reads as true.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CheckFavoriteCompaniesDeserializer extends StdDeserializer<Set<Long>> {
    public CheckFavoriteCompaniesDeserializer() {
        super(Set.class);
    }

    @Override
    public Set<Long> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode listNode = om.<JsonNode>readTree(p).get("data").get("list");
        Iterator<String> fieldNames = listNode.fieldNames();
        Set<Long> res = new HashSet<>();

        // For example {"12": true, "15": false} gives the set {12}; each key that is kept must
        // parse as a long, or Long.parseLong throws NumberFormatException.
        while (fieldNames.hasNext()) {
            String companyIdStr = fieldNames.next();
            boolean isFavorite = listNode.get(companyIdStr).asBoolean();

            if(isFavorite) {
                res.add(Long.parseLong(companyIdStr));
            }
        }

        return res;
    }
}
