/*
 * Turns one user-object entry into a UserObject by reshaping it before binding. The numeric
 * object_type picks a key name. The objectModel fields form the new root, which gets "type" and
 * the companyObjectModel subtree under that key, with the entry's company nested inside it. The
 * result is then bound with UserObjectTypeMixIn registered. Unknown types return null.
 */
package com.britetro.qrolikobject.serializer;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.britetro.qrolikobject.UserObject;

import java.io.IOException;

public class UserBonusDeserializer extends StdDeserializer<UserObject> {

    protected UserBonusDeserializer ()
    {
        super(UserObject.class);
    }

    @Override
    public UserObject deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode jn = om.readTree(jp);
        int type = jn.get("object_type").asInt();
        JsonNode objectModelNode = jn.get("objectModel");
        String companyObjectNodeName = null;
        // Only 1, 3, 4 and 18 are mapped. For example, object_type 4 gives a root like
        // {objectModel fields, "type":4, "gift":{companyObjectModel fields, "company":{...}}}.
        switch (type)
        {
            case 1: //coupon
                companyObjectNodeName = "coupon";
                break;

            case 3: //certificate
                companyObjectNodeName = "certificate";
                break;

            case 4: //gift
                companyObjectNodeName = "gift";
                break;

            case 18: //abonnement
                companyObjectNodeName = "abonnement";
                break;

            default:
                break;
        }

        UserObject res = null;

        if (!TextUtils.isEmpty(companyObjectNodeName)) {
            // The cast needs objectModel to be a JSON object.
            ObjectNode rootNode = (ObjectNode)om.valueToTree(objectModelNode);
            rootNode.put("type", type);

            rootNode.set(companyObjectNodeName, jn.get("companyObjectModel"));

            JsonNode companyNode = jn.get("company");
            // with returns the object stored under the key. A missing company becomes an explicit
            // JSON null instead of being left out.
            rootNode.with(companyObjectNodeName)
                    .set("company", companyNode == null ? rootNode.nullNode() : companyNode);

            // The mix-in is registered on this local mapper just before binding, so it affects
            // only this conversion.
            om.addMixIn(UserObject.class, UserObjectTypeMixIn.class);

            res = om.readValue(om.treeAsTokens(rootNode), UserObject.class);
        }

        return res;
    }
}
