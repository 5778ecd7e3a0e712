package com.britetro.visual.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.britetro.R;

/**
 * Full-screen dialog with a toolbar that shows the title and a close button, above the content
 * view that the subclass builds.
 */
public abstract class BritetroFullScreenDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.britetro_full_screen_dialog_layout, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tbBritetro);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FrameLayout content = (FrameLayout) view.findViewById(R.id.flContent);
        content.addView(getContentView(inflater));

        return view;
    }

    protected abstract String getTitleText();

    /**
     * The view shown under the toolbar. It fills the dialog unless it has layout params of its own.
     */
    protected abstract View getContentView(LayoutInflater inflater);
}
