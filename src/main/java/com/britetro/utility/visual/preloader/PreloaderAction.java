/*
 * Contract for a component that can show and hide a preloader and expose its view.
 */
package com.britetro.utility.visual.preloader;

import android.view.View;

@Deprecated
public interface PreloaderAction {
    public void show();

    public void hide();

    public View getPreloaderView();
}
