/*
 * Converts one event history entry from JSON into an EventHistoryItem. The nested "object" is read
 * into a class chosen from objectType, using ObjectClassFactory's user-side or company-side table.
 * The rest of the entry builds a LoyaltyProgramData: check data, feedback form, flags,
 * received-object counts, payments, and whether a last check can be attached. The static methods
 * take the mapper from the caller, so the list deserializer can reuse them, and
 * parseReceiverObjects and fillPayments write their results into the LoyaltyProgramData and lists
 * passed to them.
 */
package com.britetro.event.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.Good;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.qrolikobject.ObjectClassFactory;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.serializer.UserCardMixIn;
import com.britetro.simpleobject.Currency;
import com.britetro.simpleobject.DelayedPayment;
import com.britetro.simpleobject.Payment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventHistoryDeserializer extends StdDeserializer<EventHistoryItem> {

    public EventHistoryDeserializer() {
        super(EventHistoryItem.class);
    }

    @Override
    public EventHistoryItem deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        // Reads the parser's whole value as a tree with a fresh mapper and treats it as a
        // user-side item.
        final ObjectMapper om = new ObjectMapper();
        final JsonNode dataNode = om.readTree(p);

        return deserialize(om, dataNode, true);
    }

    /**
     * dataNode must carry objectType; the other members are optional. isUser selects which class
     * table maps objectType to the object's class.
     */
    public static EventHistoryItem deserialize(ObjectMapper om, JsonNode dataNode, boolean isUser) throws IOException, JsonProcessingException {

        final JsonNode checkNode = dataNode.get("check");


        final int objectType = dataNode.get("objectType").asInt();
        JsonNode objectNode = dataNode.get("object");
        Object object = null;

        // The object is parsed only when it is a non-empty container. size() is 0 for scalars, so
        // a scalar, null, missing or empty object leaves it null.
        if (objectNode != null && !objectNode.isNull() && objectNode.size() > 0) {

            Class uoClass;
            ObjectClassFactory factory = new ObjectClassFactory();

            if (isUser) {
                // on the user side type 2 is read as a good
                if (objectType == 2) {
                    uoClass = Good.class;
                } else {
                    uoClass = factory.getUserObjectClassByType(objectType);

                }
            } else {
                uoClass = factory.getCompanyClassByObjectType(objectType);
            }

            // A factory result of the base UserObject class means no concrete class for this type,
            // and the object stays null.
            if (uoClass != UserObject.class) {
                JsonNode userObjectNode = dataNode.get("object");
                // The mixin is added to the caller's mapper, so it stays in effect for every later
                // read with that mapper.
                om.addMixIn(UserCard.class, UserCardMixIn.class);
                object = om.readValue(om.treeAsTokens(userObjectNode), uoClass);
            }
        }
        // A missing or null historyItemId gives id 0.
        long historyId = 0;
        if (dataNode.hasNonNull("historyItemId")) {
            historyId = dataNode.get("historyItemId").asLong();
        }
        final EventHistoryItem historyItem = new EventHistoryItem(historyId, 0, object);
        historyItem.setObjectType(objectType);
        if (dataNode.hasNonNull("inserted")) {
            long inserted = dataNode.get("inserted").asLong();
            historyItem.setInsertedTimeSeconds(inserted);
        }

        // Created and attached even when loyaltyProgramData is absent, so an item built here
        // always carries one.
        LoyaltyProgramData lpData = new LoyaltyProgramData();

        if (dataNode.hasNonNull("feedbackForm")) {
            lpData.setFeedbackForm(dataNode.get("feedbackForm").asBoolean());
        }

        LoyaltyProgramData.CheckData checkData = null;

        // Check data is built only when check is a JSON object, from its id, status and
        // history_id; otherwise null is stored.
        if (checkNode != null && !checkNode.isNull() && checkNode.isObject()) {
            checkData = new LoyaltyProgramData.CheckData(
                    checkNode.get("id").asLong(),
                    checkNode.get("status").asInt(),
                    checkNode.get("history_id").asLong()
            );

        }
        lpData.setCheckData(checkData);

        // Only the presence of lastCheck matters; its contents are never read.
        final JsonNode lastCheckNode = dataNode.get("lastCheck");

        final JsonNode lpNode = dataNode.get("loyaltyProgramData");
        if (lpNode != null && !lpNode.isNull() && lpNode.size() > 0) {
            final JsonNode originalityNode = lpNode.get("lpFlags");
            // lpFlags is mapped to Originality only when it is a non-empty container.
            if (originalityNode != null && !originalityNode.isNull() && originalityNode.size() != 0) {
                LoyaltyProgramData.Originality originability = om.readValue(om.treeAsTokens(originalityNode), LoyaltyProgramData.Originality.class);
                lpData.setOriginality(originability);
            }

            // Currencies come from usedCurrencies on the outer entry, not from loyaltyProgramData;
            // payment keys are resolved against them.
            parseReceiverObjects(om, lpNode, dataNode.get("usedCurrencies"), lpData);

            boolean needToFillUserProfile = false;
            if (lpNode.hasNonNull("profileStatusForReaction")) {
                // asBoolean(false) converts strings and numbers where it can and otherwise gives
                // false.
                needToFillUserProfile = lpNode.get("profileStatusForReaction").asBoolean(false);
            }
            lpData.setNeedToFillUserProfile(needToFillUserProfile);

        }

        lpData.setCanAttachLastCheck(lastCheckNode != null && !lastCheckNode.isNull());

        historyItem.setLoyaltyProgramData(lpData);

        return historyItem;
    }

    /**
     * Walks every field of lpDataNode once. Array fields become counts in the map under fixed
     * integer keys; for example, coupons with two entries and gifts with none give {1=2, 4=0}.
     * Absent fields add no entry, payments are split by fillPayments, and moneyPayed sets the
     * flag. The map and both payment lists are stored on loyaltyProgramData even when empty, and
     * the map is also returned.
     */
    public static HashMap<Integer, Integer> parseReceiverObjects(ObjectMapper om, JsonNode lpDataNode, JsonNode currenciesNode, LoyaltyProgramData loyaltyProgramData) throws IOException, JsonProcessingException {
        Iterator<Map.Entry<String, JsonNode>> lpDataIterator = lpDataNode.fields();

        HashMap<Integer, Integer> receivedObjects = new HashMap<>();

        List<Payment> payments = new ArrayList<>();
        List<DelayedPayment> delayedPayments = new ArrayList<>();

        while (lpDataIterator.hasNext()) {
            final Map.Entry<String, JsonNode> entry = lpDataIterator.next();

            String key = entry.getKey();
            switch (key) {
                case "payments":
                    final JsonNode paymentsNode = entry.getValue();
                    fillPayments(payments, delayedPayments, paymentsNode, currenciesNode, lpDataNode,om);
                    break;
                case "coupons":
                    receivedObjects.put(1, entry.getValue().size());
                    break;
                case "certificates":
                    receivedObjects.put(3, entry.getValue().size());
                    break;
                case "gifts":
                    receivedObjects.put(4, entry.getValue().size());
                    break;
                case "forms":
                    receivedObjects.put(9, entry.getValue().size());
                    break;
                case "pages":
                    receivedObjects.put(5, entry.getValue().size());
                    break;
                case "slidePresentations":
                    receivedObjects.put(6, entry.getValue().size());
                    break;
                case "videoPresentations":
                    receivedObjects.put(7, entry.getValue().size());
                    break;
                case "discountCards":
                    receivedObjects.put(8, entry.getValue().size());
                    break;
                case "b2bForms":
                    receivedObjects.put(10, entry.getValue().size());
                    break;
                case "objectAbonnement":
                    receivedObjects.put(18, entry.getValue().size());
                    break;
                case "moneyPayed":
                    // Written only when the field is present; otherwise the flag keeps the value
                    // loyaltyProgramData already had.
                    loyaltyProgramData.setIsMoneyPayed(entry.getValue().asBoolean());
                    break;
                default:
                    break;
            }
        }

        loyaltyProgramData.setReceivedObjects(receivedObjects);
        loyaltyProgramData.setPayments(payments);
        loyaltyProgramData.setDelayedPayments(delayedPayments);

        return receivedObjects;
    }

    /**
     * For each key in paymentsNode, looks up the currency under the same key in currenciesNode and
     * splits the paid sum into a delayed part and a remainder. For example, payments {k: 100},
     * delayedPayments {k: 30} and delayedIssueTime {k: 1600} give a DelayedPayment of 30 at
     * 1600000 ms and a Payment of 70.
     */
    public static void fillPayments(List<Payment> payments, List<DelayedPayment> delayedPayments, JsonNode paymentsNode, JsonNode currenciesNode, JsonNode lpDataNode, ObjectMapper om) throws IOException, JsonProcessingException {
        // Nothing is added unless both usedCurrencies and payments are non-empty containers.
        if (currenciesNode != null && !currenciesNode.isNull() && currenciesNode.size() != 0) {
            if (paymentsNode != null && !paymentsNode.isNull() && paymentsNode.size() > 0) {
                final JsonNode delayedPaymentsNode = lpDataNode.get("delayedPayments");
                final JsonNode delayedTimesNode = lpDataNode.get("delayedIssueTime");

                Iterator<Map.Entry<String, JsonNode>> paymentsIterator = paymentsNode.fields();

                while (paymentsIterator.hasNext()) {
                    final Map.Entry<String, JsonNode> payedNode = paymentsIterator.next();
                    final String key = payedNode.getKey();
                    // Each payment key needs a matching entry in usedCurrencies.
                    final JsonNode currencyNode = currenciesNode.get(key);
                    final Currency currency = om.readValue(om.treeAsTokens(currencyNode), Currency.class);


                    final int sum = payedNode.getValue().asInt();
                    int restSum = sum;
                    if (delayedPaymentsNode != null && !delayedPaymentsNode.isNull() && delayedPaymentsNode.size() > 0) {
                        JsonNode delayedPaymentNode = delayedPaymentsNode.get(key);

                        if (delayedPaymentNode != null) {
                            int delayedSum = delayedPaymentNode.asInt();

                            // A zero delayed sum creates no DelayedPayment and does not read
                            // delayedIssueTime. A nonzero one needs a time under the same key,
                            // which is converted from seconds to milliseconds.
                            if (delayedSum != 0) {
                                long timeSecs = delayedTimesNode.get(key).asLong();
                                DelayedPayment delayedPayment = new DelayedPayment(timeSecs * 1000L, currency, delayedSum);

                                delayedPayments.add(delayedPayment);
                            }

                            restSum -= delayedSum;
                        }
                    }

                    // Any nonzero remainder becomes a Payment, so a fully delayed sum yields only
                    // the DelayedPayment.
                    if (restSum != 0) {
                        payments.add(new Payment(currency, restSum));
                    }
                }
            }
        }
    }
}
