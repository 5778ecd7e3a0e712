/*
 * Contract for a host: a check-upload callback, a fragment container id and a view.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import android.support.annotation.IdRes;
import android.view.View;

public interface LoyaltyProgramParent {

    void onCheckUploaded();

    @IdRes
    int fragmentContainerId();

    View loyaltyProgramViewBelow();

}
