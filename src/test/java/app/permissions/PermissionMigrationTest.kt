/*
 * Checks PermissionMigrationProvider. Its first get copies each permission's old request count and
 * granted flag, stored under the raw permission name in the prefs file, to the keys Permission
 * defines. It then deletes the old entries. Later gets return the store without copying again.
 */
package app.permissions

import android.Manifest
import android.content.Context
import app.permissions3.PermissionMigrationProvider
import com.ixtenix.felis.permissions.Permission
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment

@RunWith(StartRunner::class)
class PermissionMigrationTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both dependencies are javax.inject Providers, so the test supplies a fixed context and a
     * fresh PermissionMigration without building the dependency graph.
     */
    private val provider = PermissionMigrationProvider(Provider { context }, Provider { PermissionMigration() })

    /** J29: the old per-permission counts move once into the permission store; a later old value doesn't overwrite them. */
    @Test
    fun oldPermissionStateMovesOnce() {
        val old = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        old.edit().putInt(Manifest.permission.CAMERA, 2).putBoolean(Manifest.permission.CAMERA + "_granted", true).commit()

        val prefs = provider.get()
        assertEquals(2, prefs.getInt(Permission.CAMERA.requestCountKey(), 0))
        assertTrue(prefs.getBoolean(Permission.CAMERA.grantedKey(), false))
        // The old count key is removed after the copy, so the legacy file no longer carries camera
        // state.
        assertFalse(old.contains(Manifest.permission.CAMERA))

        // Writing 7 under the old key after migration shows that a second get doesn't run the copy
        // again: the new count stays 2.
        old.edit().putInt(Manifest.permission.CAMERA, 7).commit()
        assertEquals(2, provider.get().getInt(Permission.CAMERA.requestCountKey(), 0))
    }
}
