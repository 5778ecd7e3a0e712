/*
 * Writes a User as pretty-printed JSON, with identity and avatar fields at the top level and
 * personal details nested under userProfile, using the keys UserDeserializer reads. Option lists,
 * city and country are written through writeObjectField, which hands them to the generator's
 * general object serialization rather than to code in this class.
 */
package com.britetro.simpleobject.serializer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.britetro.simpleobject.User;

import java.io.IOException;

public class UserSerializer extends StdSerializer<User> {

    public UserSerializer() {
        super(User.class);
    }

    @Override
    public void serialize(User value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // Pretty printing is set on the generator itself, so it also applies to anything written
        // later with the same generator.
        jgen.useDefaultPrettyPrinter();
        jgen.writeStartObject();
        jgen.writeNumberField("id", value.getId());
        jgen.writeStringField("phoneView", value.getPhoneView());
        // A null avatar URL is written as JSON null, which UserDeserializer turns back into a Java
        // null.
        jgen.writeStringField("avatar", value.getPreviewAvatarUrl());
        jgen.writeStringField("avatarBig", value.getAvatarUrl());
        jgen.writeStringField("fullName", value.getFullName());
        // userProfile stays open until the second-to-last writeEndObject, so city and country end
        // up inside it, where UserDeserializer looks for them.
        jgen.writeObjectFieldStart("userProfile");
        jgen.writeStringField("name", value.getFirstName());
        jgen.writeStringField("surname", value.getLastName());
        jgen.writeStringField("street", value.getStreet());
        jgen.writeStringField("house", value.getHouse());
        // The numeric codes are written unconditionally, so a default 0 is written out and read
        // back as 0.
        jgen.writeNumberField("birth_day", value.getBirthDay());
        jgen.writeNumberField("birth_month", value.getBirthMonth());
        jgen.writeNumberField("birth_year", value.getBirthYear());
        jgen.writeNumberField("education", value.getEducation());
        jgen.writeNumberField("busyness", value.getBusyness());
        jgen.writeNumberField("marital_status", value.getMaritalStatus());
        jgen.writeNumberField("have_children", value.getHaveChildren());
        jgen.writeNumberField("sex", value.getSex());

        jgen.writeObjectField("educationList", value.educationList);
        jgen.writeObjectField("maritalStatusList", value.maritalStatusList);
        jgen.writeObjectField("busynessList", value.busynessList);
        jgen.writeObjectField("sexList", value.sexList);
        jgen.writeObjectField("haveChildrenList", value.haveChildrenList);

        jgen.writeObjectField("city", value.getCity());
        jgen.writeObjectField("country", value.getCountry());
        jgen.writeEndObject();
        jgen.writeEndObject();
    }
}
