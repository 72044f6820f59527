package start

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as the host of the app's start: as on a device, the content providers that the manifest declares are
 * created (by initOrder) before Application.onCreate, so FelisInitProvider has built the core graph when the
 * Application reads it. Plain Robolectric leaves them out; its test environment has a switch for it.
 * Also as on a device, an activity's context is the display it shows on (the obstructions read its rotation);
 * Robolectric otherwise hands activities the application's context.
 */
class StartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
