/*
 * Implements BaseDeserializer's deserializeDataNode hook for UserCertificate, picking out the
 * node's "userCertificate" child and binding only that.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.UserCertificate;

import java.io.IOException;

public class UserCertificateDeserializer extends BaseDeserializer<UserCertificate> {

    public UserCertificateDeserializer() {
        super(UserCertificate.class);
    }

    @Override
    public UserCertificate deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // Fields next to userCertificate in the given node play no part in the result.
        JsonNode objectNode = dataNode.get("userCertificate");
        return om.readValue(om.treeAsTokens(objectNode), UserCertificate.class);
    }
}
