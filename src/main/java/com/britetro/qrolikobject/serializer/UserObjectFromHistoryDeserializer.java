/*
 * Turns one history entry into the matching UserObject subclass. The whole input is read as a
 * tree, the payload is taken from its "data" member, and a numeric type code, read under either of
 * two key spellings, picks the class to bind. Codes 1, 3, 4 and 18 are the same ones
 * UserObjectTypeMixIn maps, and any other code fails with an IOException.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;

import java.io.IOException;

public class UserObjectFromHistoryDeserializer extends StdDeserializer<UserObject> {

    public UserObjectFromHistoryDeserializer() {
        super(UserObject.class);
    }

    @Override
    public UserObject deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        // A fresh ObjectMapper is used, so settings of the mapper that invoked this deserializer
        // do not apply here; the input must have a "data" member or dataNode is null.
        JsonNode dataNode = ((JsonNode) om.readTree(jp)).get("data");

        JsonNode oNode = dataNode.get("object");
        // The payload sits under "object" when that is a non-null object or array; otherwise
        // "objectModel" is used, so {"object":null,"objectModel":{...}} falls through to
        // "objectModel".
        boolean hasObjectNode = oNode != null && !oNode.isNull() && oNode.isContainerNode();
        JsonNode objectNode = hasObjectNode ? oNode : dataNode.get("objectModel");

        int objectType;
        // Prefers "objectType" and falls back to "object_type" when the former is absent or null;
        // asInt also accepts a numeric string such as "4".
        if (dataNode.hasNonNull("objectType")) {
            objectType = dataNode.get("objectType").asInt();
        } else {
            objectType = dataNode.get("object_type").asInt();
        }

        UserObject object;
        switch (objectType) {
            case 1:
                object = om.readValue(om.treeAsTokens(objectNode), UserCoupon.class);
                break;
            case 3:
                object = om.readValue(om.treeAsTokens(objectNode), UserCertificate.class);
                break;
            case 4:
                object = om.readValue(om.treeAsTokens(objectNode), UserGift.class);
                break;
            case 18:
                object = om.readValue(om.treeAsTokens(objectNode), UserSubscription.class);
                break;
            default:
                throw new IOException("unknown object type");
        }

        return object;
    }
}
