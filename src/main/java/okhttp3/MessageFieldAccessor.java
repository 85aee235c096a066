/*
 * Declares the operations a subclass supplies: creating builders of type B and setting numbered
 * long and byte fields on them, building messages of type T, merging content from readers or from
 * a second message, making a target immutable and reporting serialized sizes.
 */
package okhttp3;

abstract class MessageFieldAccessor<T, B> {
    abstract B newBuilder();

    abstract void setLongField(B builder, int fieldNumber, long value);

    abstract void setBytesField(B builder, int fieldNumber, BinaryValue value);

    abstract void setField(Object target, T message);

    abstract void mergeFrom(T target, Reader reader) throws ProtoException.ParseException;

    abstract T buildMessage(Object builder);

    abstract void setBuilder(Object target, B builder);

    abstract void mergeFromReader(T target, Reader reader) throws ProtoException.ParseException;

    abstract T mergeMessages(T message1, T message2);

    abstract void makeImmutable(Object target);

    abstract int getSerializedSize(T message);

    abstract int getSerializedSizeLite(T message);
}
