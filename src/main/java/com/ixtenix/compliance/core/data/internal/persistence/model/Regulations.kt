package com.ixtenix.compliance.core.data.internal.persistence.model

/** The regulation the backend names as active for the subject ("aR"); DEFAULT when none is. */
enum class Regulations { GDPR, LGPD, COPPA, CCPA, ROTW, PIPL, DEFAULT }
