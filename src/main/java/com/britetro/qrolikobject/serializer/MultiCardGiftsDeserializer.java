/*
 * Splits a gifts payload into a Pair of user gifts (first) and company gifts (second). deserialize
 * takes the "data" node, getGiftsNode picks the subtree that holds both arrays, and
 * deserializeGifts binds each "userGifts" element to UserGift and each "companyGifts" element to
 * Gift. ReturnGiftDeserializer also calls deserializeGifts directly, on a node it has found
 * itself.
 */
package com.britetro.qrolikobject.serializer;

import android.support.v4.util.Pair;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserGift;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MultiCardGiftsDeserializer extends StdDeserializer<Pair<ArrayList<UserGift>, ArrayList<Gift>>> {

    public MultiCardGiftsDeserializer() {
        super(Pair.class);
    }

    @Override
    public Pair<ArrayList<UserGift>, ArrayList<Gift>> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode tree = om.readTree(jp);
        JsonNode dataNode = tree.get("data");
        return deserializeGifts(getGiftsNode(dataNode));
    }

    /**
     * Hook for subclasses whose arrays are nested deeper. Returning the argument unchanged means
     * the arrays sit directly under "data".
     */
    protected JsonNode getGiftsNode(JsonNode rootNode) {
        return rootNode;
    }

    protected Pair<ArrayList<UserGift>, ArrayList<Gift>> deserializeGifts(JsonNode dataNode) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        ArrayList<UserGift> userGifts = new ArrayList<>();
        JsonNode userGiftsNode = dataNode.get("userGifts");
        // Both keys are iterated, so both must be present. An empty array just gives an empty
        // list, and element order is kept.
        Iterator<JsonNode> userGiftsNodeIterator = userGiftsNode.iterator();
        while (userGiftsNodeIterator.hasNext())
            userGifts.add(om.readValue(om.treeAsTokens(userGiftsNodeIterator.next()), UserGift.class));

        ArrayList<Gift> gifts = new ArrayList<>();
        JsonNode giftsNode = dataNode.get("companyGifts");
        Iterator<JsonNode> giftsNodeIterator = giftsNode.iterator();
        while (giftsNodeIterator.hasNext())
            gifts.add(om.readValue(om.treeAsTokens(giftsNodeIterator.next()), Gift.class));

        return new Pair<>(userGifts, gifts);
    }
}
