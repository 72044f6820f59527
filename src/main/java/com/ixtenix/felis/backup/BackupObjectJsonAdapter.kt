/*
 * Converts BackupObject to and from JSON by handing each of its two fields to a nested Moshi
 * adapter. fromJson reads names in any order, skips unknown names along with their values, and
 * records in a bit mask which fields appeared. When both fields appear, the plain constructor is
 * called. Otherwise the Kotlin defaults constructor is looked up once by reflection and cached, so
 * omitted fields take their declared null defaults. toJson writes both names every time.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BackupObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BackupObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("localFile", "sharedPreferences")

  private val localFileAdapter: JsonAdapter<FileBackupObject?> =
      moshi.adapter(FileBackupObject::class.java, emptySet(), "localFile")

  private val sharedPreferencesAdapter: JsonAdapter<SharedPrefsBackupObject?> =
      moshi.adapter(SharedPrefsBackupObject::class.java, emptySet(), "sharedPreferences")

  /**
   * Volatile so that a constructor cached by one thread is seen by the others; two threads racing
   * only repeat the same lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<BackupObject>? = null

  override fun fromJson(reader: JsonReader): BackupObject {
    reader.beginObject()
    var localFile: FileBackupObject? = null
    var sharedPreferences: SharedPrefsBackupObject? = null
    // Every bit starts set, and reading a field clears its bit: bit 0 for localFile and bit 1 for
    // sharedPreferences.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          localFile = localFileAdapter.fromJson(reader)
          mask = mask and (1.inv()).toInt()
        }
        1 -> {
          sharedPreferences = sharedPreferencesAdapter.fromJson(reader)
          mask = mask and (2.inv()).toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: reading both fields clears bits 0 and 1 of -1, which leaves 0xfffffffc, so the
    // direct call is used. Reading only localFile leaves the mask at -2, so the defaults path
    // supplies sharedPreferences.
    return if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      BackupObject(
          localFile = localFile,
          sharedPreferences = sharedPreferences
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.cachedConstructor ?:
          BackupObject::class.java.getDeclaredConstructor(FileBackupObject::class.java,
          SharedPrefsBackupObject::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // In the defaults constructor, set mask bits mean "use the declared default for this
      // argument", and the trailing null fills its marker parameter.
      localConstructor.newInstance(localFile, sharedPreferences, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: BackupObject?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("localFile")
    localFileAdapter.toJson(writer, value.localFile)
    writer.name("sharedPreferences")
    sharedPreferencesAdapter.toJson(writer, value.sharedPreferences)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BackupObject").append(')') }
}
