/*
 * Pulls the UserGift out of a response's data node: the object stored under the "userGift" key is
 * turned back into a token stream and bound to UserGift by the supplied mapper.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.UserGift;

import java.io.IOException;

public class UserGiftDeserializer extends BaseDeserializer<UserGift> {

    public UserGiftDeserializer() {
        super(UserGift.class);
    }

    @Override
    public UserGift deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        return om.readValue(om.treeAsTokens(dataNode.get("userGift")), UserGift.class);
    }
}
