/*
 * Supplies ObjectService for injection; each get() call constructs a new instance through the
 * no-argument constructor.
 */
package com.britetro.qrolikobject;

import dagger.internal.Factory;

public enum ObjectService_Factory implements Factory<ObjectService> {
  INSTANCE;

  @Override
  public ObjectService get() {
    return new ObjectService();
  }

  public static Factory<ObjectService> create() {
    return INSTANCE;
  }
}
