/*
 * Formats a message leniently in two passes: each argument is first replaced in place by its
 * string form, then "%s" markers in the template are filled left to right, and any leftover
 * arguments are appended in brackets.
 */
package okhttp3;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jspecify.annotations.NullMarked;

/**
 * Simple, static access to lenient {@code String.format}-like behavior.
 */
@NullMarked
public final class StringFormatter {
    /**
     * Generates a formatted string by replacing literal {@code "%s"} placeholders with the
     * arguments in order; arguments left over are appended in square brackets.
     */
    public static String format(String param, Object... messageArgs) {
        // The first pass rewrites messageArgs itself, so an array passed directly by the caller
        // ends up holding strings.
        int i = 0;
        int length;
        while (true) {
            length = messageArgs.length;
            if (i >= length) {
                break;
            }
            Object obj = messageArgs[i];
            String str;
            if (obj == null) {
                str = "null";
            } else {
                try {
                    str = obj.toString();
                } catch (Exception e) {
                    // A toString that throws is replaced by the class name and identity hash; the
                    // failure is logged as a warning and formatting carries on.
                    String objectToString = obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for ".concat(objectToString), e);
                    str = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            messageArgs[i] = str;
            i++;
        }

        // Capacity allows sixteen characters per argument on top of the template length.
        StringBuilder sb = new StringBuilder(param.length() + (length * 16));
        int i2 = 0;
        int i3 = 0;
        while (true) {
            length = messageArgs.length;
            if (i2 >= length) {
                break;
            }
            // Only the literal "%s" counts as a marker; "%d" or any other specifier is copied as
            // plain text.
            int indexOf = param.indexOf("%s", i3);
            if (indexOf == -1) {
                break;
            }
            sb.append(param, i3, indexOf);
            sb.append(messageArgs[i2]);
            // The search resumes in the template past the marker, and inserted text goes only to
            // sb, so an argument containing "%s" is never expanded again.
            i3 = indexOf + 2;
            i2++;
        }
        // For format("a %s b %s", 1) the tail " b %s" is copied as is, giving "a 1 b %s".
        sb.append(param, i3, param.length());
        // For format("x=%s", 1, 2) the unused 2 is appended in brackets, giving "x=1 [2]".
        if (i2 < length) {
            sb.append(" [");
            sb.append(messageArgs[i2]);
            for (int i4 = i2 + 1; i4 < messageArgs.length; i4++) {
                sb.append(", ");
                sb.append(messageArgs[i4]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
