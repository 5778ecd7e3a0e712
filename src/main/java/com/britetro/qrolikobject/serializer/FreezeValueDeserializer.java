/*
 * Implements BaseDeserializer's deserializeDataNode hook for UserSubscription.FreezeValue, binding
 * the node it is given with the mapper it is given.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.subscription.UserSubscription;

import java.io.IOException;

public class FreezeValueDeserializer extends BaseDeserializer<UserSubscription.FreezeValue> {

    public FreezeValueDeserializer ()
    {
        super(UserSubscription.FreezeValue.class);
    }

    @Override
    public UserSubscription.FreezeValue deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // No child is picked out, unlike the certificate and coupon variants, so the node's own
        // fields map onto FreezeValue.
        return om.readValue(om.treeAsTokens(dataNode), UserSubscription.FreezeValue.class);
    }
}
