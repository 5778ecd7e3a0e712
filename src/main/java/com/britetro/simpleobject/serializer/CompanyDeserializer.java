/*
 * Builds a Company from either a bare company object or one wrapped as data.company. It then fills
 * the subscriber count when present, the rate, both avatars, the description and an optional
 * category.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.Company;

import java.io.IOException;

public class CompanyDeserializer extends StdDeserializer<Company> {

    public CompanyDeserializer() {
        super(Company.class);
    }

    @Override
    public Company deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper o = new ObjectMapper();
        JsonNode jn = o.readTree(jp);
        // When a non-null data field exists, every read below uses data.company instead of the
        // root object.
        if (jn.hasNonNull("data"))
            jn = jn.get("data").get("company");
        Company c = new Company(jn.get("id").asLong(), jn.get("name").asText());
        // Only subscribers_count is treated as optional: when it is absent or null the setter is
        // never called, and a non-numeric value becomes 0 through asInt(0).
        if (jn.hasNonNull("subscribers_count"))
            c.setSubscribersCount(jn.get("subscribers_count").asInt(0));

        // The rate is read as a double and narrowed to float, so e.g. 4.123456789 keeps only about
        // seven significant digits.
        c.setRate((float) jn.get("rate").asDouble());
        c.setAvatar(jn.get("originalAvatar").asText());
        c.setSmallAvatar(jn.get("companyAvatar").asText());
        c.setDescription(jn.get("description").asText());
        // An absent categoryObject sets the category to null; a present one is replayed as tokens
        // and bound to Category by the same mapper.
        JsonNode categoryNode = jn.get("categoryObject");
        if (categoryNode == null)
            c.setCategory(null);
        else
            c.setCategory(o.readValue(o.treeAsTokens(categoryNode), Category.class));
        return c;
    }
}
