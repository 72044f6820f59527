/*
 * Contract of three boolean queries that take no arguments; each implementation supplies the
 * values.
 */
package app.measurement.internal;

public interface ConfigFlags {
    boolean secondaryFlag();

    boolean isCompiled();

    boolean primaryFlag();
}
