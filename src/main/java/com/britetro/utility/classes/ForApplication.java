/*
 * Declares a javax.inject scope annotation that is kept at runtime.
 */
package com.britetro.utility.classes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ForApplication {
}
