/*
 * Defines a closed set of message types as a sealed class. Cases that carry no data are singleton
 * objects, and the other cases are classes whose constructor vals hold their fields. A when
 * expression over i_2 can therefore be exhaustive without an else branch.
 */
package com.bugsnag.android

import com.bugsnag.android.ThreadSendPolicy
import com.bugsnag.android.User

internal sealed class i_2 {
    object h_2 : i_2()

    object j_2 : i_2()
    object k_2 : i_2()
    /**
     * Holds three values positionally: a String, a BreadcrumbType between two Strings, and a map
     * of arbitrary values.
     */
    class a_2(
        val a: String,
        val b: BreadcrumbType,
        val c: String,
        val d: Map<String, Any>
    ) : i_2()


    class i_3(
        val a: String,
        val b: Boolean,
        extra1: String?,
        extra2: String?,
        extra3: String?,
        val c: String,
        val d: Int,
        val e: ThreadSendPolicy,
        val f: Int
    ) : i_2()

    class c_2(
        val a: String,
        val b: String?,
        val c: Any?
    ) : i_2()

    class g_2(
        val a: String,
        val b: String?
    ) : i_2()

    class f_2(val a: String) : i_2()

    class m_2(
        val a: String,
        val b: String,
        val c: Int,
        val d: Int
    ) : i_2()

    class n_2(val a: String?) : i_2()
    class o_2(val a: Boolean, val b: String?) : i_2()
    class q_2 : i_2()
    class p_2(val a: Boolean) : i_2()
    /**
     * If no third argument is passed, b is the literal "None".
     */
    class r_2(
        val a: Boolean,
        integer: Int?,
        val b: String = "None"
    ) : i_2()

    class s_2(val a: String?) : i_2()
    class t_2(val a: User) : i_2()
    /**
     * b stays null unless a second argument is given.
     */
    class b_2(val a: String, val b: String? = null) : i_2()
    class d_2 : i_2()

    object l_2 : i_2()
    object e_2 : i_2()

}
