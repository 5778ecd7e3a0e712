/*
 * Turns a JSON response into a page of event history items, reading a "data" object that holds a
 * "history" array, an "objects" lookup keyed by object type and then object id, and a "binds"
 * object with "currencies", "checkBinds" and "lpBinds" lookups. For each history entry, the
 * referenced company object is resolved from "objects". For object types 3, 8 and 18, the
 * "advanced" payload is parsed into an event data class. Loyalty data is then assembled from the
 * check and loyalty-program binds keyed by the history id, and fillPayments resolves each
 * payment's currency through "currencies". Both branches build the PageObject with 0, 0, 0 as its
 * first three arguments.
 */
package com.britetro.event.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.event.CardEventData;
import com.britetro.event.CertificateEventData;
import com.britetro.event.EventData;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.SubscriptionEventData;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.qrolikobject.ObjectClassFactory;
import com.britetro.qrolikobject.UnknownCompanyObject;
import com.britetro.simpleobject.Currency;
import com.britetro.simpleobject.Payment;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventHistoryPageDeserializer extends StdDeserializer<PageObject<EventHistoryItem>> {

    public EventHistoryPageDeserializer() {
        // A class literal cannot carry the generic parameter, so the raw PageObject class is
        // passed as the handled type.
        super(PageObject.class);
    }

    @Override
    public PageObject<EventHistoryItem> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // A new ObjectMapper is created on every call, so settings of the mapper that invoked this
        // deserializer do not reach the nested readValue calls below.
        ObjectMapper om = new ObjectMapper();
        // readTree consumes the whole current JSON value from jp; "data" and its "history" field
        // must exist, or the following calls throw NullPointerException.
        JsonNode dataNode = om.<JsonNode>readTree(jp).get("data");
        JsonNode historysListNode = dataNode.get("history");
        PageObject object;
        // An empty history array returns an empty page without touching "objects" or "binds", so
        // those may be absent in that case.
        if (historysListNode .size() == 0) {
            object = new PageObject(0, 0, 0, new ArrayList());
        } else {
            JsonNode objectsNode = dataNode.get("objects");
            JsonNode bindsNode = dataNode.get("binds");

            // When history is non-empty, "objects", "binds" and all three bind lookups must be
            // present, because they are dereferenced without null checks.
            JsonNode currenciesNode = bindsNode.get("currencies");
            JsonNode checkBinds = bindsNode.get("checkBinds");
            JsonNode lpBinds = bindsNode.get("lpBinds");

            ArrayList<EventHistoryItem> histories = new ArrayList<>();

            Iterator<JsonNode> eventHistoryIterator = historysListNode.iterator();

            while (eventHistoryIterator.hasNext()) {
                final JsonNode historyNode = eventHistoryIterator.next();
                // "id", "action_type", "object_id", "object_type" and "inserted" must be present
                // on every history entry; a missing one makes get return null and the asX call
                // throw.
                long hid = historyNode.get("id").asLong();
                int actionType = historyNode.get("action_type").asInt();
                long objectId = historyNode.get("object_id").asLong();
                int objectType = historyNode.get("object_type").asInt();
                JsonNode advancedNode = historyNode.get("advanced");
                // The payload counts as empty when missing, JSON null or of size 0; for example {}
                // or [] gives emptyAdvanced true and no parser is created.
                boolean emptyAdvanced = advancedNode == null || advancedNode.isNull() || advancedNode.size() == 0;
                JsonParser advancedNodeParser = (emptyAdvanced) ? null : om.treeAsTokens(advancedNode);
                // The lookup is two-level with string keys, so object type 8 and id 42 read
                // objects["8"]["42"]; that entry must exist.
                JsonNode companyObjectNode = objectsNode.get(String.valueOf(objectType)).get(String.valueOf(objectId));
                JsonParser cojp = om.treeAsTokens(companyObjectNode);
                CompanyObject companyObject;

                EventData eventData = null;

                ObjectClassFactory factory = new ObjectClassFactory();
                Class coClass = factory.getCompanyClassByObjectType(objectType);
                // When the factory yields only the base CompanyObject class, no specific type is
                // known, so an UnknownCompanyObject is built by hand from the id, type and name
                // instead of being deserialized.
                if (coClass == CompanyObject.class) {
                    JsonNode nameNode = companyObjectNode.get("name");
                    // The name falls back to an empty string when it is missing, JSON null or not
                    // a text value.
                    String unknownName = "";
                    if (nameNode != null) {
                        if (!nameNode.isNull() && nameNode.isTextual())
                            unknownName = nameNode.asText();
                    }
                    companyObject = new UnknownCompanyObject(objectId, unknownName, objectType);
                } else {
                    // cojp is consumed only on this branch.
                    companyObject = om.readValue(cojp, factory.getCompanyClassByObjectType(objectType));
                }

                // Only these three object types get event data; every other type leaves eventData
                // null even when "advanced" has content, and the single-use parser is read at most
                // once.
                if (objectType == 3) {
                    eventData = (emptyAdvanced) ? null : om.readValue(advancedNodeParser, CertificateEventData.class);
                } else if (objectType == 8) {
                    eventData = (emptyAdvanced) ? null : om.readValue(advancedNodeParser, CardEventData.class);
                } else if (objectType == 18) {
                    eventData = (emptyAdvanced) ? null : om.readValue(advancedNodeParser, SubscriptionEventData.class);
                }

                EventHistoryItem ev = new EventHistoryItem<>(hid, actionType, companyObject);
                ev.setInsertedTimeSeconds(historyNode.get("inserted").asLong());
                ev.setEventData(eventData);

                // Both bind lookups are keyed by the history id as a string and may lack an entry
                // for a given id.
                JsonNode checkBindNode = checkBinds.get(String.valueOf(hid));

                LoyaltyProgramData loyaltyProgramData = new LoyaltyProgramData();

                // When advanced is empty, setNeedToFillUserProfile is not called, and the
                // LoyaltyProgramData keeps whatever value it had at construction.
                if (!emptyAdvanced) {
                    boolean needUpNode;
                    if (advancedNode.hasNonNull("isShowAlertAboutProfileComplete")){
                        // asBoolean(false) returns false for values it cannot convert, so a
                        // missing, null or unconvertible flag counts as false.
                        needUpNode = advancedNode.get("isShowAlertAboutProfileComplete").asBoolean(false);
                    }else {needUpNode = false;}

                    boolean userProfile;
                    if (advancedNode.hasNonNull("userProfile")) {
                        userProfile = advancedNode.get("userProfile").asBoolean(false);
                    }else {userProfile = false;}


                    // Both flags must be true; for example isShowAlertAboutProfileComplete true
                    // with userProfile absent gives false.
                    loyaltyProgramData.setNeedToFillUserProfile(needUpNode && userProfile);
                }


                if (checkBindNode != null && !checkBindNode.isNull()) {
                    loyaltyProgramData.setCheckData(om.readValue(om.treeAsTokens(checkBindNode), LoyaltyProgramData.CheckData.class));
                }

                // receivedObjects maps a numeric code to the number of elements under the matching
                // key; for example "coupons" holding three elements puts 1 -> 3.
                HashMap<Integer, Integer> receivedObjects = new HashMap<>();
                ArrayList<Payment> payments = new ArrayList<>();
                JsonNode lpBindNode = lpBinds.get(String.valueOf(hid));
                if (lpBindNode != null && !lpBindNode.isNull()) {
                    // The bind entry must contain "getData"; fields() iterates only object
                    // members, so a non-object value yields no entries.
                    Iterator<Map.Entry<String, JsonNode>> lpDataIterator = lpBindNode.get("getData").fields();

                    while (lpDataIterator.hasNext()) {
                        Map.Entry<String, JsonNode> entry = lpDataIterator.next();
                        String key = entry.getKey();
                        // Keys that match no case are ignored.
                        switch (key) {
                            case "moneyPayed":
                                loyaltyProgramData.setIsMoneyPayed(entry.getValue().asBoolean());
                                break;
                            case "payments":
                                JsonNode paymentsNode = entry.getValue();
                                fillPayments(payments, paymentsNode, currenciesNode, om);
                                break;
                            case "certificates":
                                receivedObjects.put(3,entry.getValue().size());
                                break;
                            case "coupons":
                                receivedObjects.put(1, entry.getValue().size());
                                break;
                            case "pages":
                                receivedObjects.put(5, entry.getValue().size());
                                break;
                            case "gifts":
                                receivedObjects.put(4, entry.getValue().size());
                                break;
                            case "forms":
                                receivedObjects.put(9, entry.getValue().size());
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
                        }
                    }
                }

                // Payments and received objects are always set, and both are empty when the
                // history id has no loyalty-program bind.
                loyaltyProgramData.setPayments(payments);
                loyaltyProgramData.setReceivedObjects(receivedObjects);
                ev.setLoyaltyProgramData(loyaltyProgramData);

                ev.setObjectType(objectType);

                histories.add(ev);

            }
            object = new PageObject(0, 0, 0, histories);
        }

        return object;

    }

    /**
     * Appends one Payment per member of paymentsNode, whose keys name entries in currenciesNode
     * and whose values are amounts. For example, {"a": 150} with currencies {"a": {…}} adds
     * Payment(currency parsed from currencies.a, 150). A missing, null or empty node adds nothing.
     */
    private void fillPayments(List<Payment> payments, JsonNode paymentsNode, JsonNode currenciesNode, ObjectMapper om) throws IOException, JsonProcessingException {
        if (paymentsNode != null && !paymentsNode.isNull() && paymentsNode.size() > 0) {
            Iterator<Map.Entry<String, JsonNode>> paymentsIterator = paymentsNode.fields();
            while (paymentsIterator.hasNext()) {
                Map.Entry<String, JsonNode> payedNode = paymentsIterator.next();
                String key = payedNode.getKey();
                // Each payment key needs a matching currencies entry for the Currency to be read.
                JsonNode currencyNode = currenciesNode.get(key);
                Currency currency = om.readValue(om.treeAsTokens(currencyNode), Currency.class);
                // asInt turns a non-numeric amount into 0.
                int sum = payedNode.getValue().asInt();
                payments.add(new Payment(currency, sum));
            }
        }
    }

}
