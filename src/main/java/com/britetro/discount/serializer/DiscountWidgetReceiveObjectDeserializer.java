/*
 * Pulls data.user_get_ability out of a response and hands it to ReceiveAbilityDeserializer,
 * reading the tree with the parser's own codec. When that node is absent or JSON null, a
 * ReceiveAbility built from (0, 0, 0) is returned instead.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;

import java.io.IOException;

public class DiscountWidgetReceiveObjectDeserializer extends StdDeserializer<Discount.CompanyObjectWidget.ReceiveAbility> {

    public DiscountWidgetReceiveObjectDeserializer() {
        super(Discount.CompanyObjectWidget.ReceiveAbility.class);
    }

    @Override
    public Discount.CompanyObjectWidget.ReceiveAbility deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        ObjectCodec oc = jp.getCodec();
        JsonNode root = oc.readTree(jp);
        JsonNode receiveAbilityNode = root.get("data").get("user_get_ability");
        Discount.CompanyObjectWidget.ReceiveAbility receiveAbility;
        // When present, the subtree is turned back into a token stream so the nested deserializer
        // reads it as a standalone document with the same context; root must contain data, since
        // get returns null otherwise.
        if(receiveAbilityNode == null || receiveAbilityNode.isNull())
            receiveAbility = new Discount.CompanyObjectWidget.ReceiveAbility(0, 0, 0);
        else
            receiveAbility = new ReceiveAbilityDeserializer().deserialize(oc.treeAsTokens(receiveAbilityNode), ctxt);
        return receiveAbility;
    }
}
