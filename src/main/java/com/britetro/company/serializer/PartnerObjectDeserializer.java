/*
 * Converts a partner page response into a PageObject of UserCard, reading page, count and pageSize
 * from data and one card per element of data.list. Each element's class comes from
 * getUserCardClass, which PartnerInfoDeserializer also calls, and the element is parsed as that
 * class with a new default ObjectMapper.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.card.BonusUserCard;
import com.britetro.qrolikobject.card.DiscountUserCard;
import com.britetro.qrolikobject.card.UnusedCard;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class PartnerObjectDeserializer extends StdDeserializer<PageObject> {
    public PartnerObjectDeserializer() {
        super(PageObject.class);
    }

    @Override
    public PageObject<UserCard> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.<JsonNode>readTree(jp);
        JsonNode data = rootNode.get("data");
        // The sent page number is made zero-based, so page 1 becomes 0.
        int page = data.get("page").asInt() - 1;
        int count = data.get("count").asInt();
        int pageSize = data.get("pageSize").asInt();
        JsonNode listNode = data.get("list");
        Iterator<JsonNode> listNodeIterator = listNode.iterator();
        ArrayList<UserCard> partners = new ArrayList<>();

        while(listNodeIterator.hasNext()) {
            JsonNode partnerNode = listNodeIterator.next();
            Class<? extends UserCard> c = getUserCardClass(partnerNode);
            JsonNode parseNode;

            // A partner with cards is parsed from its first userCards entry only. Later entries
            // are ignored, and unlike PartnerInfoDeserializer, the partner's own fields are not
            // attached as a card field.
            if (c != UnusedCard.class) {
                parseNode = partnerNode.get("userCards").get(0);
            } else {
                parseNode = partnerNode;
            }

            UserCard partner = om.readValue(om.treeAsTokens(parseNode), c);
            partners.add(partner);
        }

        return new PageObject<>(page, count, pageSize, partners);
    }

    /**
     * A missing, JSON null or empty userCards gives UnusedCard. Otherwise, isBonusCard reading as
     * true gives BonusUserCard and anything else gives DiscountUserCard. For example, userCards
     * [{...}] with isBonusCard false gives DiscountUserCard.
     */
    public static Class<? extends UserCard> getUserCardClass(JsonNode dataNode) {
        JsonNode userCardsNode = dataNode.get("userCards");
        Class c;

        if (userCardsNode == null || userCardsNode.isNull() || userCardsNode.size() == 0) {
            c = UnusedCard.class;
        } else {
            boolean isBonusCard = dataNode.get("isBonusCard").asBoolean();
            c = isBonusCard ? BonusUserCard.class : DiscountUserCard.class;
        }

        return c;
    }
}
