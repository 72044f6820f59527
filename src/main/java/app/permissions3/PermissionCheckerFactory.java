/*
 * Creates a PermissionRequesterImpl for each request of a permission in a coroutine scope,
 * combining it with a dialog controller, repository and analytics taken from the providers in
 * PermissionCheckerParams.
 */
package app.permissions3;

import app.permissions.PermissionRepository;

import com.ixtenix.felis.permissions.PermissionDialogController;
import com.ixtenix.felis.permissions.PermissionRequesterImpl;

import kotlinx.coroutines.CoroutineScope;

import app.analytics3.Analytics;

import injection.PermissionCheckerParams;

public final class PermissionCheckerFactory implements PermissionFactory {
    public final PermissionCheckerParams factory;

    public PermissionCheckerFactory(PermissionCheckerParams permissionCheckerParams) {
        this.factory = permissionCheckerParams;
    }

    @Override
    public PermissionRequesterImpl createPermissions(CoroutineScope scope, String permission) {
        PermissionCheckerParams params = this.factory;
        // The params fields are cast to Provider and resolved on every call; a field holding
        // anything other than a Provider makes this throw ClassCastException.
        PermissionDialogController dialogController = (PermissionDialogController) ((javax.inject.Provider) params.dialogController).get();
        PermissionRepository repository = (PermissionRepository) ((javax.inject.Provider) params.repository).get();
        Analytics analytics = (Analytics) ((javax.inject.Provider) params.analytics).get();
        return new PermissionRequesterImpl(dialogController, repository, analytics, scope, permission);
    }
}
