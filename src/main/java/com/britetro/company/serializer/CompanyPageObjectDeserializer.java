/*
 * Converts a company page response into a PageObject built from the companies in data.list and the
 * isLastPage flag from data. It uses the PageObject constructor that takes a list and that flag,
 * not page numbers.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Company;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;

public class CompanyPageObjectDeserializer extends StdDeserializer<PageObject<Company>> {
    public CompanyPageObjectDeserializer() {
        super(PageObject.class);
    }

    @Override
    public PageObject<Company> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode dataNode = om.<JsonNode>readTree(p).get("data");
        boolean isLastPage = dataNode.get("isLastPage").asBoolean();
        ArrayList<Company> companies = new ArrayList<>();
        JsonNode listNode = dataNode.get("list");

        // A missing or empty list leaves companies empty, so the result still carries isLastPage;
        // data itself and its isLastPage key must be present.
        if (listNode != null && listNode.size() > 0) {
            for (JsonNode companyNode : listNode) {
                companies.add(om.<Company>readValue(om.treeAsTokens(companyNode), Company.class));
            }
        }

        return new PageObject<>(companies, isLastPage);
    }
}
