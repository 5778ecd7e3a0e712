/*
 * Implements BaseDeserializer's deserializeDataNode hook for UserCoupon, binding only the
 * "userCoupon" child of the node it is given.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.UserCoupon;

import java.io.IOException;

public class UserCouponDeserializer extends BaseDeserializer<UserCoupon> {

    public UserCouponDeserializer ()
    {
        super(UserCoupon.class);
    }

    @Override
    public UserCoupon deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // Fields next to userCoupon in the given node play no part in the result.
        JsonNode objectNode = dataNode.get("userCoupon");
        return om.readValue(om.treeAsTokens(objectNode), UserCoupon.class);
    }
}
