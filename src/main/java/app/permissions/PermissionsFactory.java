/*
 * Injection factory whose get() creates a fresh PermissionDialogController each time.
 * SingletonHolder holds the one shared factory, which is created when the holder class is first
 * loaded.
 */
package app.permissions;

import com.ixtenix.felis.permissions.PermissionDialogController;

import dagger.internal.Factory;

public final class PermissionsFactory implements Factory {

    public static final class SingletonHolder {
        public static final PermissionsFactory instance = new PermissionsFactory();
    }

    @Override
    public Object get() {
        return new PermissionDialogController();
    }
}
