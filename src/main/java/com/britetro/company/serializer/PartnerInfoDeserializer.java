/*
 * Reads one partner from data and picks its card class with
 * PartnerObjectDeserializer.getUserCardClass. When the partner has a card it reshapes the JSON
 * first, then parses it and attaches the contacts from data.addresses to the card's company.
 */
package com.britetro.company.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.britetro.qrolikobject.card.UnusedCard;
import com.britetro.qrolikobject.card.UserCard;

import java.io.IOException;

public class PartnerInfoDeserializer extends StdDeserializer<UserCard> {
    public PartnerInfoDeserializer() {
        super(UserCard.class);
    }

    @Override
    public UserCard deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode dataNode = om.<JsonNode>readTree(p).get("data");
        Class<? extends UserCard> c = PartnerObjectDeserializer.getUserCardClass(dataNode);
        JsonNode parseNode;
        ObjectNode rootNode;
        ObjectNode companyNode;

        // For a card, the parsed node is a copy of the first userCards entry plus a card field
        // holding a copy of data without userCards. For example, data {id: 7, addresses: [...],
        // userCards: [{cardId: 3}]} becomes {cardId: 3, card: {id: 7, addresses: [...]}}. Deep
        // copies leave dataNode unchanged.
        if (c != UnusedCard.class) {
            parseNode = dataNode.get("userCards").get(0);
            rootNode = om.createObjectNode();
            rootNode.set("data", parseNode.deepCopy());
            // with("data") returns the copied card object itself, so the outer wrapper is dropped
            // and the card field is added straight onto the copy.
            rootNode = rootNode.with("data");
            companyNode = om.createObjectNode();
            companyNode.set("card", dataNode.deepCopy());
            companyNode.with("card").remove("userCards");
            rootNode.set("card", companyNode.with("card"));
            parseNode = rootNode;
        } else {
            parseNode = dataNode;
        }

        JsonNode addressesNode = dataNode.get("addresses");
        UserCard partner = om.readValue(om.treeAsTokens(parseNode), c);
        // addresses comes from the untouched dataNode and is null when data has no such key.
        partner.getCompanyObject().setContactsFromJson(addressesNode);

        return partner;
    }
}
