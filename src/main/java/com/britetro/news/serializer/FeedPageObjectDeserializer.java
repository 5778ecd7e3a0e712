/*
 * Parses a feed page response of the form {"data":{"list":[...],"isLastPage":bool}} into a
 * PageObject. Each list element is bound as a FeedItem, which its class annotation sends through
 * FeedDeserializer. Items keep the order they have in the response, and an empty list gives an
 * empty page.
 */
package com.britetro.news.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.news.FeedItem;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;

public class FeedPageObjectDeserializer extends StdDeserializer<PageObject<FeedItem>> {

    public FeedPageObjectDeserializer() {
        super(PageObject.class);
    }

    @Override
    public PageObject<FeedItem> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final ObjectMapper om = new ObjectMapper();
        final JsonNode dataNode = ((JsonNode) om.readTree(p)).get("data");
        final JsonNode feedNode = dataNode.get("list");
        // asBoolean gives false unless the value reads as true, so a non-boolean value marks the
        // page as not the last.
        final boolean isLastPage = dataNode.get("isLastPage").asBoolean();
        final ArrayList<FeedItem> items = new ArrayList<>();
        for (JsonNode feed : feedNode) {
            // One element with an unknown feed type throws, and the whole page fails with it.
            items.add(om.readValue(om.treeAsTokens(feed), FeedItem.class));
        }
        return new PageObject<>(items, isLastPage);
    }
}
