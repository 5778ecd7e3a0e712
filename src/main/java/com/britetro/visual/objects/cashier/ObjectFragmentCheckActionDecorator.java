/*
 * Extends CheckActionDecorator so that, after the base success display, the payload and data are
 * handed to the wrapped fragment's target fragment as RESULT_OK extras through onActivityResult,
 * with the fragment's target request code. The fragment is held weakly, so nothing is delivered
 * once it has been collected or when it has no target.
 */
package com.britetro.visual.objects.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ObjectFragmentCheckActionDecorator<V extends Parcelable, T extends Parcelable> extends CheckActionDecorator<V, T> {

    private WeakReference<Fragment> mWeakFragment;

    public ObjectFragmentCheckActionDecorator(@NonNull Fragment fragment, @NonNull View view, @NonNull ProgressBar progressBar) {
        super(view, progressBar);
        mWeakFragment = new WeakReference<>(fragment);
    }

    @Override
    public void showActionSuccess(V payload, T data) {
        super.showActionSuccess(payload, data);
        Fragment fragment = mWeakFragment.get();
        if (fragment != null) {
            Fragment target = fragment.getTargetFragment();
            if (target != null) {
                Intent resultIntent = new Intent();
                // The target fragment reads the results under these two extra keys.
                resultIntent.putExtra("com.britetro.object_result", payload);
                resultIntent.putExtra("com.britetro.object_result_data", data);
                target.onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
            }
        }
    }
}
