/*
 * Tells Jackson to read the isBonusCard property as a type name, choosing BonusUserCard for "true"
 * and DiscountUserCard for "false".
 */
package com.britetro.qrolikobject.serializer;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.britetro.qrolikobject.card.BonusUserCard;
import com.britetro.qrolikobject.card.DiscountUserCard;

@JsonSubTypes({
        // The names are strings, so a boolean true in JSON is matched through its text form.
        @JsonSubTypes.Type(value = BonusUserCard.class, name = "true"),
        @JsonSubTypes.Type(value = DiscountUserCard.class, name = "false") })
@JsonTypeInfo(
        use= JsonTypeInfo.Id.NAME,
        include= JsonTypeInfo.As.PROPERTY,
        property = "isBonusCard")
public abstract class UserCardMixIn {
}
