/*
 * Builds an UpdateInfo from the version-check response. A positive countNewVersions marks a new
 * version and copies version_num and name from lastVersion, while zero or less leaves the
 * no-update defaults. For example, countNewVersions 2 with version_num 57 gives version code 57.
 */
package com.britetro.update;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.serializer.BaseDeserializer;

import java.io.IOException;

public class UpdateInfoDeserializer extends BaseDeserializer<UpdateManager.UpdateInfo>
{
	public UpdateInfoDeserializer()
	{
		super(UpdateManager.UpdateInfo.class);
	}

	@Override
	public UpdateManager.UpdateInfo deserializeDataNode(JsonNode node, ObjectMapper mapper) throws IOException, JsonProcessingException
	{
		UpdateManager.UpdateInfo res = new UpdateManager.UpdateInfo();
		int countOfNewVersions = node.get("countNewVersions").asInt();
		if (countOfNewVersions > 0)
		{
			res.mHaveNewVersion = true;
			JsonNode lastVersionNode = node.get("lastVersion");
			res.mVersionCode = lastVersionNode.get("version_num").asInt();
			res.mVersionName = lastVersionNode.get("name").asText();
		}
		return res;
	}
}
