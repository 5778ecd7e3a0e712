/*
 * A javax.inject scope annotation, kept at runtime, for sharing instances within one scope.
 */
package com.britetro.utility;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface AppScope
{

}
