package app.ixbenia;

import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument Kotlin callback; both arguments are ignored.
 */
public final class IxbeNiaIconClosedListener implements Function2 {

    public final IxbeNiaBindingImpl binding;

    public IxbeNiaIconClosedListener(IxbeNiaBindingImpl binding) {
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object s, Object aBoolean) {
        // Always sends the same message with an empty payload to IxbeNiaPlugin, whatever
        // arguments arrive. Kotlin callers expect Unit back.
        binding.messenger.sendMessage("IxbeNiaPlugin", "OnIxbeNiaIconAdClosed", "");
        return Unit.INSTANCE;
    }
}
