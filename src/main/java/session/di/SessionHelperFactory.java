/*
 * Stateless factory: each get() returns a new SessionHelper, and SessionHelperHolder.INSTANCE
 * supplies one shared factory.
 */
package session.di;

public final class SessionHelperFactory implements dagger.internal.Factory<SessionHelper> {
    @Override
    public SessionHelper get() {
        return new SessionHelper();
    }

    public static final class SessionHelperHolder {
        public static final SessionHelperFactory INSTANCE = new SessionHelperFactory();
    }
}
