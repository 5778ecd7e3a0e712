/*
 * Points the inherited gift parsing at the root node's "gifts" array.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.databind.JsonNode;

public class ActionMultiCardGiftDeserializer extends MultiCardGiftsDeserializer {
    @Override
    protected JsonNode getGiftsNode(JsonNode rootNode) {
        return rootNode.get("gifts");
    }
}
