/*
 * Dagger scope annotation. A binding marked with it keeps one instance for each component that
 * carries the scope.
 */
package com.britetro.visual.objects.objectinfo;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FragmentScope {
}
