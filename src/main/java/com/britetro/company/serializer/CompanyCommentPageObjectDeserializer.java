/*
 * Converts the data node of a comment page response into a PageObject of Comment, reading page,
 * count and pageSize from data and each comment from data.list in order.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.company.Comment;
import com.britetro.qrolikobject.serializer.BaseDeserializer;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompanyCommentPageObjectDeserializer extends BaseDeserializer<PageObject<Comment>> {
    public CompanyCommentPageObjectDeserializer() {
        super(PageObject.class);
    }

    @Override
    public PageObject<Comment> deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // A JSON null data node or one with no fields, and below a missing, null or empty list,
        // both give PageObject.empty() rather than a page with zero items.
        if (dataNode.isNull() || dataNode.size() == 0) {
            return PageObject.empty();
        }

        JsonNode listNode = dataNode.get("list");

        if (listNode == null || listNode.isNull() || listNode.size() == 0) {
            return PageObject.empty();
        }

        List<Comment> commentList = new ArrayList<>();
        PageObject<Comment> pageObject;

        for (JsonNode commentNode : listNode) {
            Comment comment = om.readValue(om.treeAsTokens(commentNode), Comment.class);
            commentList.add(comment);
        }

        // page is kept as sent, unlike PartnerObjectDeserializer, which subtracts one; all three
        // keys must be present once the list is non-empty.
        pageObject = new PageObject<>(dataNode.get("page").asInt(),
            dataNode.get("count").asInt(),
            dataNode.get("pageSize").asInt(),
            commentList);

        return pageObject;
    }
}
