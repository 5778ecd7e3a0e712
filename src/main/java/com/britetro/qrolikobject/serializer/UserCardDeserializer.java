/*
 * Extracts the user card from a response whose "data" is either an array (its first element is
 * taken) or an object holding "userCard". The isBonusCard flag picks BonusUserCard or
 * DiscountUserCard for binding. The company id is then copied from the card's company object onto
 * the card. An empty or null "data" yields null.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.card.BonusUserCard;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.DiscountUserCard;
import com.britetro.qrolikobject.card.UserCard;

import java.io.IOException;

public class UserCardDeserializer extends StdDeserializer<UserCard> {

    public UserCardDeserializer() {
        super(UserCard.class);
    }

    @Override
    public UserCard deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectMapper om = new ObjectMapper();

        JsonNode jn = om.readTree(jp);
        JsonNode dataNode = jn.get("data");
        UserCard card;
        // size() is 0 for a JSON null as well as for an empty array or object, so all three give a
        // null card.
        if (dataNode.size() != 0 && !dataNode.isNull()) {

            JsonNode userCardNode;
            if (dataNode.isArray())
                userCardNode = dataNode.get(0);
            else
                userCardNode = dataNode.get("userCard");

            boolean isBonusCard = userCardNode.get("isBonusCard").asBoolean();

            // The anonymous TypeReference subclasses pass the concrete card type to readValue.
            card = om.readValue(om.treeAsTokens(userCardNode), isBonusCard ? new TypeReference<BonusUserCard>() {} : new TypeReference<DiscountUserCard>() {});
            Card companyCard = card.getCompanyObject();

            card.setCompanyId(companyCard.getCompany().getId());
        }
        else
            card = null;

        return card;
    }
}
