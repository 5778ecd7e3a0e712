package com.britetro.utility.classes;

/**
 * Supplies the module objects an injector is first built from.
 */
public interface InjectableSource {

	/**
	 * @return an array of module objects to start with.
	 */
	Object[] getStartModules();
}
