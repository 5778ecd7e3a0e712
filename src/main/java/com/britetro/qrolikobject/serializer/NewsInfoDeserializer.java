/*
 * Implements BaseDeserializer's deserializeDataNode hook for News, binding the whole node it is
 * given with the mapper it is given.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.News;

import java.io.IOException;

public class NewsInfoDeserializer extends BaseDeserializer<News> {

    public NewsInfoDeserializer() {
        super(News.class);
    }

    @Override
    public News deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // No child is selected, so the node's fields map straight onto News.
        return om.readValue(om.treeAsTokens(dataNode), News.class);
    }
}
