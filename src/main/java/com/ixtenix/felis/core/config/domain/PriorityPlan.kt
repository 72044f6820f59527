/*
 * Lists four fill sources, named the same as LayoutUnitType's four kinds.
 */
package com.ixtenix.felis.core.config.domain

/**
 * Source that fills a game wall position, in the order of the config's "pP" list.
 */
enum class PriorityPlan {
    NATIVE_AD, AD, CP, MINI_GAME
}
