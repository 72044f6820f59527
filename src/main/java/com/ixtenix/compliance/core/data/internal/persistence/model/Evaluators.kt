package com.ixtenix.compliance.core.data.internal.persistence.model

/** The evaluators a compliance check or a collector depends on ("eL", "dE"). */
enum class Evaluators { AGE, TCF_VENDOR_CONSENT, CCPA_PRIVACY, GADSME_INIT }
