/*
 * Adapts a resource encoder to the file cache's sink interface. It holds the data and encode
 * options until the cache hands it a target file to write.
 */
package okhttp3;

import androidx.annotation.NonNull;

import java.io.File;

class DataFileWriter<DataType> implements FileCache.FileSink {
    private final ResourceEncoder<DataType> encoder;
    private final DataType data;
    private final EncodeOptions options;

    DataFileWriter(ResourceEncoder<DataType> encoder, DataType data, EncodeOptions options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(@NonNull File file) {
        // The encoder's boolean result is passed back as the write's success or failure.
        return this.encoder.encode(this.data, file, this.options);
    }
}
