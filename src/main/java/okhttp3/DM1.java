/*
 * UTF-8 handling for byte arrays: a checks whether a range is well-formed, b encodes a
 * CharSequence into an array, and d decodes a range into a String. All array access goes through
 * aM1 with long offsets, so each method checks its own bounds first and throws
 * ArrayIndexOutOfBoundsException. a returns 0 for a valid range, -1 for a malformed one, and
 * another value, from e or the lone lead byte, when the range ends inside a sequence.
 */
package okhttp3;

final class DM1 extends mM1 {
    /**
     * Result of a for a range cut off after a three- or four-byte lead: remaining, the bytes after
     * the lead (0 to 2), picks the jM1 helper that gets the lead and those bytes; callers never
     * pass more than 2.
     */
    private static int e(byte[] bytes, int lead, long index, int remaining) {
        if(remaining != 0) {
            if(remaining != 1) {
                if(remaining != 2) {
                    throw new AssertionError();
                }

                return jM1.j(lead, aM1.a(bytes, index), aM1.a(bytes, index + 1L));
            }

            return jM1.i(lead, aM1.a(bytes, index));
        }

        return jM1.h(lead);
    }

    @Override
    final int a(int state, byte[] bytes, int index, int limit) {
        // OR-ing the three values is negative when any one is, so a single test rejects a negative
        // index, a negative limit or a limit past the array end.
        if((index | limit | bytes.length - limit) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("Array length=%d, index=%d, limit=%d",
                    Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(limit)));
        }

        long offset = index;
        int remaining = (int) (limit - offset);
        int asciiCount;
        // Skip a leading run of ASCII bytes
        if(remaining >= 16) {
            long cursor = offset;
            asciiCount = 0;
            while(true) {
                if(asciiCount >= remaining) {
                    asciiCount = remaining;
                    break;
                }
                long next = cursor + 1L;
                if(aM1.a(bytes, cursor) < 0) {
                    break;
                }
                asciiCount++;
                cursor = next;
            }
        }
        else {
            asciiCount = 0;
        }

        int left = remaining - asciiCount;
        long position = offset + asciiCount;
        // Each pass skips non-negative bytes (0x00–0x7F) and stops on the first negative one as
        // the lead, with position already past it; left still counts that lead, so left reaching 0
        // means the whole range was valid.
        while(true) {
            byte lead = 0;
            while(left > 0) {
                long next = position + 1L;
                lead = aM1.a(bytes, position);
                if(lead < 0) {
                    position = next;
                    break;
                }
                left--;
                position = next;
            }

            if(left == 0) {
                return 0;
            }

            int afterLead = left - 1;
            // Negative values below -32 are 0x80–0xDF. A lead that is the last byte is returned as
            // is; otherwise the lead must be at least -62 (0xC2), rejecting stray continuation
            // bytes and overlong 0xC0/0xC1, and the next byte at most -65 (0xBF), a continuation
            // byte.
            if(lead < -32) {
                // two-byte sequence
                if(afterLead == 0) {
                    return lead;
                }
                left -= 2;
                if(lead >= -62) {
                    long next = position + 1L;
                    if(aM1.a(bytes, position) <= -65) {
                        position = next;
                        continue;
                    }
                }
                return -1;
            }

            if(lead < -16) {
                // three-byte sequence
                if(afterLead < 2) {
                    return e(bytes, lead, position, afterLead);
                }
                left -= 3;
                long next = position + 1L;
                byte second = aM1.a(bytes, position);
                // Beyond being continuation bytes, a 0xE0 lead (-32) needs a second byte of at
                // least 0xA0 (-96) to exclude overlong forms, and a 0xED lead (-19) one below 0xA0
                // to exclude surrogates U+D800–U+DFFF.
                if(second <= -65 && (lead != -32 || second >= -96) && (lead != -19 || second < -96)) {
                    position += 2L;
                    if(aM1.a(bytes, next) <= -65) {
                        continue;
                    }
                }
                return -1;
            }

            // four-byte sequence
            if(afterLead < 3) {
                return e(bytes, lead, position, afterLead);
            }
            left -= 4;
            long next = position + 1L;
            int second = aM1.a(bytes, position);
            if(second > -65) {
                return -1;
            }
            second += 112;
            // Adding 112 maps a continuation byte to -16..15, and lead << 28 keeps the lead's low
            // four bits; the sum shifted by 30 is zero only for allowed pairs. For 0xF0, lead <<
            // 28 is 0: 0x90 gives 0 (kept), 0x8F gives -1 (overlong). For 0xF4 it is 2^30: 0x8F
            // gives 2^30 - 1 (kept), 0x90 gives 2^30, past U+10FFFF.
            if((lead << 28) + second >> 30 != 0) {
                return -1;
            }
            long third = 2L + position;
            if(aM1.a(bytes, next) > -65) {
                return -1;
            }
            position += 3L;
            if(aM1.a(bytes, third) > -65) {
                break;
            }
        }

        return -1;
    }

    /**
     * Returns the index just past the last byte written; length is the room from offset. The first
     * test only rejects more chars than byte slots or a range past the array end, and the per-char
     * tests against limit catch multi-byte output that does not fit.
     */
    @Override
    final int b(CharSequence sequence, byte[] bytes, int offset, int length) {
        long position = offset;
        long limit = length + position;
        int charCount = sequence.length();
        if(charCount > length || bytes.length - length < offset) {
            charCount--;
            char last = sequence.charAt(charCount);
            String message = new StringBuilder(37).append("Failed writing ").append(last).append(" at index ")
                    .append(offset + length).toString();
            throw new ArrayIndexOutOfBoundsException(message);
        }

        // The leading ASCII run needs no limit test because charCount <= length leaves one slot
        // per char; an all-ASCII sequence returns right after it.
        int i = 0;
        while(i < charCount) {
            char c = sequence.charAt(i);
            if(c >= '\u0080') {
                break;
            }
            aM1.l(bytes, position, (byte) c);
            i++;
            position = 1L + position;
        }

        if(i == charCount) {
            return (int) position;
        }

        for(; i < charCount; i++) {
            char c = sequence.charAt(i);
            if(c < '\u0080' && position < limit) {
                aM1.l(bytes, position, (byte) c);
                position += 1L;
            }
            else if(c < '\u0800' && position <= limit - 2L) {
                long next = position + 1L;
                // Two-byte form: 0x3c0 truncates to 0xC0 once cast. For 'é' (0xE9), 0xE9 >>> 6 = 3
                // gives 0xC3 and 0xE9 & 0x3f = 0x29 gives 0xA9.
                aM1.l(bytes, position, (byte) (c >>> 6 | 0x3c0));
                position += 2L;
                aM1.l(bytes, next, (byte) (c & 0x3f | 0x80));
            }
            else {
                // Reached for surrogates or when fewer than three bytes remain. With room for
                // four, a valid high/low pair becomes one four-byte sequence (U+1F600 gives F0 9F
                // 98 80) and i skips the low half; an unpaired surrogate throws rM1 with or
                // without room, and any other char that does not fit throws
                // ArrayIndexOutOfBoundsException.
                if(c >= '\ud800' && '\udfff' >= c || position > limit - 3L) {
                    if(position <= limit - 4L) {
                        int nextIndex = i + 1;
                        if(nextIndex != charCount) {
                            char low = sequence.charAt(nextIndex);
                            if(Character.isSurrogatePair(c, low)) {
                                int codePoint = Character.toCodePoint(c, low);
                                aM1.l(bytes, position, (byte) (codePoint >>> 18 | 0xf0));
                                aM1.l(bytes, position + 1L, (byte) (codePoint >>> 12 & 0x3f | 0x80));
                                long last = position + 3L;
                                aM1.l(bytes, position + 2L, (byte) (codePoint >>> 6 & 0x3f | 0x80));
                                position += 4L;
                                aM1.l(bytes, last, (byte) (codePoint & 0x3f | 0x80));
                                i = nextIndex;
                                continue;
                            }
                            i = nextIndex;
                        }
                        i--;
                        throw new rM1(i, charCount);
                    }

                    if('\ud800' <= c && c <= '\udfff') {
                        int nextIndex = i + 1;
                        if(nextIndex == charCount || !Character.isSurrogatePair(c, sequence.charAt(nextIndex))) {
                            throw new rM1(i, charCount);
                        }
                    }

                    String message = new StringBuilder(46).append("Failed writing ").append(c).append(" at index ")
                            .append(position).toString();
                    throw new ArrayIndexOutOfBoundsException(message);
                }

                // Three-byte form for the remaining chars: '€' (0x20AC) becomes E2 82 AC.
                aM1.l(bytes, position, (byte) (c >>> 12 | 0x1e0));
                long last = position + 2L;
                aM1.l(bytes, position + 1L, (byte) (c >>> 6 & 0x3f | 0x80));
                position += 3L;
                aM1.l(bytes, last, (byte) (c & 0x3f | 0x80));
            }
        }

        return (int) position;
    }

    @Override
    final String d(byte[] bytes, int index, int size) throws hH1 {
        if((index | size | bytes.length - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                    Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(size)));
        }

        int limit = index + size;
        char[] chars = new char[size];
        int count = 0;
        // Fast path for a leading run of one-byte characters
        while(index < limit) {
            byte first = aM1.a(bytes, index);
            if(!oM1.l(first)) {
                break;
            }
            index++;
            oM1.i(first, chars, count);
            count++;
        }

        // A byte accepted by oM1.l yields one char, with an inner loop draining the run after it;
        // one accepted by oM1.m consumes two bytes, by oM1.n three, and any other four bytes
        // written as two chars.
        while(index < limit) {
            int next = index + 1;
            byte first = aM1.a(bytes, index);
            if(oM1.l(first)) {
                int charIndex = count + 1;
                oM1.i(first, chars, count);
                while(next < limit) {
                    byte following = aM1.a(bytes, next);
                    if(!oM1.l(following)) {
                        break;
                    }
                    next++;
                    oM1.i(following, chars, charIndex);
                    charIndex++;
                }
                count = charIndex;
                index = next;
                continue;
            }

            if(oM1.m(first)) {
                if(next >= limit) {
                    throw hH1.f();
                }
                index += 2;
                oM1.h(first, aM1.a(bytes, next), chars, count);
                count++;
                continue;
            }

            if(oM1.n(first)) {
                if(next >= limit - 1) {
                    throw hH1.f();
                }
                int thirdIndex = index + 2;
                byte second = aM1.a(bytes, next);
                index += 3;
                oM1.g(first, second, aM1.a(bytes, thirdIndex), chars, count);
                count++;
                continue;
            }

            if(next >= limit - 2) {
                throw hH1.f();
            }
            byte second = aM1.a(bytes, next);
            int fourthIndex = index + 3;
            byte third = aM1.a(bytes, index + 2);
            index += 4;
            oM1.f(first, second, third, aM1.a(bytes, fourthIndex), chars, count);
            count += 2;
        }

        return new String(chars, 0, count);
    }
}
