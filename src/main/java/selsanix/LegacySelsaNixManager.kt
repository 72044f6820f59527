/*
 * Declares the legacy news manager type that the binding delegates to.
 */
package selsanix

import com.ixtenix.engine.inventory.InventoryBinding

interface LegacySelsaNixManager : InventoryBinding.SelsaNixBinding
