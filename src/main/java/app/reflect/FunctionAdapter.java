package app.reflect;

import kbase.KClass2;

/**
 * Implemented by adapters that can report a descriptor through getDescriptor.
 */
public interface FunctionAdapter {
    KClass2<?> getDescriptor();
}
