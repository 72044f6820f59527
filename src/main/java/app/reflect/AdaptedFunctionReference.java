/*
 * Function reference that passes its arguments to FunctionReferenceBase; the five-argument
 * constructor supplies the NO_RECEIVER marker when there is no receiver.
 */
package app.reflect;

public class AdaptedFunctionReference extends FunctionReferenceBase {
    public AdaptedFunctionReference(int rx, Class cls, String name, String md, int of) {
        super(rx, CallableBase.NoReceiver.NO_RECEIVER, cls, name, md, of);
    }

    public AdaptedFunctionReference(int rx, Object rc, Class cls, String name, String signature, int flags) {
        super(rx, rc, cls, name, signature, flags);
    }
}
