/*
 * The factory itself is shared through SessionServiceHolder.INSTANCE, which is created on first
 * use of that holder class, yet each get() still returns a fresh ApplicationState.
 */
package session.di;

import com.ixtenix.felis.core.session.ApplicationState;

/**
 * Builds a ApplicationState with no dependencies.
 */
public final class SessionServiceFactory implements dagger.internal.Factory<ApplicationState> {
    @Override
    public ApplicationState get() {
        return new ApplicationState();
    }

    public static final class SessionServiceHolder {
        public static final SessionServiceFactory INSTANCE = new SessionServiceFactory();
    }
}
