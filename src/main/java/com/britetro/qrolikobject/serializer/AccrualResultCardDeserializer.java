/*
 * Maps the data object of a response onto UserCard.AccrualResult, leaving the envelope unwrapping
 * to BaseDeserializer.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.card.UserCard;

import java.io.IOException;

public class AccrualResultCardDeserializer extends BaseDeserializer<UserCard.AccrualResult> {

    public AccrualResultCardDeserializer() {
        super(UserCard.AccrualResult.class);
    }

    @Override
    public UserCard.AccrualResult deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // Replays the subtree as tokens so the annotations on AccrualResult drive the binding.
        return om.readValue(om.treeAsTokens(dataNode), UserCard.AccrualResult.class);
    }
}
