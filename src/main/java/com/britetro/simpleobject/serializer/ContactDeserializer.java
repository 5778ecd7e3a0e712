/*
 * Converts a contact JSON object into a Contact in three steps. First come position, identity and
 * address fields. Then comes a phone list that may arrive either as objects or as paired
 * one-element arrays. Last, the social_info map is copied key by key. Optional text fields become
 * an empty string when they hold JSON null.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.Phone;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactDeserializer extends StdDeserializer<Contact> {

    public ContactDeserializer() {
        super(Contact.class);
    }

    @Override
    public Contact deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode res = om.readTree(p);

        // Location takes longitude before latitude, the same argument order
        // LocationAreaDeserializer uses.
        Location location = new Location(res.get("longitude").asDouble(), res.get("latitude").asDouble());
        Contact contact = new Contact(res.get("id").asLong(), res.get("name").asText(), res.get("address").asText(""), res.get("city_name").asText(""), location);
        contact.setEmail(res.get("email").asText(""));
        contact.setSubway(res.get("metro").asText(""));
        contact.setSite(res.get("site").asText(""));
        contact.setWorkTime(res.get("work_time").asText(""));

        JsonNode phonesNode = res.get("phones");
        // Phones are set only for a non-empty array or object; otherwise setPhones is never called
        // and the contact keeps what its constructor gave it.
        if (phonesNode != null && !phonesNode.isNull() && phonesNode.isContainerNode() && phonesNode.size() > 0) {
            List<Phone> phones = new ArrayList<>();
            String descr, number;
            int nextIndex;
            int i = 0;
            // The counter i is advanced only in the array branch, so skipped empty elements and
            // object elements leave it unchanged.
            for (JsonNode pNode : phonesNode) {
                if (pNode.size() <= 0)
                    continue;
                if (pNode.isArray()) { // arrays come in pairs: number, then description
                    // Array elements are read two at a time by position: for
                    // [["123"],["home"],["456"],["work"]], i=0 pairs "123" with "home" and moves
                    // to 1, and i=1 is skipped to 2. Then i=2 pairs "456" with "work", giving two
                    // phones.
                    if (i % 2 == 1) {
                        i++;
                        continue;
                    }
                    nextIndex = i + 1;
                    number = phonesNode.path(i).path(0).asText("");
                    descr = phonesNode.path(nextIndex).path(0).asText("");
                    i = nextIndex;
                } else {
                    // In the object form each element carries its own phone and description keys.
                    number = pNode.get("phone").asText("");
                    descr = pNode.get("description").asText("");
                }
                phones.add(new Phone(number, descr));
            }
            contact.setPhones(phones);
        }

        // Each social_info field becomes one entry, with its value taken as text.
        if (res.hasNonNull("social_info")) {
            JsonNode infoNode = res.get("social_info");
            Iterator<String> fields = infoNode.fieldNames();
            while (fields.hasNext()) {
                String key = fields.next();
                contact.addSocialInfo(key, infoNode.get(key).asText());
            }
        }
        return contact;
    }
}
