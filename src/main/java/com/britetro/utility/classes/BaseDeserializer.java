/*
 * Jackson deserializer base that reads the whole input into a tree, keeps the root and its "data"
 * child, and returns null; a subclass can call super.deserialize and then build its result from
 * getDataNode or getRootNode.
 */
package com.britetro.utility.classes;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

@Deprecated
public class BaseDeserializer<T> extends StdDeserializer<T> {

	private final ObjectMapper mObjectMapper = new ObjectMapper();
	/**
	 * Both nodes hold the outcome of the latest deserialize call on this instance and are null
	 * before the first; mDataNode is also null when the root has no "data" field.
	 */
	private JsonNode mRootNode;
	private JsonNode mDataNode;

	public BaseDeserializer(Class<T> tClass) {
		super(tClass);
	}

	@Override public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		mRootNode = mObjectMapper.readTree(p);
		mDataNode = mRootNode.get("data");
		return null;
	}

	public JsonNode getRootNode() {
		return mRootNode;
	}

	public ObjectMapper getObjectMapper() {
		return mObjectMapper;
	}

	public JsonNode getDataNode() {
		return mDataNode;
	}
}
