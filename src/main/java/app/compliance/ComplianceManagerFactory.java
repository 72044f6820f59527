package app.compliance;

import android.content.Context;

import app.core.ComplianceStore;
import app.info.EnvironmentInfo;

import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import compliance.evaluator.EvaluatorFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new DefaultComplianceCheckerFactory. Only providers are held, so no
 * dependency is resolved until get() runs.
 */
public final class ComplianceManagerFactory implements Factory {

    public final Provider<EnvironmentInfo> configProvider;
    public final Provider<ComplianceStore> settingsProvider;
    public final Provider<SharedPreferencesDataProvider> prefsProvider;
    public final Provider<EvaluatorFactory> clockProvider;
    public final Provider<Context> contextProvider;

    public ComplianceManagerFactory(Provider<EnvironmentInfo> configProvider,
                                    Provider<ComplianceStore> settingsProvider,
                                    Provider<SharedPreferencesDataProvider> prefsProvider,
                                    Provider<EvaluatorFactory> clockProvider,
                                    Provider<Context> contextProvider) {

        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.prefsProvider = prefsProvider;
        this.clockProvider = clockProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // Arguments are passed by position in constructor order. clockProvider supplies the
        // EvaluatorFactory and configProvider the EnvironmentInfo.
        return new DefaultComplianceCheckerFactory(
                configProvider.get(),
                settingsProvider.get(),
                prefsProvider.get(),
                clockProvider.get(),
                contextProvider.get()
        );
    }
}
