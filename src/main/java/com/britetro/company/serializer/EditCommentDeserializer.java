/*
 * Returns the edited Comment from data.comment paired with the Company from data.company, with the
 * company as the first element.
 */
package com.britetro.company.serializer;

import android.support.v4.util.Pair;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.company.Comment;
import com.britetro.qrolikobject.serializer.BaseDeserializer;
import com.britetro.simpleobject.Company;

import java.io.IOException;

public class EditCommentDeserializer extends BaseDeserializer<Pair<Company, Comment>> {
    public EditCommentDeserializer() {
        super(Pair.class);
    }

    @Override
    public Pair<Company, Comment> deserializeDataNode(JsonNode dataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        Comment comment = om.readValue(om.treeAsTokens(dataNode.get("comment")), Comment.class);
        // Only a "company" key directly inside data is used; nested ones are ignored.
        JsonNode companyNode = dataNode.get("company");
        Company company = null;

        // The company is optional: a missing key or JSON null leaves it null in the pair, while
        // the comment is always converted and must be present.
        if(companyNode != null && !companyNode.isNull()) {
            company = om.readValue(om.treeAsTokens(companyNode), Company.class);
        }

        return new Pair<>(company, comment);
    }
}
