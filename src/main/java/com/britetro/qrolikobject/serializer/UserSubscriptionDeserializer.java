/*
 * Pulls the UserSubscription out of a response's data node: the object stored under the
 * "userAbonnement" key is turned back into tokens and bound to UserSubscription with the supplied
 * mapper.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.subscription.UserSubscription;

import java.io.IOException;

public class UserSubscriptionDeserializer extends BaseDeserializer<UserSubscription> {

    public UserSubscriptionDeserializer() {
        super(UserSubscription.class);
    }

    @Override
    public UserSubscription deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        return om.readValue(om.treeAsTokens(dataNode.get("userAbonnement")), UserSubscription.class);
    }
}
