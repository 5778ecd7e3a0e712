/*
 * Flattens the four arrays inside a response's data object, gifts, certificates, coupons and
 * abonnements, into one CompanyObjectsContainer. Each array is bound element by element into its
 * own typed list through a fresh ObjectMapper, and the lists are then joined in that fixed order.
 * Coupons need one extra step: their nested company object is bound separately and attached to the
 * coupon after it is read.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.CompanyObjectsContainer;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.simpleobject.Company;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CompanyObjectsContainerDeserializer extends StdDeserializer<CompanyObjectsContainer> {

    public CompanyObjectsContainerDeserializer() {
        super(CompanyObjectsContainer.class);
    }

    @Override
    public CompanyObjectsContainer deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper om = new ObjectMapper();
        JsonNode dataNode = ((JsonNode) om.readTree(jp)).get("data");

        // All four arrays must be present, since JsonNode.get returns null for an absent key and
        // the iterator call then fails.
        JsonNode giftsNode = dataNode.get("gifts");
        ArrayList<UserGift> userGifts = new ArrayList<>();
        Iterator<JsonNode> iterator = giftsNode.iterator();
        while (iterator.hasNext()) {
            userGifts.add(om.readValue(om.treeAsTokens(iterator.next()), UserGift.class));
        }

        JsonNode certificatesNode = dataNode.get("certificates");
        ArrayList<UserCertificate> userCertificates = new ArrayList<>();
        iterator = certificatesNode.iterator();
        while (iterator.hasNext()) {
            userCertificates.add(om.readValue(om.treeAsTokens(iterator.next()), UserCertificate.class));
        }

        JsonNode couponsNode = dataNode.get("coupons");
        ArrayList<UserCoupon> userCoupons = new ArrayList<>();
        iterator = couponsNode.iterator();
        while (iterator.hasNext()) {
            JsonNode userCouponNode = iterator.next();
            // The company subtree is taken before binding so it can be attached to the coupon's
            // company object below.
            JsonNode companyNode = userCouponNode.get("company");
            UserCoupon userCoupon = om.readValue(om.treeAsTokens(userCouponNode), UserCoupon.class);
            // getCompanyObject must return a non-null object after binding for this assignment to
            // work.
            userCoupon.getCompanyObject().setCompany(om.readValue(om.treeAsTokens(companyNode), Company.class));
            userCoupons.add(userCoupon);
        }

        // Subscriptions arrive under the JSON key "abonnements".
        JsonNode subscriptionsNode = dataNode.get("abonnements");
        ArrayList<UserSubscription> userSubscriptions = new ArrayList<>();
        iterator = subscriptionsNode.iterator();
        while (iterator.hasNext()) {
            JsonNode subscriptionsJson = iterator.next();
            UserSubscription userSubscription = om.readValue(om.treeAsTokens(subscriptionsJson), UserSubscription.class);
            userSubscriptions.add(userSubscription);
        }
        // A raw list lets the four element types share one collection; for example 2 gifts, 1
        // certificate, 0 coupons and 3 subscriptions give 6 entries, gifts first and subscriptions
        // last.
        ArrayList res = new ArrayList(userGifts);
        res.addAll(userCertificates);
        res.addAll(userCoupons);
        res.addAll(userSubscriptions);
        return new CompanyObjectsContainer(res);
    }
}
