/*
 * Declares a clearable store and its Key, which names an entry by a string plus optional string
 * extras. Key is Parcelable so it can be passed through Android parcels. Because it is a data
 * class, two keys are equal only when their extras are equal too.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable

interface PayloadStore {

    fun clear()

    data class Key(
        val key: String,
        val extras: Map<String, String> = emptyMap(),
    ) : Parcelable {
        override fun describeContents(): Int = 0

        // Layout is key, extras count, then alternating names and values; createFromParcel reads
        // them in exactly this order.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
            dest.writeInt(extras.size)
            for ((k, v) in extras) {
                dest.writeString(k)
                dest.writeString(v)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Key> {
                override fun createFromParcel(source: Parcel): Key {
                    // A null string in the parcel throws IllegalStateException instead of building
                    // a Key.
                    val key = checkNotNull(source.readString())
                    val extrasSize = source.readInt()
                    // LinkedHashMap keeps the extras in the order they were written.
                    val extras = LinkedHashMap<String, String>(extrasSize)
                    repeat(extrasSize) {
                        val k = checkNotNull(source.readString())
                        val v = checkNotNull(source.readString())
                        extras[k] = v
                    }
                    return Key(key = key, extras = extras)
                }

                override fun newArray(size: Int): Array<Key?> = arrayOfNulls(size)
            }
        }
    }
}
