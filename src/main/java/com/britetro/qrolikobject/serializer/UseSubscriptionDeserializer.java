/*
 * Implements BaseDeserializer's deserializeDataNode hook for UserSubscription.UseValue, binding
 * the node it is given with the mapper it is given.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.subscription.UserSubscription;

import java.io.IOException;

public class UseSubscriptionDeserializer extends BaseDeserializer<UserSubscription.UseValue> {

    public UseSubscriptionDeserializer ()
    {
        super(UserSubscription.UseValue.class);
    }

    @Override
    public UserSubscription.UseValue deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // No child is picked out, so the node's own fields map onto UseValue, just as the freeze
        // variant does.
        return om.readValue(om.treeAsTokens(dataNode), UserSubscription.UseValue.class);
    }
}
