/*
 * Builds a Discount from either a wrapped response, with the discount under "data"."stock", or a
 * bare discount object. It reads scalar fields with defaults, picks image URLs by fallback, and
 * parses the profit, company and category through Jackson. Widgets are split by type: address
 * widgets are added one by one, and company object widgets are collected only for the first object
 * type seen.
 */
package com.britetro.discount.serializer;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.discount.Discount;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.Company;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiscountDeserializer extends StdDeserializer<Discount> {
    public DiscountDeserializer() {
        super(Discount.class);
    }

    @Override
    public Discount deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.readTree(p);
        JsonNode dataNode;
        // A response carrying "data" is treated as the wrapped form, so "stock" must then exist
        // under it.
        if (rootNode.hasNonNull("data")) {
            dataNode = rootNode.get("data").get("stock");
        } else {
            dataNode = rootNode;
        }
        // "id", "name" and "description" are read without checks, so each must be present.
        long id = dataNode.get("id").asLong();
        String name = dataNode.get("name").asText();

        JsonNode mainImageNode = dataNode.get("image_big");
        String mainImage = null;
        if (mainImageNode != null && !mainImageNode.isNull() && mainImageNode.isObject()) {
            mainImage = mainImageNode.get("url").textValue();
        }
        String previewImage = null;
        if (dataNode.hasNonNull("image_preview")) {
            previewImage = dataNode.get("image_preview").get("url").textValue();
        }
        JsonNode imageNode = dataNode.get("image");
        // The plain "image" URL is used only when no preview URL was found.
        if (TextUtils.isEmpty(previewImage) && imageNode != null && !imageNode.isNull()) {
            previewImage = imageNode.get("url").textValue();
        }
        // The big image falls back to the preview image. With only "image" present, both URLs end
        // up as that image's url.
        mainImage = !TextUtils.isEmpty(mainImage) ? mainImage : previewImage;
        String description = dataNode.get("description").asText();
        long dateBegin;
        // Absent or null dates become 0; they are stored as seconds through the setters.
        if (dataNode.hasNonNull("date_begin")) {
            dateBegin = dataNode.get("date_begin").asLong();
        } else {
            dateBegin = 0;
        }
        long dateEnd;
        if (dataNode.hasNonNull("date_end")) {
            dateEnd = dataNode.get("date_end").asLong();
        } else {
            dateEnd = 0;
        }
        String daysLeftDescr;
        if (dataNode.hasNonNull("days_left")) {
            daysLeftDescr = dataNode.get("days_left").asText();
        } else {
            daysLeftDescr = "";
        }

        Discount discount = new Discount(id);
        discount.setDateBeginSecs(dateBegin);
        discount.setDateEndSecs(dateEnd);
        discount.setDescription(description);
        discount.setName(name);
        discount.setPreviewImageUrl(previewImage);
        discount.setBigImageUrl(mainImage);
        discount.setDaysLeftDescr(daysLeftDescr);
        discount.setGallery(dataNode.get("gallery"));

        // at() returns a missing node rather than null for an absent field, so the defaults 0 and
        // false apply without null checks.
        discount.setDistanceMeters(dataNode.at("/distance").asLong(0));
        discount.setIsFavorite(dataNode.at("/is_favourite").asBoolean(false));

        Discount.Profit profit;
        JsonNode profitNode = dataNode.get("profit");
        // An absent or empty profit object gives Discount.Profit.empty(), so the profit is never
        // null.
        if (profitNode != null && profitNode.size() != 0) {
            profit = om.readValue(om.treeAsTokens(profitNode), Discount.Profit.class);
        } else {
            profit = Discount.Profit.empty();
        }
        discount.setProfit(profit);

        JsonNode widgetsNode = dataNode.get("widgets");
        if (widgetsNode != null && !widgetsNode.isNull() && widgetsNode.size() != 0) {
            List<Discount.CompanyObjectWidget> companyWidgets = null;
            int widgetObjectType = -1;
            // Type 1 widgets are address widgets and type 2 widgets are company object widgets;
            // other types are skipped.
            for (JsonNode wNode : widgetsNode) {
                int widgetType = wNode.get("type").asInt();
                if (widgetType == 1) {
                    Discount.AddressWidget addressWidget = om.readValue(om.treeAsTokens(wNode), Discount.AddressWidget.class);
                    discount.addAddressWidget(addressWidget);
                } else if (widgetType == 2) {
                    int curType = wNode.get("object_type").asInt();
                    // The first type 2 widget fixes the object type to keep. Later widgets of
                    // another type are dropped: object types 5, 5, 7 keep the first two.
                    if (widgetObjectType == -1) {
                        widgetObjectType = curType;
                    }

                    if (curType == widgetObjectType) {
                        if (companyWidgets == null) {
                            companyWidgets = new ArrayList<>();
                        }
                        companyWidgets.add(om.readValue(om.treeAsTokens(wNode), Discount.CompanyObjectWidget.class));
                    }

                }
            }
            // companyWidgets stays null when the list holds no type 2 widgets. The setter is not
            // called at all when "widgets" is missing or empty.
            discount.setCompanyObjectWidgets(companyWidgets);
        }
        // The company stays unset when absent, but getDiscountInfo needs it to load the company
        // contact.
        if (dataNode.hasNonNull("company")) {
            JsonNode companyNode = dataNode.get("company");
            discount.setCompany(om.readValue(om.treeAsTokens(companyNode), Company.class));
        }

        if (dataNode.hasNonNull("category")) {
            JsonNode categoryNode = dataNode.get("category");
            discount.setCategory(om.readValue(om.treeAsTokens(categoryNode), Category.class));
        }

        return discount;
    }
}
