/*
 * Merges several save handlers into one result. setListeners must be called before performClick,
 * and clearListeners empties the list that was passed in.
 */
package com.britetro.visual.main.profile.settings;

import java.util.ArrayList;

class SaveClickMiddleman {
    public interface MiddlemanListener {
        boolean onSaveClick();
    }

    private ArrayList<MiddlemanListener> _listeners = null;

    public SaveClickMiddleman() {}

    public void setListeners(ArrayList<MiddlemanListener> listeners) {
        _listeners = listeners;
    }

    public void clearListeners() {
        if (_listeners != null) {
           _listeners.clear();
            _listeners = null;
        }
    }

    public boolean performClick() {
        boolean res = true;
        // The &= does not short-circuit, so every listener runs even after one returns false; an
        // empty list yields true.
        for (MiddlemanListener object : _listeners)
            res &= object.onSaveClick();

        return res;
    }
}
