/*
 * Turns a registration response JSON object into CodeRegistration.Data by reading the whole object
 * as a tree and choosing one of three shapes. Without a "data" node it builds an error Data from
 * "error"."message", or from an empty message if there is no "error". With a "data"."errors" node
 * it builds an error Data from the first field error. Otherwise it builds a full Data from the
 * data fields plus an optional alert, advanced data and bound object name.
 */
package com.britetro.multiscan.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.network.Error;

import java.io.IOException;

public class CodeRegistrationDataDeserializer extends StdDeserializer<CodeRegistration.Data> {

	public CodeRegistrationDataDeserializer() {
		super(CodeRegistration.Data.class);
	}

	@Override
	public CodeRegistration.Data deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException,
			JsonProcessingException {
		CodeRegistration.Data data;
		ObjectMapper om = new ObjectMapper();
		JsonNode tree = om.readTree(jp);

		JsonNode d = tree.get("data");
		if(d == null) {
			d = tree.get("error");
			String errorMessage = "";
			if(d != null)
				errorMessage = d.get("message").asText();
			data = new CodeRegistration.Data(new Error(errorMessage));
		} else {
			JsonNode e = d.get("errors");
			if(e != null) {
				Error error = new Error();
				// only the first reported field error is used
				for(JsonNode fieldNode : e) {
					// A field whose value is an array, as in {"code":["Too short","Invalid"]},
					// contributes only its first entry, "Too short".
					if(fieldNode.isArray()) {
						error = new Error(fieldNode.get(0).asText());
					} else {
						error = new Error(fieldNode.asText());
					}
					break;
				}
				data = new CodeRegistration.Data(error);
			} else {
				CodeRegistration.Alert alert = null;
				JsonNode alertNode = d.get("customAlert");
				if(alertNode != null) {
					JsonParser jparser = om.treeAsTokens(alertNode);
					// An explicit JSON null for customAlert leaves alert null instead of mapping
					// it.
					if(!alertNode.isNull())
						alert = om.readValue(jparser, CodeRegistration.Alert.class);
				}

				// All five fields must be present, since get returns null for a missing key and
				// asText or asBoolean on that null would throw.
				data = new CodeRegistration.Data(
						d.
								get("url").
								asText(),
						d.
								get("action").
								asText(),
						d.
								get("registered").
								asBoolean(),
						d.
								get("handlerName").
								asText(),
						d.
								get("repeatRegistrationCurUser").
								asBoolean(),
						alert
				);

				JsonNode advancedData = d.get("advancedData");
				// Null or empty objects are skipped; a non-empty object must carry all three keys.
				if(advancedData != null && !advancedData.isNull() && advancedData.size() > 0) {
					data.setHistoryId(advancedData.get("historyId").asLong());
					data.setObjectId(advancedData.get("objectId").asLong());
					data.setObjectType(advancedData.get("objectType").asInt());
				}

				JsonNode objectData = d.get("boundObjectData");
				if(objectData != null && !objectData.isNull() && objectData.size() > 0) {
					data.setObjectName(objectData.get("name").asText());
				}
			}
		}

		return data;
	}
}
