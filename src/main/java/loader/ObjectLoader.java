package loader;

import java.util.concurrent.Executor;

/**
 * Loads instances of a target type and hands each to a handler, either on the caller's path or on
 * a supplied executor.
 */
public interface ObjectLoader {

  /**
   * Asynchronous variant that runs on the given executor.
   *
   * @param targetType type of instance to be loaded
   * @param executor executor to use for the asynchronous variant
   * @param handler handler for instances of {@code targetType}
   */
  <T> void loadAsync(Class<T> targetType, Executor executor, EventHandler<? super T> handler);

  /**
   * @param targetType type of instance to be loaded
   * @param handler handler for instances of {@code targetType}
   */
  <T> void load(Class<T> targetType, EventHandler<? super T> handler);
}
