/*
 * Builds a company object widget from one widget JSON object: required id, name, object type and
 * receive fields, plus optional receive ability, price, currency, nested company object and
 * discount id. The nested object's concrete class is chosen from the widget's object type through
 * ObjectClassFactory.
 */
package com.britetro.discount.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.ObjectClassFactory;
import com.britetro.simpleobject.Currency;

import java.io.IOException;

public class CompanyObjectWidgetDeserializer extends StdDeserializer<Discount.CompanyObjectWidget<?>> {

    public CompanyObjectWidgetDeserializer() {
        super(Discount.CompanyObjectWidget.class);
    }

    @Override
    public Discount.CompanyObjectWidget<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(p);
        // All four fields here must be present; a missing one gives a null node and the call on it
        // throws.
        int objectType = rootNode.get("object_type").asInt();
        String name = rootNode.get("name").asText();
        long id = rootNode.get("id").asLong();
        int receive = rootNode.get("receive").asInt();
        Discount.CompanyObjectWidget.ReceiveAbility receiveAbility;
        if (rootNode.hasNonNull("user_get_ability")) {
            JsonNode abilityNode = rootNode.get("user_get_ability");
            // The ability node is parsed by ReceiveAbilityDeserializer using this method's
            // context.
            receiveAbility = new ReceiveAbilityDeserializer().deserialize(om.treeAsTokens(abilityNode), ctxt);
        } else {
            // A missing or null ability becomes a ReceiveAbility built with three zeros.
            receiveAbility = new Discount.CompanyObjectWidget.ReceiveAbility(0, 0, 0);
        }
        Discount.CompanyObjectWidget<CompanyObject> widget = new Discount.CompanyObjectWidget<>(id, name, receive, objectType, receiveAbility);
        if(rootNode.hasNonNull("cost")) {
            widget.setPrice(rootNode.get("cost").asInt());
        }
        if (rootNode.hasNonNull("currency")) {
            widget.setCurrency(om.readValue(om.treeAsTokens(rootNode.get("currency")), Currency.class));
        }
        if (rootNode.hasNonNull("company_object")) {
            JsonNode coNode = rootNode.get("company_object");
            // The widget's object type picks the class used for "company_object", so the same JSON
            // shape can produce different CompanyObject subclasses.
            Class<? extends CompanyObject> coClass = ObjectClassFactory.getCompanyClassByObjectType(objectType);
            widget.setObject(om.readValue(om.treeAsTokens(coNode), coClass));
        }
        // A missing or null "stock_id" gives 0, and so does one that cannot be read as a number,
        // through the asLong default. receiveDiscountObject sends this value as the discount id.
        widget.setDiscountId(rootNode.hasNonNull("stock_id") ? rootNode.get("stock_id").asLong(0L) : 0L);

        return widget;
    }
}
