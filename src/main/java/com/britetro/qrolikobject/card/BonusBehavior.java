/*
 * Behavior whose type code is fixed to BEHAVIOR_BONUS_DISCOUNT; everything else is inherited.
 */
package com.britetro.qrolikobject.card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusBehavior extends Behavior{
    public BonusBehavior() {
        super(BEHAVIOR_BONUS_DISCOUNT);
    }
}
