/*
 * Reads a whole JSON response into a tree and binds only its "data" object to
 * BonusUserCard.DecreaseResult. Any other fields next to "data" are dropped.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.card.BonusUserCard;

import java.io.IOException;

public class DecreaseAccrualBalanceDeserializer extends StdDeserializer<BonusUserCard.DecreaseResult> {

    public DecreaseAccrualBalanceDeserializer ()
    {
        super(BonusUserCard.DecreaseResult.class);
    }

    @Override
    public BonusUserCard.DecreaseResult deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode tree = om.readTree(jp);
        JsonNode dataNode = tree.get("data");

        // treeAsTokens replays the "data" subtree as a token stream, so readValue can bind it as
        // if it were a standalone document.
        return om.readValue(om.treeAsTokens(dataNode), BonusUserCard.DecreaseResult.class);
    }
}
