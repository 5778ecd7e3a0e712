/*
 * Answers the location endpoints from the catalog's cities and imitates the outside geocoder's
 * street and house look-up from the fixed STREETS table, keyed by catalog city id.
 */
package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Location and city (server-api.md §8, L1–L2) and the street look-up of the outside geocoder that
 * the profile screen asks (§10, https://geocode-maps.yandex.ru/1.x/?format=json&amp;geocode=...),
 * answered from the catalog's cities and the streets below.
 */
final class LocationApi {
    static final String GEOCODER_HOST = "geocode-maps.yandex.ru";
    /** Results the geocoder gives at most. */
    private static final int GEOCODER_RESULTS = 10;
    /** The streets of the catalog's cities (by city id) with their houses. */
    private static final Map<Long, Map<String, String[]>> STREETS = new HashMap<>();

    static {
        street(1, "Тверская улица", "1", "3", "7", "9", "12", "15");
        street(1, "улица Арбат", "2", "10", "24", "35");
        street(1, "Тверской бульвар", "4", "14", "26");
        street(1, "Мясницкая улица", "15", "24");
        street(2, "Невский проспект", "1", "28", "88", "100");
        street(2, "Литейный проспект", "4", "26");
        street(3, "улица Баумана", "19", "44");
        street(4, "проспект Независимости", "40", "65");
    }

    private static void street(long cityId, String name, String... houses) {
        STREETS.computeIfAbsent(cityId, k -> new LinkedHashMap<>()).put(name, houses);
    }

    private final Catalog catalog;
    /** The city each account was last located in (L1), by account id. */
    private final Map<Long, Long> locatedCity = new HashMap<>();

    LocationApi(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Server s) {
        s.api("PUT", "location/{longitude}/{latitude}", Key.PRIVATE, this::locate);
        s.api("GET", "public/address/search/city", Key.PRIVATE, this::searchCity);
        // The real geocoder requires an apikey query parameter; this stub never reads one.
        s.web(GEOCODER_HOST, "GET", "1.x", this::geocode);
    }

    /** L1: the catalog city whose bounds hold the point; {"city": null} when none does. */
    private Object locate(Request r) {
        double longitude = coordinate(r.path("longitude"), 180);
        double latitude = coordinate(r.path("latitude"), 90);
        JsonNode found = null;
        for (JsonNode c : catalog.list("cities")) {
            JsonNode b = c.path("bounds");
            if (latitude >= b.path("south").asDouble() && latitude <= b.path("north").asDouble()
                    && longitude >= b.path("west").asDouble() && longitude <= b.path("east").asDouble())
                found = c;
        }
        ObjectNode answer = Json.obj();
        if (found == null) {
            answer.set("city", NullNode.getInstance());
            return answer;
        }
        long cityId = found.path("id").asLong();
        locatedCity.put(r.account.id, cityId);
        Log.line("account " + r.account.id + " located in city " + cityId);
        answer.set("city", catalog.cityJson(cityId));
        return answer;
    }

    private static double coordinate(String value, double limit) {
        try {
            double d = Double.parseDouble(value);
            if (Math.abs(d) <= limit)
                return d;
        } catch (NumberFormatException e) {
            // below
        }
        throw ApiError.message(ApiError.INVALID, "Неверные координаты");
    }

    /** L2: the cities of the country whose name begins with the text (any case), by name. */
    private Object searchCity(Request r) {
        String text = r.query("city") == null ? "" : r.query("city").trim().toLowerCase(Locale.ROOT);
        long country;
        try {
            country = Long.parseLong(r.query("country") == null ? "0" : r.query("country"));
        } catch (NumberFormatException e) {
            throw ApiError.field("country", "Неверное значение");
        }
        ArrayNode list = Json.arr();
        if (!text.isEmpty())
            for (JsonNode c : catalog.list("cities"))
                if ((country == 0 || c.path("country_id").asLong() == country)
                        && c.path("name").asText().toLowerCase(Locale.ROOT).startsWith(text))
                    list.add(catalog.cityJson(c.path("id").asLong()));
        ObjectNode answer = Json.obj();
        answer.set("list", list);
        return answer;
    }

    /**
     * The geocoder: "country, city, street" gives the city's streets whose name holds the street's
     * text; "country, city, street, house" the houses of that street that begin with the house's
     * text. Answered in the geocoder's JSON (GeoObjectCollection of featureMember GeoObjects whose
     * AddressDetails carry ThoroughfareName and PremiseNumber), not in the API's envelope.
     */
    private Object geocode(Request r) {
        // The real geocoder also answers format=xml and gives XML when format is absent; here any
        // format but json is an error.
        if (!"json".equals(r.query("format")))
            throw ApiError.message(ApiError.INVALID, "format=json only");
        String request = r.query("geocode") == null ? "" : r.query("geocode");
        // Unlike the real geocoder's free-text search, only the comma-split "country, city,
        // street[, house]" form matches here, and only streets listed in STREETS, so any other
        // request gives an empty featureMember list.
        String[] parts = request.split("\\s*,\\s*", -1);
        ArrayNode members = Json.arr();
        JsonNode city = parts.length >= 3 ? cityNamed(parts[1]) : null;
        Map<String, String[]> streets = city == null ? null : STREETS.get(city.path("id").asLong());
        if (streets != null) {
            String streetText = parts[2].trim().toLowerCase(Locale.ROOT);
            for (Map.Entry<String, String[]> street : streets.entrySet()) {
                // A results query parameter, which the real geocoder honours, is ignored here; the
                // count is always capped at GEOCODER_RESULTS.
                if (members.size() >= GEOCODER_RESULTS)
                    break;
                if (parts.length == 3) {
                    if (!streetText.isEmpty() && street.getKey().toLowerCase(Locale.ROOT).contains(streetText))
                        members.add(geoObject(parts[0], city, street.getKey(), null));
                } else if (parts.length == 4 && street.getKey().equalsIgnoreCase(parts[2].trim())) {
                    for (String house : street.getValue())
                        if (!parts[3].trim().isEmpty() && house.startsWith(parts[3].trim()))
                            members.add(geoObject(parts[0], city, street.getKey(), house));
                }
            }
        }
        ObjectNode root = Json.obj();
        ObjectNode collection = root.putObject("response").putObject("GeoObjectCollection");
        collection.putObject("metaDataProperty").putObject("GeocoderResponseMetaData")
                .put("request", request).put("found", String.valueOf(members.size()))
                .put("results", String.valueOf(GEOCODER_RESULTS));
        collection.set("featureMember", members);
        return Reply.json(200, root);
    }

    private JsonNode cityNamed(String name) {
        for (JsonNode c : catalog.list("cities"))
            if (c.path("name").asText().equalsIgnoreCase(name.trim()))
                return c;
        return null;
    }

    private static ObjectNode geoObject(String country, JsonNode city, String street, String house) {
        String cityName = city.path("name").asText();
        ObjectNode thoroughfare = Json.obj().put("ThoroughfareName", street);
        if (house != null)
            thoroughfare.putObject("Premise").put("PremiseNumber", house);
        ObjectNode locality = Json.obj().put("LocalityName", cityName);
        locality.set("Thoroughfare", thoroughfare);
        ObjectNode countryNode = Json.obj().put("CountryName", country);
        countryNode.set("Locality", locality);
        String name = house == null ? street : street + ", " + house;
        ObjectNode meta = Json.obj().put("kind", house == null ? "street" : "house")
                .put("text", country + ", " + cityName + ", " + name);
        meta.putObject("AddressDetails").set("Country", countryNode);
        ObjectNode geo = Json.obj();
        geo.putObject("metaDataProperty").set("GeocoderMetaData", meta);
        geo.put("name", name).put("description", cityName + ", " + country);
        ObjectNode member = Json.obj();
        member.set("GeoObject", geo);
        return member;
    }
}
