package app.permissions3;

import app.permissions.PermissionRepository;

import com.ixtenix.felis.permissions.PermissionDialogController;
import com.ixtenix.felis.permissions.PermissionRequester;

import scope.CoroutineScope;

import analytics.Analytics;

import injection.PermissionCheckerParams;

/**
 * Builds a permission requester per call, resolving its collaborators from providers at that
 * moment.
 */
public final class PermissionCheckerFactory implements PermissionFactory {
    public final PermissionCheckerParams factory;

    public PermissionCheckerFactory(PermissionCheckerParams permissionCheckerParams) {
        this.factory = permissionCheckerParams;
    }

    @Override
    public PermissionRequester createPermissions(CoroutineScope scope, String permission) {
        PermissionCheckerParams params = this.factory;
        // Each request resolves from the providers; the cached repository provider yields a shared
        // instance.
        PermissionDialogController dialogController = (PermissionDialogController) ((lj.a_2) params.dialogController).get();
        PermissionRepository repository = (PermissionRepository) ((lj.a_2) params.repository).get();
        Analytics analytics = (Analytics) ((lj.a_2) params.analytics).get();
        return new PermissionRequester(dialogController, repository, analytics, scope, permission);
    }
}
