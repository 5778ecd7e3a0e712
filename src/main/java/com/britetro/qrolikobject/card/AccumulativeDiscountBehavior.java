/*
 * Behavior whose type code is fixed to BEHAVIOR_ACCUMULATIVE_DISCOUNT; every other field and all
 * parceling come from the base class.
 */
package com.britetro.qrolikobject.card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccumulativeDiscountBehavior extends Behavior {
    public AccumulativeDiscountBehavior() {
        super(BEHAVIOR_ACCUMULATIVE_DISCOUNT);
    }
}
