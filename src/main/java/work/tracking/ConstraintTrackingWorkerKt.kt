package work.tracking

import k4.n_2
import v4.c_2

@JvmField
val TAG: String = n_2.b("ConstraintTrkngWrkr")

/**
 * Both helpers return the result of j, so callers can tell whether the value was set.
 */
private fun c_2<androidx.work.c_2.a_2>.setFailed(): Boolean = j(androidx.work.c_2.a_2.a_3())

private fun c_2<androidx.work.c_2.a_2>.setRetry(): Boolean = j(androidx.work.c_2.a_2.b_2())
