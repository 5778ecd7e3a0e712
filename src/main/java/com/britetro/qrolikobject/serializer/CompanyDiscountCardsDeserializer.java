/*
 * Reads the data array of a response and binds only its first element to a Card, returning null
 * when there is nothing to bind.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.card.Card;

import java.io.IOException;

public class CompanyDiscountCardsDeserializer extends StdDeserializer<Card>
{
    public CompanyDiscountCardsDeserializer()
    {
        super(Card.class);
    }

    @Override
    public Card deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        JsonNode giftsNode = ((JsonNode) om.readTree(jp)).get("data");

        Card card = null;
        // Null when data is absent, JSON null or has no elements; for a three-card array only the
        // first is returned and the others are dropped.
        if (giftsNode != null && !giftsNode.isNull() && giftsNode.size() != 0)
        {
            JsonNode cardJson = giftsNode.get(0);
            card = om.readValue(om.treeAsTokens(cardJson), Card.class);
        }
        return card;
    }
}
