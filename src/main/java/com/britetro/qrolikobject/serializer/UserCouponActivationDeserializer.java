/*
 * Builds a UserCoupon.Activation from one coupon activation record, using id, inserted, count_last
 * and description. count_last defaults to 0.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.britetro.qrolikobject.UserCoupon;

import java.io.IOException;

public class UserCouponActivationDeserializer extends StdDeserializer<UserCoupon.Activation> {

    public UserCouponActivationDeserializer() {
        super(UserCoupon.Activation.class);
    }

    @Override
    public UserCoupon.Activation deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectMapper om = new ObjectMapper();

        JsonNode jn = om.readTree(p);

        JsonNode countLastNode = jn.get("count_last");
        // The try block covers a missing count_last. get then returns null, asInt throws, the
        // exception is swallowed and countLast stays 0. A null or non-numeric text value present
        // in the JSON also gives 0 through asInt.
        int countLast = 0;
        try {
            countLast = countLastNode.asInt();
        } catch (Exception e) {

        }

        UserCoupon.Activation activation = new UserCoupon.Activation(jn.get("id").asLong(), jn.get("inserted").asLong(), countLast, jn.get("description").asText());

        return activation;
    }
}
