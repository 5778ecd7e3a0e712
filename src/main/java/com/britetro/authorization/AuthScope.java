/*
 * Dagger scope annotation. A binding marked with it, such as the Authorization from AuthModule, is
 * created once per component that carries this scope.
 */
package com.britetro.authorization;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthScope
{
}
