/*
 * Builds the Comment in data.comment. When data.activity is present and not JSON null, it copies
 * activity.like into the comment's liked flag; otherwise the flag stays as parsed.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.company.Comment;
import com.britetro.qrolikobject.serializer.BaseDeserializer;

import java.io.IOException;

public class CommentMarkDeserializer extends BaseDeserializer<Comment> {
    public CommentMarkDeserializer() {
        super(Comment.class);
    }

    @Override
    public Comment deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        JsonNode commentNode = dataNode.get("comment");
        Comment comment = om.readValue(om.treeAsTokens(commentNode), Comment.class);
        JsonNode activityNode = dataNode.get("activity");

        if (activityNode != null && !activityNode.isNull()) {
            // asBoolean(false) gives false when like cannot be read as a boolean.
            comment.setLiked(activityNode.get("like").asBoolean(false));
        }

        return comment;
    }
}
