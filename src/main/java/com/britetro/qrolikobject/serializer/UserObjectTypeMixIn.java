/*
 * Holds Jackson polymorphic-type annotations: the "type" property names the concrete class, with
 * "1" for UserCoupon, "3" for UserCertificate, "4" for UserGift and "18" for UserSubscription, the
 * same codes UserObjectFromHistoryDeserializer switches on.
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;

@JsonSubTypes({
        @JsonSubTypes.Type(value = UserCoupon.class, name = "1"),
        @JsonSubTypes.Type(value = UserCertificate.class, name = "3"),
        @JsonSubTypes.Type(value = UserGift.class, name = "4"),
        @JsonSubTypes.Type(value = UserSubscription.class, name = "18")})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
public abstract class UserObjectTypeMixIn {}
