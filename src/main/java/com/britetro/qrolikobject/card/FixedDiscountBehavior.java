/*
 * Behavior whose type code is fixed to BEHAVIOR_FIXED_DISCOUNT; everything else is inherited.
 */
package com.britetro.qrolikobject.card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FixedDiscountBehavior extends Behavior {
    public FixedDiscountBehavior() {
        super(BEHAVIOR_FIXED_DISCOUNT);
    }
}
