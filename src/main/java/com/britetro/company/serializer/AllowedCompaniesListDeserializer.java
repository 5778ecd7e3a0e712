/*
 * Turns a response shaped as data.list, an array of company objects, into a List of Company,
 * converting each element separately and keeping the array order; an empty array gives an empty
 * list.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Company;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllowedCompaniesListDeserializer extends StdDeserializer<List<Company>> {
    public AllowedCompaniesListDeserializer() {
        super(List.class);
    }

    @Override
    public List<Company> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        List<Company> companies = new ArrayList<>();
        // A new ObjectMapper with default settings parses the tree, so settings of the mapper that
        // called this deserializer do not apply; data and list must both be present.
        JsonNode listNode = om.<JsonNode>readTree(p).get("data").get("list");

        for(JsonNode cNode : listNode) {
            companies.add(om.<Company>readValue(om.treeAsTokens(cNode), Company.class));
        }

        return companies;
    }
}
