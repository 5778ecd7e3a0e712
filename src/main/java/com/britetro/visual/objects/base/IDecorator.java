/*
 * Marker interface with no methods that bounds the decorator type presenters hold.
 */
package com.britetro.visual.objects.base;

public interface IDecorator {
}
