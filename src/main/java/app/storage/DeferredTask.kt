/*
 * Runs one of nine deferred actions chosen by taskType, casting the held instance to the type that
 * action needs and returning its result, or Unit when it yields nothing. Some branches send a
 * fixed message through an EngineMessenger, and others read stored state: a JSON map kept in a
 * preference, a private SharedPreferences file, or a binary metadata file decoded into a map. The
 * object is itself a function, so a caller can hold it and invoke it later. The instance must
 * match the taskType, or the cast fails with a ClassCastException.
 */
package app.storage

import android.app.ActivityManager
import android.content.Context
import app.bridge.IxbeVanBindingImpl
import app.compliance.callbacks.FelisInventoryBinding
import app.provider2.LoggerHolder
import app.support.DefaultsHolder
import analytics.appsflyer.AppsFlyerExternalEventTracker
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SpecificSharedPreference
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl
import com.ixtenix.felis.userstate.UserStateController
import com.ixtenix.talkinggingerplayground.R
import com.squareup.moshi.Types
import selsanix.SelsaNixBindingImpl
import storage.cache.StorageCacheMetadata
import java.io.BufferedInputStream
import java.lang.reflect.Type
import messaging.EngineMessenger
import app.core.JsonSerializer
import java.io.DataInputStream
import java.io.FileInputStream
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * taskType 0 to 8 pick the matching branch; any other value, negative ones included, falls through
 * to the branch that clears the app's user data.
 */
class DeferredTask(val instance: Any?, val taskType: Int) : () -> Any? {
    override fun invoke(): Any? = when (taskType) {
        0 -> instance.let {
            val sharedPreferencesDataProvider = instance as SharedPreferencesDataProvider
            // A missing key gives null here, which leads to an empty map without any parsing.
            val specificSharedPrefs = sharedPreferencesDataProvider.preferences().getString("O7Compliance_SpecificSharedPrefsMap", null)

            val sharedPreferencesStateValues: Map<String, SpecificSharedPreference>?
            if (specificSharedPrefs != null) {
                // Builds the runtime type Map<String, SpecificSharedPreference> so the parser can
                // rebuild the generic map from JSON.
                val type = Types.newParameterizedType(
                    MutableMap::class.java, *arrayOf(
                        String::class.java,
                        SpecificSharedPreference::class.java
                    )
                )
                sharedPreferencesStateValues = sharedPreferencesDataProvider.jsonParser.fromJson(type, specificSharedPrefs) as Map<String, SpecificSharedPreference>?
            } else {
                sharedPreferencesStateValues = null
            }
            // Callers get a non-null map in both cases: the parsed one, or a new empty
            // LinkedHashMap when the key is absent or the parser returns null.
            sharedPreferencesStateValues ?: LinkedHashMap()
        }

        1 -> instance.let {
            val ixbeNiaBindingImpl = instance as IxbeNiaBindingImpl
            val logger = LoggerHolder.getLoggerInstance()
            val marker = ixbeNiaBindingImpl.marker
            // Throws NullPointerException if no logger is set; otherwise the branch just returns
            // Unit.
            Objects.requireNonNull(logger)
            Unit
        }

        2 -> instance.let {
            val ixbeVanBinding = instance as IxbeVanBindingImpl
            ixbeVanBinding.engineMessenger.a("NativeInterface", "SetIxbeVanReady", "")
        }

        3 -> instance.let {
            val felisInventoryBinding = instance as FelisInventoryBinding
            felisInventoryBinding.engineMessenger.a("NativeInterface", "_OnRewardedAdLoaded", "")
        }

        4 -> instance.let {
            val selsaNixBindingImpl = instance as SelsaNixBindingImpl
            selsaNixBindingImpl.engineMessenger.a("SelsaNixPlugin", "SetNewsReady", "false")
        }

        5 -> instance.let {
            // A null instance is accepted here; the safe call then does nothing, and the branch
            // returns null.
            val selsaNixCallback = instance as (() -> Unit)?
            selsaNixCallback?.invoke()
        }

        6 -> instance.let {
            val appsFlyerExternalEventTracker = instance as AppsFlyerExternalEventTracker
            appsFlyerExternalEventTracker.getContext().resources.getBoolean(R.bool.felis_app_has_parental_gate)
        }

        7 -> instance.let {
            val context = instance as Context
            // Android creates this private file on the first write if it does not exist yet.
            context.getSharedPreferences("FelisRemoteConfigMetaData", Context.MODE_PRIVATE)
        }

        8 -> instance.let {
            val storageCacheMetadata = instance as StorageCacheMetadata
            // A missing file yields an empty map. The layout read is a skipped short, an int group
            // count, then for each group a UTF name, an int entry count and that many UTF key and
            // value pairs; for example, count 1, name "a" and entry count 2 give one group holding
            // two entries.
            ConcurrentHashMap<String, HashMap<String, String>>().also {
                if (storageCacheMetadata.getFile().exists()) {
                    val metadata = HashMap<String, HashMap<String, String>>()
                    val dataInputStream = DataInputStream(BufferedInputStream(FileInputStream(storageCacheMetadata.getFile())))
                    // use closes the stream even when a read throws, such as EOFException on a
                    // truncated file; the exception then propagates, and no partial data reaches
                    // the result.
                    dataInputStream.use {
                        dataInputStream.readShort()
                        val count = dataInputStream.readInt()
                        for (index in 0 until count) {
                            val entries = HashMap<String, String>()
                            val name = dataInputStream.readUTF()
                            val entryCount = dataInputStream.readInt()
                            for (entryIndex in 0 until entryCount) {
                                val key = dataInputStream.readUTF()
                                val value = dataInputStream.readUTF()
                                entries.put(key, value)
                            }
                            // A repeated group name replaces the earlier group, just as a repeated
                            // key replaces the earlier value inside one group.
                            metadata.put(name, entries)
                        }
                    }
                    it.putAll(metadata)
                }
            }
        }

        else -> instance.let {
            val userStateController = instance as UserStateController
            val activity = userStateController.activity
            Objects.requireNonNull(userStateController)
            Objects.requireNonNull(DefaultsHolder.Companion)
            (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
            Unit
        }
    }
}

// The call forms the branches above use on other classes.
private fun EngineMessenger.a(objectName: String, methodName: String, data: String) = sendMessage(objectName, methodName, data)

private fun AppsFlyerExternalEventTracker.getContext(): Context = context

/**
 * The result is untyped; the caller casts it to the expected map type.
 */
private fun JsonSerializer.fromJson(type: Type, json: String): Any? = fromJsonType<Any>(type, json)
