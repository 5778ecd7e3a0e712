/*
 * Sets up the shared step host for password recovery. It reuses the registration layout, hides the
 * two step indicator views and supplies the three recovery step fragments and their titles.
 */
package com.britetro.visual.authorization;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britetro.R;

public class RecoveryActivity extends AuthOperationActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.recovery_activity_title));

        // Looked up after super.onCreate, which is expected to have set the layout from
        // getLayoutId.
        findViewById(R.id.llTextStepper).setVisibility(View.GONE);
        findViewById(R.id.siStepper).setVisibility(View.GONE);
	}

    @Override protected int getLayoutId() { return R.layout.registration_layout; }

    @Override
    public Fragment createFirstStepFragment() {
        return new FirstRecoveryStepFragment();
    }

    @Override
    public Fragment createSecondStepFragment() {
        return new SecondRecoveryStepFragment();
    }

    @Override
    public Fragment createThirdStepFragment() {
        return new ThirdRecoveryStepFragment();
    }

    @Override
    public String getStepTitle(int position) {
        String title;
        // Positions 1 and 2 get their own titles, position 2 an empty one; every other position,
        // including 0, falls to the default.
        switch (position) {
            case 1:
                title = "Новый пароль";
                break;
            case 2:
                title = "";
                break;
            default:
                title = "Забыли пароль?";
                break;
        }
        return title;
    }
}
