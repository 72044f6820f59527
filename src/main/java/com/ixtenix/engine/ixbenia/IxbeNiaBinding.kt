package com.ixtenix.engine.ixbenia

/**
 * The engine's game wall plugin; the engine calls its methods by name.
 */
interface IxbeNiaBinding
