/*
 * Turns the gifts array inside a response's data object into a list of Gift objects, binding each
 * element through a fresh ObjectMapper.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.Gift;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CompanyMultiCardGiftsDeserializer extends StdDeserializer<ArrayList<Gift>>
{
    public CompanyMultiCardGiftsDeserializer()
    {
        // Passes the raw ArrayList class because generic type arguments are erased at runtime.
        super(ArrayList.class);
    }

    @Override
    public ArrayList<Gift> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        // The data key must be present, since get returns null for an absent key and the chained
        // call needs an object.
        JsonNode giftsNode = ((JsonNode) om.readTree(jp)).get("data").get("gifts");

        ArrayList<Gift> res = new ArrayList<>();
        // A missing or JSON-null gifts field yields an empty list rather than null.
        if (giftsNode != null && !giftsNode.isNull())
        {
            Iterator<JsonNode> iterator = giftsNode.iterator();
            while (iterator.hasNext())
            {
                // Each element is bound separately, so list order follows the array order.
                res.add(om.readValue(om.treeAsTokens(iterator.next()), Gift.class));
            }
        }
        return res;
    }
}
