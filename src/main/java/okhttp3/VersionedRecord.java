/*
 * Record whose version is read from its header. getVersion parses the record first if it has not
 * been parsed yet.
 */
package okhttp3;

import java.nio.ByteBuffer;

public abstract class VersionedRecord extends ParsedRecord implements HasVersion {
    private int version;

    protected VersionedRecord(String type) {
        super(type);
    }
    public final int getVersion() {
        if (!this.parsed) {
            parse();
        }
        return this.version;
    }

    /**
     * Reads a 1-byte version, skips the next 3 bytes and returns 4, the number of header bytes
     * consumed.
     */
    protected final long readHeader(ByteBuffer buffer) {
        this.version = ByteReader.toUnsigned(buffer.get());
        ByteReader.readUnsignedShort(buffer);
        buffer.get();
        return 4L;
    }
}
