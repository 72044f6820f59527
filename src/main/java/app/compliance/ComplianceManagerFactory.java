/*
 * Dagger factory that returns a new DefaultComplianceCheckerFactory on every get(), built from
 * EnvironmentInfo, a ComplianceStore, a SharedPreferencesDataProvider, an EvaluatorFactory and a
 * Context. The constructor only stores the five providers; nothing is resolved or cached until
 * get().
 */
package app.compliance;

import android.content.Context;

import app.core.ComplianceStore;
import app.info.EnvironmentInfo;

import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import compliance.evaluator.EvaluatorFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplianceManagerFactory implements Factory {

    public final Provider<EnvironmentInfo> environmentInfoProvider;
    public final Provider<ComplianceStore> persistenceDataControllerProvider;
    public final Provider<SharedPreferencesDataProvider> prefsProvider;
    public final Provider<EvaluatorFactory> evaluatorFactoryProvider;
    public final Provider<Context> contextProvider;

    /**
     * Adding a dependency takes three matching edits: a field, a parameter here, and the same
     * position in the argument list in get(). The types differ, so a wrong order fails to compile
     * only if the constructor's parameter types differ too.
     */
    public ComplianceManagerFactory(Provider<EnvironmentInfo> environmentInfoProvider,
                                    Provider<ComplianceStore> persistenceDataControllerProvider,
                                    Provider<SharedPreferencesDataProvider> prefsProvider,
                                    Provider<EvaluatorFactory> evaluatorFactoryProvider,
                                    Provider<Context> contextProvider) {

        this.environmentInfoProvider = environmentInfoProvider;
        this.persistenceDataControllerProvider = persistenceDataControllerProvider;
        this.prefsProvider = prefsProvider;
        this.evaluatorFactoryProvider = evaluatorFactoryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // Arguments are passed by position in constructor order.
        return new DefaultComplianceCheckerFactory(
                environmentInfoProvider.get(),
                persistenceDataControllerProvider.get(),
                prefsProvider.get(),
                evaluatorFactoryProvider.get(),
                contextProvider.get()
        );
    }
}
