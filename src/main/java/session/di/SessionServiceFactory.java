package session.di;

import com.ixtenix.felis.core.session.SessionService;

/**
 * Builds a SessionService with no dependencies.
 */
public final class SessionServiceFactory implements dagger.internal.Factory<SessionService> {
    @Override
    public SessionService get() {
        return new SessionService();
    }

    public static final class SessionServiceHolder {
        /**
         * One shared factory instance, since it holds no state.
         */
        public static final SessionServiceFactory INSTANCE = new SessionServiceFactory();
    }
}
