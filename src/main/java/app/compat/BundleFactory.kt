/*
 * Builds an android.os.Bundle from key/value pairs, choosing each typed put call from the value's
 * runtime type in one ordered when. Object arrays are routed by their reflected component type,
 * and Size and SizeF go through SizeBundles. Any other type throws IllegalArgumentException, and
 * the partly filled bundle is never returned.
 */
package app.compat

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

object BundleFactory {
    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle {
        val dataSize = pairs.size
        // The pair count is only an initial capacity; a repeated key keeps the last value written.
        val b = Bundle(dataSize)
        for (i in pairs.indices) {
            val entry = pairs[i]
            val key = entry.first
            when (val value = entry.second) {
                // A null value is stored as a null String entry, so the key is still present.
                null -> b.putString(key, null)
                is Boolean -> b.putBoolean(key, value)
                is Byte -> b.putByte(key, value)
                is Char -> b.putChar(key, value)
                is Double -> b.putDouble(key, value)
                is Float -> b.putFloat(key, value)
                is Int -> b.putInt(key, value)
                is Long -> b.putLong(key, value)
                is Short -> b.putShort(key, value)
                is Bundle -> b.putBundle(key, value)
                is CharSequence -> b.putCharSequence(key, value)
                is Parcelable -> b.putParcelable(key, value)
                is BooleanArray -> b.putBooleanArray(key, value)
                is ByteArray -> b.putByteArray(key, value)
                is CharArray -> b.putCharArray(key, value)
                is DoubleArray -> b.putDoubleArray(key, value)
                is FloatArray -> b.putFloatArray(key, value)
                is IntArray -> b.putIntArray(key, value)
                is LongArray -> b.putLongArray(key, value)
                is ShortArray -> b.putShortArray(key, value)
                is Array<*> -> {
                    // The array's runtime component type decides, not its elements: arrayOf("a")
                    // has component String and goes to putStringArray, while an Array<Any> holding
                    // strings has component Object and throws.
                    val componentType = value::class.java.componentType!!
                    @Suppress("UNCHECKED_CAST") // Checked by reflection.
                    when {
                        Parcelable::class.java.isAssignableFrom(componentType) -> {
                            b.putParcelableArray(key, value as Array<Parcelable?>)
                        }

                        // String is checked before CharSequence so that String arrays keep their
                        // own put call.
                        String::class.java.isAssignableFrom(componentType) -> {
                            b.putStringArray(key, value as Array<String?>)
                        }

                        CharSequence::class.java.isAssignableFrom(componentType) -> {
                            b.putCharSequenceArray(key, value as Array<CharSequence?>)
                        }

                        // The whole array is stored as one Serializable, not element by element.
                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            b.putSerializable(key, value as Serializable)
                        }

                        else -> {
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException(
                                "Illegal value array type $valueType for key \"$key\""
                            )
                        }
                    }
                }

                is Serializable -> b.putSerializable(key, value)
                is IBinder -> b.putBinder(key, value)
                is Size -> SizeBundles.putSize(b, key, value)
                is SizeF -> SizeBundles.putSizeF(b, key, value)
                else -> {
                    val valueType = value::class.java.canonicalName
                    throw IllegalArgumentException(
                        "Illegal value type $valueType for key \"$key\""
                    )
                }
            }
        }
        return b
    }
}
