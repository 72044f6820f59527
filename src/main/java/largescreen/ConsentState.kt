/*
 * A two-value enum with no members beyond those the enum provides.
 */
package largescreen

/**
 * The fold state of a foldable device, as the large-screen service reports it.
 */
enum class ConsentState {
    FOLDED,
    OPENED,
}
