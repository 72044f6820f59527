package com.ixtenix.engine.compliance

/**
 * The engine's compliance manager; the engine calls its methods by name.
 */
interface ComplianceBinding
