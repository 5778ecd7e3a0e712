/*
 * Parses a paged list of user objects. page, count and pageSize come from "data". Each element of
 * data.list is converted by a UserBonusDeserializer and collected, in order, into a PageObject.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.UserObject;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class UserBonusObjectDeserializer extends StdDeserializer<PageObject<UserObject>> {

    public UserBonusObjectDeserializer()
    {
        super(PageObject.class);
    }

    @Override
    public PageObject<UserObject> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();

        JsonNode rootNode = om.readTree(jp);
        JsonNode dataNode = rootNode.get("data");

        int page = dataNode.get("page").asInt();
        int count = dataNode.get("count").asInt();
        int pageSize = dataNode.get("pageSize").asInt();

        // Building it directly works because this class shares its package, where the protected
        // constructor can be reached.
        UserBonusDeserializer bs = new UserBonusDeserializer();
        JsonNode listNode = dataNode.get("list");
        Iterator<JsonNode> listNodeIterator = listNode.iterator();
        ArrayList<UserObject> bonuses = new ArrayList<>();
        while (listNodeIterator.hasNext())
            bonuses.add(bs.deserialize(om.treeAsTokens(listNodeIterator.next()), ctxt));

        return new PageObject<UserObject>(page, count, pageSize, bonuses);
    }
}
