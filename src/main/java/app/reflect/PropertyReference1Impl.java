/*
 * One-argument property reference with no bound receiver; the instance is supplied later through
 * invoke.
 */
package app.reflect;

public class PropertyReference1Impl extends PropertyReference1 {
    public PropertyReference1Impl(Class owner, String name, String signature, int flags) {
        super(CallableBase.NoReceiver.NO_RECEIVER, owner, name, signature, flags);
    }
}
