/*
 * Combines several message info factories into one: a type is supported when any member supports
 * it, and its info comes from the first supporting factory in array order.
 */
package app.measurement.internal;

public final class CompositeMessageInfoFactory implements MessageInfoFactory {
    public MessageInfoFactory[] factories;

    public CompositeMessageInfoFactory(MessageInfoFactory... messageInfoFactoryArr) {
        this.factories = messageInfoFactoryArr;
    }

    @Override
    public final boolean isSupported(Class<?> cls) {
        MessageInfoFactory[] factories = this.factories;
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> cls) {
        for (MessageInfoFactory factory : this.factories) {
            if (factory.isSupported(cls)) {
                return factory.messageInfoFor(cls);
            }
        }

        // Reached when no member supports the type, which is every type when the factory array is
        // empty.
        throw new UnsupportedOperationException(StringUtil.concat("No factory is available for message type: ", cls.getName()));
    }
}
