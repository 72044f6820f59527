/*
 * Lists four unit kinds; PriorityPlan uses the same four names.
 */
package com.ixtenix.felis.core.config.domain

/**
 * Kind of unit a game wall layout row holds (the config's "uT").
 */
enum class LayoutUnitType {
    NATIVE_AD, AD, CP, MINI_GAME
}
