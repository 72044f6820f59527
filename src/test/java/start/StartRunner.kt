/*
 * Configures Robolectric so the app starts as it does on a device. The constructor turns on
 * activity contexts through a system property. beforeTest flips the sandbox environment's
 * content-provider switch by reflection before Robolectric's own setup creates the application.
 * The StoreInstalled lifecycle then registers the billing service once the host is ready. The
 * order matters: the switch must be set before super.beforeTest runs, or the providers are not
 * created ahead of the Application.
 */
package start

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycle
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import playstore.PlayStore

/**
 * Robolectric as the host of the app's start: as on a device, the content providers that the manifest declares are
 * created (by initOrder) before Application.onCreate, so FelisInitProvider has built the core graph when the
 * Application reads it. Plain Robolectric leaves them out; its test environment has a switch for it.
 * Also as on a device, an activity's context is the display it shows on (the obstructions read its rotation);
 * Robolectric otherwise hands activities the application's context.
 * And the device has the Play Store installed: its billing service (the stand-in playstore.PlayStore) resolves and
 * binds for the Play Billing library's intent.
 */
class StartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        // Set in the constructor, before any sandbox is set up, so every test in the class runs
        // with activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The setter is looked up by name on the environment's runtime class and invoked with
        // true.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        // Only after the switch is set: super.beforeTest sets up the application, which is when
        // the providers are created.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = StoreInstalled::class.java

    /** Runs in the test's sandbox once the host is set up, before the test: installs the Play Store's billing service. */
    class StoreInstalled : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            val app = RuntimeEnvironment.getApplication()
            val service = ComponentName(PlayStore.PACKAGE, PlayStore.SERVICE)
            shadowOf(app.packageManager).apply {
                // Registers the service component and an intent filter for the bind action, so the
                // billing intent resolves to it.
                addServiceIfNotPresent(service)
                addIntentFilterForService(service, IntentFilter(PlayStore.BIND_ACTION))
            }
            val bind = Intent(PlayStore.BIND_ACTION).setPackage(PlayStore.PACKAGE).setComponent(service)
            // Binding this exact intent connects to the binder that PlayStore.install() returns.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, PlayStore.install())
        }
    }
}
