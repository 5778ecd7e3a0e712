/*
 * Parses the "data.list" array into UserObject instances whose class is chosen by the "data.type"
 * string. When an element also has a non-null "company" field, the Company parsed from it is
 * attached to the object's company object. Coupons need two reads of one element: the element
 * itself as a Coupon and its nested "userCoupon" as a UserCoupon, with the Coupon linked as its
 * company object. Types accepted by SUPPORTED_STR_OBJECT_TYPES but missing from the switch, and
 * any unsupported type or absent list, add nothing to the result.
 */
package com.britetro.event.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.Coupon;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserForm;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.simpleobject.Company;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class LoyaltyProgramUserObjectsDeserializer extends StdDeserializer<ArrayList<UserObject>> {
    public LoyaltyProgramUserObjectsDeserializer() {
        super(ArrayList.class);
    }

    @Override
    public ArrayList<UserObject> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode rootNode = om.<JsonNode>readTree(p);
        // "data" must be present, and "type" must be present whenever "list" is non-null.
        JsonNode dataNode = rootNode.get("data");
        ArrayList<UserObject> res = new ArrayList<>();
        // uoClass is reassigned inside each case before use.
        Class<? extends UserObject> uoClass = null;
        if (dataNode.hasNonNull("list")) {
            JsonNode listNode = dataNode.get("list");
            String strType = dataNode.get("type").asText();
            if (ObjectService.SUPPORTED_STR_OBJECT_TYPES.values().contains(strType)) {
                Iterator<JsonNode> iterator = listNode.iterator();
                while (iterator.hasNext()) {
                    JsonNode node = iterator.next();
                    UserObject object = null;
                    // A type that matches no case leaves object null, so that element is skipped
                    // below.
                    switch (strType) {
                        case "coupons" :
                            object = parseUserCoupon(om, node);
                            break;
                        case "certificates" :
                            uoClass = UserCertificate.class;
                            object = parseUserObject(om, uoClass, node);
                            break;
                        case "gifts" :
                            uoClass = UserGift.class;
                            object = parseUserObject(om, uoClass, node);
                            break;
                        case "objectAbonnement" :
                            uoClass = UserSubscription.class;
                            object = parseUserObject(om, uoClass, node);
                            break;
                        case "forms" :
                            uoClass = UserForm.class;
                            object = parseUserObject(om, uoClass, node);
                            break;
                        case "pages" :
                            uoClass = UserHtmlPage.class;
                            object = parseUserObject(om, uoClass, node);
                            break;
                    }
                    if (object != null) {
                        res.add(object);
                        // The company is attached only when the element has a non-null "company"
                        // and the parsed object's company object is non-null; otherwise the field
                        // is ignored.
                        if (node.hasNonNull("company")) {
                            CompanyObject co = object.getCompanyObject();
                            if (co != null) {
                                JsonNode companyNode = node.get("company");
                                Company company = om.readValue(om.treeAsTokens(companyNode), Company.class);
                                co.setCompany(company);
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Reads the whole list element as the requested UserObject subclass.
     */
    private <T extends UserObject> T parseUserObject(ObjectMapper om, Class<T> uoClass, JsonNode node) throws IOException, JsonProcessingException {
        return om.readValue(om.treeAsTokens(node), uoClass);
    }

    /**
     * The element must contain "userCoupon"; setting the Coupon as the company object is what lets
     * the "company" step in deserialize reach coupons.
     */
    private UserCoupon parseUserCoupon(ObjectMapper om, JsonNode node) throws IOException, JsonProcessingException {
        Coupon coupon = om.readValue(om.treeAsTokens(node), Coupon.class);
        UserCoupon userCoupon = om.readValue(om.treeAsTokens(node.get("userCoupon")), UserCoupon.class);
        userCoupon.setCompanyObject(coupon);
        return userCoupon;
    }
}
