/*
 * Declares three boolean queries an implementation answers: enabled, local and remote.
 */
package app.measurement.internal;

public interface BooleanFlags {
    boolean isEnabled();
    boolean isLocal();
    boolean isRemote();
}
