/*
 * Injection factory that returns a new PermissionMigration on every get(); SingletonHolder keeps
 * the single shared factory instance.
 */
package app.permissions;

import dagger.internal.Factory;

public final class NetworkFactory implements Factory {

    public static final class SingletonHolder {
        public static final NetworkFactory instance = new NetworkFactory();
    }

    @Override
    public Object get() {
        return new PermissionMigration();
    }
}
