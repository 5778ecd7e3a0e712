/*
 * Shared base for deserializers whose responses wrap the payload in a "data" field: it reads the
 * whole tree, extracts that field and hands it to the subclass.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public abstract class BaseDeserializer<T> extends StdDeserializer<T>
{
    public BaseDeserializer(Class<?> vc)
    {
        super(vc);
    }

    @Override
    public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(jp);
        // Null when the response has no data key; subclasses receive it as is and must handle that
        // case.
        JsonNode dataNode = rootNode.get("data");
        return deserializeDataNode(dataNode, om);
    }

    /**
     * Also receives the mapper so subclasses can bind the subtree to their own types.
     */
    public abstract T deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException;
}
