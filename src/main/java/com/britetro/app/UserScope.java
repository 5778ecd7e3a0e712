/*
 * Runtime-retained Dagger scope: a component carrying it keeps one instance per scoped binding.
 */
package com.britetro.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface UserScope {
}
