package app.info;

import android.content.Context;

import com.ixtenix.compliance.api.Compliance;

import kotlinx.coroutines.d_2;

public final class ComplianceFactory implements kj.c_2 {

    public final lj.a_2<Context> contextProvider;

    public final lj.a_2<Compliance> complianceProvider;
    public final lj.a_2<d_2> dispatcherProvider;

    public final lj.a_2<d_2> otherDispatcherProvider;

    /**
     * Both dispatchers have the same type. Swapping them compiles without error, so keep the order
     * the InstalledApps constructor expects.
     */
    public ComplianceFactory(lj.a_2<Context> contextProvider, lj.a_2<Compliance> complianceProvider, lj.a_2<d_2> dispatcherProvider, lj.a_2<d_2> otherDispatcherProvider) {
        this.contextProvider = contextProvider;
        this.complianceProvider = complianceProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.otherDispatcherProvider = otherDispatcherProvider;
    }

    @Override
    public final Object get() {
        return new InstalledApps(this.contextProvider.get(), this.complianceProvider.get(), this.dispatcherProvider.get(), this.otherDispatcherProvider.get());
    }
}
