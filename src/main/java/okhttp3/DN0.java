/*
 * Schema for a MessageSet-style message whose content lives in the unknown-field set handled
 * through X31 and, when the type has extensions, the extension set handled through Yi0. f parses
 * item groups into unknown length-delimited fields keyed by type id, g writes extensions as items
 * and then the unknown fields, and merging, sizing, equality and hashing combine the two parts.
 */
package okhttp3;

import java.util.Iterator;
import java.util.Map;

final class DN0<T> implements aU0<T> {
    private final X31<?, ?> unknownFieldSchema;
    private final boolean hasExtensions;
    private final Yi0<?> extensionSchema;
    private final hK0 messageInfo;
    private DN0(X31<?, ?> unknownFieldSchema, Yi0<?> extensionSchema, hK0 messageInfo) {
        super();
        this.unknownFieldSchema = unknownFieldSchema;
        // Fixed at construction from messageInfo; when false, d, e, equals and hashCode ignore the
        // extension set, while g and h still read it.
        this.hasExtensions = extensionSchema.g(messageInfo);
        this.extensionSchema = extensionSchema;
        this.messageInfo = messageInfo;
    }

    static <T> DN0<T> a(X31<?, ?> unknownFieldSchema, Yi0<?> extensionSchema, hK0 messageInfo) {
        return new DN0<>(unknownFieldSchema, extensionSchema, messageInfo);
    }

    @Override
    public final void c(T message) {
        this.unknownFieldSchema.d(message);
        this.extensionSchema.f(message);
    }

    @Override
    public final void d(T message, T other) {
        gV0.i(this.unknownFieldSchema, message, other);
        if(this.hasExtensions) {
            gV0.g(this.extensionSchema, message, other);
        }
    }

    @Override
    public final int e(T message) {
        X31<?, ?> schema = this.unknownFieldSchema;
        int size = ((X31) schema).l(schema.k(message));
        return this.hasExtensions ? size + this.extensionSchema.b(message).m() : size;
    }

    @Override
    public final boolean equals(T message, T other) {
        if(!this.unknownFieldSchema.k(message).equals(this.unknownFieldSchema.k(other))) {
            return false;
        }

        return this.hasExtensions ? this.extensionSchema.b(message).equals(this.extensionSchema.b(other)) : true;
    }

    @Override
    public final void f(T message, byte[] data, int position, int limit, H40 registers) throws Nu0 {
        jq0 lite = (jq0) message;
        A41 unknownFields = lite.zzjp;
        // When the message still holds the instance returned by A41.h(), a fresh one from A41.i()
        // is stored on it first, so parsed fields go into the object the message keeps.
        if(unknownFields == A41.h()) {
            unknownFields = A41.i();
            lite.zzjp = unknownFields;
        }

        while(position < limit) {
            position = e40.e(data, position, registers);
            int tag = registers.a;
            // 11 is field 1 with wire type 3, the start of an item group. Other tags go to e40.c
            // with unknownFields when length-delimited (wire type 2), and to e40.a otherwise.
            if(tag != 11) {
                if((tag & 7) == 2) {
                    position = e40.c(tag, data, position, limit, unknownFields, registers);
                }
                else {
                    position = e40.a(tag, data, position, limit, registers);
                }
                continue;
            }

            // MessageSet item group: type id (field 2) and payload (field 3)
            int typeId = 0;
            P60 payload = null;
            while(position < limit) {
                position = e40.e(data, position, registers);
                int itemTag = registers.a;
                int fieldNumber = itemTag >>> 3;
                int wireType = itemTag & 7;
                // Inside an item, a varint field 2 sets the type id and a length-delimited field 3
                // the payload, later occurrences replacing earlier ones; tag 12 (field 1, wire
                // type 4) ends the group, and anything else goes to e40.a.
                if(fieldNumber != 2) {
                    if(fieldNumber == 3 && wireType == 2) {
                        position = e40.m(data, position, registers);
                        payload = (P60) registers.c;
                        continue;
                    }
                }
                else if(wireType == 0) {
                    position = e40.e(data, position, registers);
                    typeId = registers.a;
                    continue;
                }

                if(itemTag == 12) {
                    break;
                }

                position = e40.a(itemTag, data, position, limit, registers);
            }

            if(payload != null) {
                // Items without a payload are dropped, and one without a type id uses 0. Type id 5
                // is stored under tag 5 << 3 | 2 = 42.
                unknownFields.e(typeId << 3 | 2, payload);
            }
        }

        if(position != limit) {
            throw Nu0.d();
        }
    }

    @Override
    public final void g(T message, wf1 writer) throws df0.c {
        Iterator iterator = this.extensionSchema.b(message).e();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Im0 descriptor = (Im0) entry.getKey();
            // Only message-typed extensions for which i() and b() are false can be written as
            // items; any other throws IllegalStateException. Hx0 entries are unwrapped through
            // a().c() before writing.
            if(descriptor.h() != Ze1.MESSAGE || ((descriptor.i()) || (descriptor.b()))) {
                throw new IllegalStateException("Found invalid MessageSet item.");
            }

            if((entry instanceof Hx0)) {
                writer.n(descriptor.zzc(), ((Hx0) entry).a().c());
            }
            else {
                writer.n(descriptor.zzc(), entry.getValue());
            }
        }

        X31<?, ?> schema = this.unknownFieldSchema;
        ((X31) schema).e(schema.k(message), writer);
    }

    @Override
    public final boolean h(T message) {
        return this.extensionSchema.b(message).d();
    }

    @Override
    public final int hashCode(T message) {
        int hash = this.unknownFieldSchema.k(message).hashCode();
        // With extensions, the result is the unknown-field hash times 53 plus the extension hash.
        return this.hasExtensions ? hash * 53 + this.extensionSchema.b(message).hashCode() : hash;
    }

    @Override
    public final T newInstance() {
        return (T) this.messageInfo.f().l();
    }
}
