package app.compliance

/** The compliance used when no implementation is registered: the stub in compliance.impl. */
typealias FallbackCompliance = compliance.impl.ComplianceImpl
