/*
 * Turns one feed JSON node into a FeedItem. It supports two shapes: a feed wrapper that holds a
 * nested "feed_object", and a bare news object. The type code picks the class used to parse the
 * wrapped object. An optional "data" envelope is unwrapped first.
 */
package com.britetro.news.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;
import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.News;
import com.britetro.qrolikobject.card.Card;

import java.io.IOException;

public class FeedDeserializer extends StdDeserializer<FeedItem<?>> {

    public FeedDeserializer() {
        super(FeedItem.class);
    }

    @Override
    public FeedItem<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // A fresh mapper is used to read the tree and the nested object.
        final ObjectMapper om = new ObjectMapper();
        JsonNode resNode = om.readTree(p);
        // Responses for a single item may wrap the payload in "data". A page list passes its
        // elements here without that wrapper.
        if (resNode.hasNonNull("data")) resNode = resNode.get("data");
        JsonNode feedObjectNode = resNode.get("feed_object");
        int feedType;
        long id;
        long objectId;
        long publishTimeSecs;
        // Example: {"id":5,"source_type":2,"publish_time":100,"feed_object":{"id":9}} gives feed
        // id 5, object id 9, the Discount type, and 100 s.
        if (feedObjectNode != null) {
            feedType = resNode.get("source_type").asInt();
            publishTimeSecs = resNode.get("publish_time").asLong();
            objectId = feedObjectNode.get("id").asLong();
            id = resNode.get("id").asLong();
        } else {
            // Without feed_object the node is itself a news object. It gets type Britetro, its feed
            // id equals its object id, and a missing inserted time gives 0.
            feedType = FeedItem.FEED_TYPE_BRITETRO;
            feedObjectNode = resNode;
            id = objectId = resNode.get("id").asLong();
            publishTimeSecs = resNode.hasNonNull("inserted") ? resNode.get("inserted").asInt(0) : 0;
        }
        final Class<? extends CompanyObject> objectClass;
        switch (feedType) {
            // Company and Britetro entries are both parsed as News; only the type code stored in
            // the item tells them apart.
            case FeedItem.FEED_TYPE_COMPANY:
                objectClass = News.class;
                break;
            case FeedItem.FEED_TYPE_BRITETRO:
                objectClass = News.class;
                break;
            case FeedItem.FEED_TYPE_DISCOUNT:
                objectClass = Discount.class;
                break;
            case FeedItem.FEED_TYPE_CARD:
                objectClass = Card.class;
                break;
            default:
                objectClass = null;
        }
        // An unknown source_type fails the whole parse as an IOException, and no item is returned.
        if (objectClass == null) throw new IOException("unknown feed type : " + feedType);
        // The chosen node is replayed as tokens, so it can be bound to the concrete subclass
        // chosen above.
        final CompanyObject feedObject = om.readValue(om.treeAsTokens(feedObjectNode), objectClass);
        return new FeedItem<>(id, objectId, feedType, feedObject, publishTimeSecs);
    }
}
