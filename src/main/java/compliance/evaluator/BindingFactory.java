/*
 * Provides a new EvaluatorFactory on every get; since the factory has no state, SingletonHolder
 * keeps one shared instance of it.
 */
package compliance.evaluator;

import dagger.internal.Factory;

public final class BindingFactory
        implements Factory<EvaluatorFactory> {

    @Override
    public EvaluatorFactory get() {
        return new EvaluatorFactory();
    }

    public static final class SingletonHolder {
        public static final BindingFactory INSTANCE = new BindingFactory();
    }
}
