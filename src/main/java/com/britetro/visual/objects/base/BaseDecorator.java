/*
 * Empty base implementation of the decorator marker interface, with no state or behavior.
 */
package com.britetro.visual.objects.base;

public class BaseDecorator implements IDecorator {
}
