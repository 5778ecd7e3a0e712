package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The catalog data, read once from catalog.json: lists of plain records (countries, cities,
 * profile_lists, accounts (seeds of the state), companies, categories, discounts, cards, gifts, news),
 * each record with an "id". The areas turn records into the shapes the client reads.
 */
final class Catalog {
    private final JsonNode root;

    private Catalog(JsonNode root) {
        this.root = root;
    }

    static Catalog load(Path file) throws IOException {
        return new Catalog(Json.M.readTree(Files.readAllBytes(file)));
    }

    /** The records of a section (an empty list when the file has none). */
    Iterable<JsonNode> list(String section) {
        return root.path(section);
    }

    /** The record of a section with that id, or null. */
    JsonNode byId(String section, long id) {
        for (JsonNode n : list(section))
            if (n.path("id").asLong() == id)
                return n;
        return null;
    }

    /** The values of a profile choice ("sex", "education", ...): {"1": "label", ...}. */
    JsonNode profileList(String name) {
        return root.path("profile_lists").path(name);
    }

    /** The country whose phone code begins the phone (digits only), the longest code first; or null. */
    JsonNode countryOfPhone(String phone) {
        JsonNode best = null;
        for (JsonNode c : list("countries")) {
            String code = c.path("phone_code").asText();
            if (phone.startsWith(code) && (best == null || code.length() > best.path("phone_code").asText().length()))
                best = c;
        }
        return best;
    }

    /** A country as the client reads it: {"id", "name"}; JSON null when unknown. */
    JsonNode countryJson(long id) {
        JsonNode c = byId("countries", id);
        if (c == null)
            return NullNode.getInstance();
        return Json.obj().put("id", c.path("id").asInt()).put("name", c.path("name").asText());
    }

    /** A city as the client's CityDeserializer reads it (bounds become location_corners); JSON null when unknown. */
    JsonNode cityJson(long id) {
        JsonNode c = byId("cities", id);
        if (c == null)
            return NullNode.getInstance();
        ObjectNode city = Json.obj().put("id", c.path("id").asInt()).put("name", c.path("name").asText())
                .put("latitude", c.path("latitude").asDouble()).put("longitude", c.path("longitude").asDouble());
        JsonNode b = c.path("bounds");
        ObjectNode corners = city.putObject("location_corners");
        corners.putObject("leftBottom").put("longitude", b.path("west").asDouble()).put("latitude", b.path("south").asDouble());
        corners.putObject("rightTop").put("longitude", b.path("east").asDouble()).put("latitude", b.path("north").asDouble());
        return city;
    }
}
