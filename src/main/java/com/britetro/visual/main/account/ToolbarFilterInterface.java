/*
 * Declares a single method that applies a toolbar filter and reports a boolean.
 */
package com.britetro.visual.main.account;

public interface ToolbarFilterInterface {
    boolean applyToolbarFilter();
}
