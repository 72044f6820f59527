/*
 * Rebuilds the confirmation dialog's five navigation arguments from a Bundle into an immutable
 * data class. fromBundle checks the keys in a fixed order: title, message, positiveButton,
 * negativeButton, then isCancelable. It throws IllegalArgumentException on the first key that is
 * absent or, for the four strings, holds null, so a caller gets either a fully populated object or
 * an exception.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.NavArgs

data class ConfirmationDialogFragmentArgs(
  val title: String,
  val message: String,
  val positiveButton: String,
  val negativeButton: String,
  val isCancelable: Boolean
) : NavArgs {
  companion object {

    @JvmStatic
    fun fromBundle(bundle: Bundle): ConfirmationDialogFragmentArgs {
      // The bundle's class loader is set to this class's loader before any value is read from it.
      bundle.classLoader = ConfirmationDialogFragmentArgs::class.java.classLoader
      if (!bundle.containsKey("title")) {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      } else {
        // A key can be present yet hold null; that case gets its own message, separate from the
        // missing-key one.
        val string = bundle.getString("title")
        if (string == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        } else if (!bundle.containsKey("message")) {
          throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
        } else {
          val string1 = bundle.getString("message")
          if (string1 == null) {
            throw IllegalArgumentException("Argument \"message\" is marked as non-null but was passed a null value.")
          } else if (!bundle.containsKey("positiveButton")) {
            throw IllegalArgumentException("Required argument \"positiveButton\" is missing and does not have an android:defaultValue")
          } else {
            val string2 = bundle.getString("positiveButton")
            if (string2 == null) {
              throw IllegalArgumentException("Argument \"positiveButton\" is marked as non-null but was passed a null value.")
            } else if (!bundle.containsKey("negativeButton")) {
              throw IllegalArgumentException("Required argument \"negativeButton\" is missing and does not have an android:defaultValue")
            } else {
              val string3 = bundle.getString("negativeButton")
              if (string3 == null) {
                throw IllegalArgumentException("Argument \"negativeButton\" is marked as non-null but was passed a null value.")
              } else if (!bundle.containsKey("isCancelable")) {
                throw IllegalArgumentException("Required argument \"isCancelable\" is missing and does not have an android:defaultValue")
              } else {
                // Only the key's presence is checked here, since getBoolean returns a primitive
                // and has no null case.
                val boolean = bundle.getBoolean("isCancelable")
                // Example: a bundle with all four strings and isCancelable=true yields an object
                // with equals, hashCode and copy supplied by the data class.
                return ConfirmationDialogFragmentArgs(string, string1, string2, string3, boolean)
              }
            }
          }
        }
      }
    }
  }
}
