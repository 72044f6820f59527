package inventory

/** The engine's ad manager binding, written as app.compliance.callbacks.FelisInventoryBinding. */
typealias InventoryBindingImpl = app.compliance.callbacks.FelisInventoryBinding
