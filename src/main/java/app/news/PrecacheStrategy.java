/*
 * Precache choices that NewsPreparer.precacheAll reads, both before and after the first item is
 * cached.
 */
package app.news;

public enum PrecacheStrategy {
    NONE,

    ALL_ON_OPEN,

    FIRST,

    FIRST_THEN_OPEN,

    FIRST_THEN_ALL,

    ALL,
}
