package com.ixtenix.compliance.core.data.internal.sharedpreferences

/** The compliance preferences provider under the name the core factory's kind 1 reads (its context, the public preferences file). */
typealias SharedPreferencesProvider = SharedPreferencesDataProvider
