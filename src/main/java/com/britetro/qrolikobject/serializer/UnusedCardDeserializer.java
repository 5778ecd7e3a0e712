/*
 * Reads one card object twice: the whole node is bound to Card, its "id" field is read on its own,
 * and the two are wrapped in an UnusedCard.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UnusedCard;

import java.io.IOException;

public class UnusedCardDeserializer extends StdDeserializer<UnusedCard> {

    public UnusedCardDeserializer() {
        super(UnusedCard.class);
    }

    @Override
    public UnusedCard deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        // Parsing into a tree first lets the same JSON feed both readValue and the direct id
        // lookup, which one pass over the parser could not do.
        JsonNode node = om.readTree(p);
        Card card = om.readValue(om.treeAsTokens(node), Card.class);
        UnusedCard unusedCard = new UnusedCard(node.get("id").asLong(), card);

        return unusedCard;
    }
}
