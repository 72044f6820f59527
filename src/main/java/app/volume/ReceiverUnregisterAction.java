/*
 * Kotlin no-argument callback that unregisters one VolumeChangeReceiver and returns Unit.
 */
package app.volume;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReceiverUnregisterAction implements Function0 {
    public final VolumeChangeListener owner;
    public final VolumeChangeReceiver receiver;

    public ReceiverUnregisterAction(VolumeChangeListener owner,
                                    VolumeChangeReceiver receiver) {
        this.owner = owner;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        VolumeChangeListener owner = this.owner;
        VolumeChangeReceiver receiver = this.receiver;
        // Context is read from the owner at invoke time; Android throws IllegalArgumentException
        // if the receiver is not currently registered, so run this once per registration.
        Context context = owner.context;
        context.unregisterReceiver(receiver);
        return Unit.INSTANCE;
    }
}
