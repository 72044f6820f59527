/*
 * Holds a subject's optional birth year and gender text. It also parses that text into the Gender
 * enum and marks where an update came from through Origin.
 */
package com.ixtenix.compliance.api.data

import androidx.annotation.Keep
import java.util.Locale

data class SubjectData(
    val birthYear: Int? = null,
    val gender: String? = null
) {

    override fun toString(): String = "SubjectData[birthYear=$birthYear, gender=$gender]"

    @Keep
    enum class Gender {
        Undefined,
        Male,
        Female;

        companion object {
            /**
             * Matches case-insensitively by prefix, using Locale.ROOT so the result does not
             * depend on the device locale. It returns the first constant in declaration order
             * whose name starts with the input. For example, "FEM" gives Female and "m" gives
             * Male, while null or "x" gives Undefined.
             */
            fun parse(gender: String?): Gender {
                return when {
                    gender != null -> {
                        values().find {
                            it.name.lowercase(Locale.ROOT).startsWith(gender.lowercase(Locale.ROOT))
                        } ?: Undefined
                    }
                    else -> Undefined
                }
            }
        }
    }

    sealed class Origin {
        class Unset : Origin()

        data object Internal : Origin() {
            override fun toString(): String {
                return "INTERNAL"
            }
        }
    }

}
