package okhttp3;

import com.google.gson.internal.bind.TypeAdapters;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;

/**
 * Utilities for reading and writing JSON values to and from streams.
 */
public final class dH {

    /**
     * Reads a stream as a JSON value represented by a {@link Kp}.
     */
    public static Kp a(Qp reader) {
        boolean empty = true;
        try {
            reader.Z();
            // empty stays true only if reader.Z() itself throws EOFException, meaning the input
            // held no token at all.
            empty = false;
            return TypeAdapters.V.b(reader);
        } catch (EOFException e) {
            // EOF after the first token means a truncated value, reported as Up rather than
            // returned as null.
            if (!empty) {
                throw new Up(e);
            }
            // Empty input is read as the null value.
            return Mp.b;
        } catch (rs e) {
            // rs and NumberFormatException both become Up; other I/O failures become Lp.
            throw new Up(e);
        } catch (IOException e) {
            throw new Lp(e);
        } catch (NumberFormatException e) {
            throw new Up(e);
        }
    }

    /**
     * Writes a JSON value to a {@link Yp}.
     */
    public static void b(Kp element, Yp writer) {
        TypeAdapters.V.d(writer, element);
    }

    /**
     * Helper method to return a {@link Writer} that writes to an {@link Appendable}.
     */
    public static Writer c(Appendable target) {
        // An existing Writer is returned as is, with no wrapper.
        return target instanceof Writer ? (Writer) target : new b(target);
    }

    /**
     * A {@code Writer} implementation that simply writes into an {@link Appendable}. This is used
     * internally by {@link #c(Appendable)}.
     */
    private static final class b extends Writer {
        private final a m = new a();
        private final Appendable b;

        b(Appendable appendable) {
            this.b = appendable;
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
            // m wraps the whole cbuf, so off and off + len index the full array, not just the
            // written range.
            m.a(cbuf);
            b.append(m, off, off + len);
        }

        @Override
        public void write(int c) throws IOException {
            // The cast keeps the low 16 bits of c, as Writer.write(int) specifies.
            b.append((char) c);
        }

        @Override
        public void write(String str, int off, int len) throws IOException {
            // Without this check, Appendable.append would write "null" for a null str instead of
            // throwing.
            Objects.requireNonNull(str);
            b.append(str, off, off + len);
        }

        @Override
        public Writer append(CharSequence charSeq) throws IOException {
            b.append(charSeq);
            return this;
        }

        @Override
        public Writer append(CharSequence charSeq, int start, int end) throws IOException {
            b.append(charSeq, start, end);
            return this;
        }

        /**
         * The target is never closed.
         */
        @Override
        public void close() {
        }

        /**
         * The target is never flushed.
         */
        @Override
        public void flush() {
        }

        /** A reusable {@link CharSequence} view of a char array. */
        private static class a implements CharSequence {
            private char[] b;
            private String m;

            void a(char[] chars) {
                this.b = chars;
                // Clears the cached string because the backing array changed.
                this.m = null;
            }

            @Override
            public int length() {
                // Reports the whole array length, regardless of how many chars were written.
                return this.b.length;
            }

            @Override
            public char charAt(int index) {
                return this.b[index];
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return new String(this.b, start, end - start);
            }

            @Override
            public String toString() {
                if (this.m == null) {
                    // The cached string stays valid only until a(...) supplies a new array.
                    this.m = new String(this.b);
                }

                return this.m;
            }
        }
    }
}
