/*
 * Fixes ObjectDecorator to Company so that company components and fragments can name one decorator
 * type.
 */
package com.britetro.visual.objects.objectinfo.company;

import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;

public interface CompanyDecorator extends ObjectDecorator<Company> {
}
