package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

/** A user's account: phone, password (salted hash) and the profile the settings screen edits. */
final class Account {
    /** The profile's choices: form/JSON field name and the list of its values in the catalog. */
    static final String[] CHOICES = {"sex", "marital_status", "have_children", "education", "busyness"};
    static final String[] CHOICE_LISTS = {"sexList", "maritalStatusList", "haveChildrenList", "educationList", "busynessList"};

    private static final SecureRandom RANDOM = new SecureRandom();

    final long id;
    final String phone;
    private String salt;
    private String passwordHash;
    String name = "";
    String surname = "";
    String street = "";
    String house = "";
    long cityId;
    long countryId;
    int birthDay;
    int birthMonth;
    int birthYear;
    /** The values of CHOICES, in that order. */
    final int[] choices = new int[CHOICES.length];

    Account(long id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        setPassword(password);
    }

    void setPassword(String password) {
        byte[] s = new byte[16];
        RANDOM.nextBytes(s);
        salt = HexFormat.of().formatHex(s);
        passwordHash = hash(password);
    }

    boolean checkPassword(String password) {
        return password != null && MessageDigest.isEqual(
                passwordHash.getBytes(StandardCharsets.US_ASCII), hash(password).getBytes(StandardCharsets.US_ASCII));
    }

    private String hash(String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(sha.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the profile fields that the record names (a seed of catalog.json, same names as the form). */
    void fill(JsonNode r) {
        name = r.path("name").asText(name);
        surname = r.path("surname").asText(surname);
        street = r.path("street").asText(street);
        house = r.path("house").asText(house);
        cityId = r.path("city_id").asLong(cityId);
        countryId = r.path("country_id").asLong(countryId);
        birthDay = r.path("birth_day").asInt(birthDay);
        birthMonth = r.path("birth_month").asInt(birthMonth);
        birthYear = r.path("birth_year").asInt(birthYear);
        for (int i = 0; i < CHOICES.length; i++)
            choices[i] = r.path(CHOICES[i]).asInt(choices[i]);
    }

    String fullName() {
        return (name + " " + surname).trim();
    }

    /** The User shape of the client's UserDeserializer, with the profile. */
    ObjectNode json(Catalog catalog) {
        ObjectNode user = Json.obj().put("id", id).put("phoneView", "+" + phone).put("fullName", fullName())
                .put("avatar", "/images/avatar-" + id + ".png").put("avatarBig", "/images/avatar-" + id + "-big.png");
        ObjectNode p = user.putObject("userProfile");
        p.put("name", name).put("surname", surname).put("street", street).put("house", house);
        p.set("city", catalog.cityJson(cityId));
        p.set("country", catalog.countryJson(countryId));
        p.put("birth_day", birthDay).put("birth_month", birthMonth).put("birth_year", birthYear);
        for (int i = 0; i < CHOICES.length; i++) {
            p.put(CHOICES[i], choices[i]);
            p.set(CHOICE_LISTS[i], catalog.profileList(CHOICES[i]));
        }
        return user;
    }
}
