/*
 * Builds a map from comment id to Comment.UserActivity out of data.likes, giving every entry the
 * same comment_exists flag read from data.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.company.Comment;
import com.britetro.qrolikobject.serializer.BaseDeserializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CompanyCommentUserActivityMapDeserializer extends BaseDeserializer<Map<Long, Comment.UserActivity>> {
    public CompanyCommentUserActivityMapDeserializer() {
        super(Map.class);
    }

    @Override
    public Map<Long, Comment.UserActivity> deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        Map<Long, Comment.UserActivity> res = new HashMap<>();
        boolean commentExists = dataNode.get("comment_exists").asBoolean(false);
        JsonNode likesArray = dataNode.get("likes");

        // A missing, null, non-array or empty likes value returns the empty map, so callers get an
        // empty map rather than null.
        if (likesArray == null || likesArray.isNull() || !likesArray.isArray() || likesArray.size() <= 0) {
            return res;
        }

        for(JsonNode likeActivityNode : likesArray) {
            long commentId = likeActivityNode.get("comment_id").asLong(0);

            // Entries whose comment_id reads as zero or negative are skipped, including
            // non-numeric text that asLong(0) turns into 0. A later entry with the same id
            // replaces an earlier one. For example [{comment_id: 5, like: true}, {comment_id: 0}]
            // gives one entry for 5 with like true.
            if(commentId <= 0) {
                continue;
            }

            res.put(commentId, new Comment.UserActivity(commentId, commentExists, likeActivityNode.get("like").asBoolean(false)));
        }

        return res;
    }
}
