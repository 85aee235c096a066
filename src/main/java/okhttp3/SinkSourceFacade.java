/*
 * Offers static entry points that create sources and sinks over files, streams and sockets, each
 * delegating to StreamHelper or BufferHelper. Raw sources and sinks come from StreamHelper.
 * Buffered wrappers and the blackhole sink come from BufferHelper, so a raw result can be passed
 * to bufferSource or bufferSink.
 */
package okhttp3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SinkSourceFacade {



	public static final v6 bufferSource(RawSource rawSource) {
		return BufferHelper.bufferSource(rawSource);
	}

	public static final RawSink fileSink(File file, boolean append) {
		return StreamHelper.fileSink(file, append);
	}

	/**
	 * defaultsMask and marker are handed to StreamHelper unchanged, together with the file and the
	 * append flag.
	 */
	public static RawSink fileSinkWithDefaults(
			File file,
			boolean append,
			int defaultsMask,
			Object marker) {
		 return StreamHelper.fileSinkWithDefaults(file, append, defaultsMask, marker);
	 }

	public static final RawSource inputStreamSource(InputStream inputStream) {
		return StreamHelper.inputStreamSource(inputStream);
	}

	/**
	 * Declared to throw IOException, which propagates from StreamHelper.socketSink.
	 */
	public static final SocketSink socketSink(Socket socket) throws IOException {
		return StreamHelper.socketSink(socket);
	}

	public static final RawSource fileSource(File file) {
		return StreamHelper.fileSource(file);
	}

	public static final RawSink outputStreamSink(OutputStream outputStream) {
		return StreamHelper.outputStreamSink(outputStream);
	}

	public static final u6 bufferSink(RawSink rawSink) {
		return BufferHelper.bufferSink(rawSink);
	}

	public static final RawSink blackhole() {
		return BufferHelper.blackhole();
	}
}
