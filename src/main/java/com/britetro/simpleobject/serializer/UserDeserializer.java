/*
 * Builds a User from JSON in two stages. The required identity fields are read first. Avatars and
 * profile details are read next, inside a try block that swallows any failure, so a partly filled
 * User is returned instead of an error. Several keys accept a get-prefixed alias, and the
 * profile's option lists are turned into string maps by parseValuesList. The plain keys match what
 * UserSerializer writes.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.simpleobject.User;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class UserDeserializer extends StdDeserializer<User> {

    public UserDeserializer() {
        super(User.class);
    }

    @Override
    public User deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode res = om.readTree(jp);
        JsonNode phoneViewNode = res.get("phoneView");
        String phoneView;
        // The identity keys fall back to their get-prefixed alias when the plain key is absent.
        // These reads sit outside the try, so a failure here reaches the caller.
        if (phoneViewNode == null)
            phoneView = res.get("getPhoneView").asText();
        else
            phoneView = phoneViewNode.asText();
        JsonNode fullNameNode;
        if (res.get("fullName") == null)
            fullNameNode = res.get("getFullName");
        else
            fullNameNode = res.get("fullName");
        User user = new User(res.get("id").asLong(), phoneView, fullNameNode.asText());

        // From here on any exception ends parsing silently; fields set before the failure keep
        // their values and the rest keep whatever the User constructor gave them.
        try {
            JsonNode userProfileNode = res.get("userProfile");
            JsonNode avatarNode;
            if (res.get("avatar") == null)
                avatarNode = res.get("getAvatar");
            else
                avatarNode = res.get("avatar");
            // JSON null becomes a Java null URL instead of the text "null" that asText would give.
            user.setPreviewAvatarUrl(avatarNode.isNull() ? null : avatarNode.asText());

            JsonNode bigAvatarNode = res.get("avatarBig");
            if (bigAvatarNode == null)
                bigAvatarNode = res.get("getAvatarBig");
            user.setAvatarUrl(bigAvatarNode.isNull() ? null : bigAvatarNode.asText());
            // Without a profile the user carries only identity and avatar fields.
            if (userProfileNode == null || userProfileNode.isNull())
                return user;
            user.setFirstName(userProfileNode.get("name").asText(""));
            user.setLastName(userProfileNode.get("surname").asText(""));
            // Any exception while binding the city, including a missing city key, only clears the
            // city; the remaining profile fields are still read.
            try {
                user.setCity(om.readValue(om.treeAsTokens(userProfileNode.get("city")), City.class));
            }
            catch (Exception e) {
                user.setCity(null);
            }
            JsonNode countryNode = userProfileNode.get("country");
            if (countryNode == null || countryNode.isNull())
                user.setCountry(null);
            else {
                // Country is built by hand from id and name rather than through the mapper.
                Country country = new Country();
                country.id = countryNode.get("id").asInt();
                country.name = countryNode.get("name").asText();
                user.setCountry(country);
            }
            user.setStreet(userProfileNode.get("street").asText(""));
            user.setHouse(userProfileNode.get("house").asText(""));

            // The numeric profile codes use asInt, so JSON null or non-numeric text becomes 0.
            user.setBirthDay(userProfileNode.get("birth_day").asInt());
            user.setBirthMonth(userProfileNode.get("birth_month").asInt());
            user.setBirthYear(userProfileNode.get("birth_year").asInt());
            user.setEducation(userProfileNode.get("education").asInt());
            user.setMaritalStatus(userProfileNode.get("marital_status").asInt());
            user.setBusyness(userProfileNode.get("busyness").asInt());
            user.setHaveChildren(userProfileNode.get("have_children").asInt());
            user.setSex(userProfileNode.get("sex").asInt());

            // Each option list may arrive as an object or as an array; parseValuesList handles
            // both shapes.
            JsonNode listNode = userProfileNode.get("educationList");
            user.educationList = parseValuesList(om, listNode);
            listNode = userProfileNode.get("maritalStatusList");
            user.maritalStatusList = parseValuesList(om, listNode);
            listNode = userProfileNode.get("busynessList");
            user.busynessList = parseValuesList(om, listNode);
            listNode = userProfileNode.get("sexList");
            user.sexList = parseValuesList(om, listNode);
            listNode = userProfileNode.get("haveChildrenList");
            user.haveChildrenList = parseValuesList(om, listNode);
        }
        catch (Exception e) {
        }
        return user;
    }

    /**
     * Converts an option-list node into a map by trying shapes in turn. An object binds directly.
     * An array becomes index keys, e.g. ["single","married"] gives {"0":"single","1":"married"}.
     * When neither binding works, the result is an empty map.
     */
    private static HashMap<String, String> parseValuesList(ObjectMapper mapper, JsonNode jsonNode) {
        HashMap map;
        try {
            map = mapper.treeToValue(jsonNode, HashMap.class);
        } catch (JsonProcessingException e) {
            try {
                ArrayList<String> values = mapper.treeToValue(jsonNode, ArrayList.class);
                // Keys are element positions written as decimal strings, so the original order can
                // be recovered by index.
                int l = values.size();
                HashMap<String, String> result = new HashMap<>();
                for (int i = 0; i < l; i++)
                    result.put(String.valueOf(i), values.get(i));
                map = result;
            }
            catch (JsonProcessingException e1) {
                map = new HashMap<>();
            }
        }
        return map;
    }
}
