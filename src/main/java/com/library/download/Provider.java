package com.library.download;

/**
 * {@code Provider<T>} is a simple generics interface to &quot;provider&quot;
 * {@code T} instances.
 *
 */

public interface Provider<T> {

  /**
   * Provides an instance of {@code T}.
   */
  T provide();
}
