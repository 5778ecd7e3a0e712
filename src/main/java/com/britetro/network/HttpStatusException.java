/*
 * IOException for a non-success HTTP status that parses the response body into an Error on
 * construction, using a shared Jackson mapper set up with a private deserializer for the server's
 * error format. That deserializer reads error.message as either an object mapping field names to
 * string arrays, or a single text value. getError and getLocalizedMessage then expose the parsed
 * text, and fall back to Error.EMPTY when parsing failed.
 */
package com.britetro.network;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HttpStatusException extends IOException {
	private int mStatusCode;
	private Error mError;

	public HttpStatusException(int code, String reasonPhrase, byte[] content) {
		super(reasonPhrase);
		mStatusCode = code;
		try {
			// A body that is not valid JSON, or that has the wrong shape, ends in the catch below,
			// leaving no parsed error.
			mError = mObjectMapper.readValue(content, Error.class);
		} catch (IOException ioex) {
			Log.d("Britetro_", "error while parse error object : " + ioex.getMessage());
			mError = null;
		}
	}

	public int getStatusCode() {
		return mStatusCode;
	}


	@Override
	public String getLocalizedMessage() {
		return getError().getFirstAvailableError();
	}

	public Error getError() {
		return mError == null ? Error.EMPTY : mError;
	}


	private static class ErrorDeserializer extends StdDeserializer<Error> {

		protected ErrorDeserializer() {
			super(Error.class);
		}

		@Override
		public Error deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			// Expects a body such as {"error":{"message":...}}. A missing or null "error" or
			// "message" node yields Error.EMPTY.
			JsonNode tree = mObjectMapper.readTree(jp);
			JsonNode node = tree.get("error");
			if (node == null || node.isNull()) return Error.EMPTY;
			JsonNode errorMessages = node.get("message");
			if (errorMessages == null || errorMessages.isNull()) return Error.EMPTY;

			// {"message":{"email":["taken"]}} becomes a field error email mapped to ["taken"],
			// while an empty object {} becomes an error with no text and no fields.
			if (errorMessages.isObject()) {
				if (errorMessages.size() > 0) {
					HashMap<String, ArrayList<String>> res = new HashMap<>();
					Iterator<String> fields = errorMessages.fieldNames();
					while (fields.hasNext()) {
						String fieldName = fields.next();
						// Each field's value must be an array of strings. Anything else throws,
						// and the constructor's catch turns that into an empty error.
						ArrayList<String> fieldErrors = mObjectMapper.readValue(mObjectMapper.treeAsTokens(errorMessages.get(fieldName)), new TypeReference<ArrayList<String>>() {});
						res.put(fieldName, fieldErrors);
					}
					return Error.newInstance(null, res);
				} else {
					return new Error();
				}
			}
			// Any non-object node is taken as text, so {"message":"Bad"} gives the simple error
			// "Bad".
			return Error.valueOf(errorMessages.asText());
		}
	}

	/**
	 * Created once in the static initializer, with the nested deserializer registered for Error,
	 * and shared by all instances and the deserializer itself.
	 */
	private static final ObjectMapper mObjectMapper;
	static {
		SimpleModule module = new SimpleModule();
		module.addDeserializer(Error.class, new ErrorDeserializer());
		mObjectMapper = new ObjectMapper();
		mObjectMapper.registerModule(module);
	}
}
