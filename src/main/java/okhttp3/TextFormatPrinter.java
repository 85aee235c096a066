/*
 * Renders a protocol message as indented text using reflection over its getters. toDebugString
 * writes a "# " header, then printFields scans the no-argument get-methods declared on the
 * message's class in alphabetical order, decides which fields count as set, and passes each name
 * and value to printField. printField writes one line per entry and recurses two spaces deeper
 * into nested messages and map entries. Extension entries and any extraFields follow the
 * getter-derived fields, and field names are converted to snake_case.
 */
package okhttp3;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The TextFormatPrinter prints a protocol message in a readable text format.
 */
final class TextFormatPrinter {
  /**
   * Puts an underscore before each uppercase letter and lowercases it, so "fooBarId" becomes
   * "foo_bar_id". Callers lowercase the first letter beforehand, so no leading underscore appears.
   */
  private static final String toSnakeCase(String string) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (Character.isUpperCase(c)) {
        out.append("_");
      }
      out.append(Character.toLowerCase(c));
    }
    return out.toString();
  }

  /**
   * No newline follows the header because printField opens every entry with one; the top level
   * starts at indent 0.
   */
  static String toDebugString(ProtoMessage message, String comment) {
    StringBuilder output = new StringBuilder();
    output.append("# ").append(comment);
    printFields(message, output, 0);
    return output.toString();
  }

  /**
   * Lists and maps expand to one entry per element under the same name. A three-item list prints
   * three lines with that name, and an empty list or map prints nothing.
   */
  static final void printField(StringBuilder sb, int indent, String fieldName, Object value) {
    if (value instanceof List) {
      for (Object newValue : (List) value) {
        printField(sb, indent, fieldName, newValue);
      }
      return;
    }
    if (value instanceof Map) {
      for (Object newValue : ((Map) value).entrySet()) {
        printField(sb, indent, fieldName, newValue);
      }
      return;
    }
    // For example, indent 2, name "count" and value 5 append a newline, then "  count: 5".
    sb.append('\n');
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    sb.append(fieldName);
    // Strings are encoded as UTF-8 and escaped like ByteSequence values, so both print as quoted,
    // escaped text.
    if (value instanceof String) {
      sb.append(": \"");
      sb.append(TextEscaper.escapeBytes(ByteSequence.copyFromUtf8((String) value)));
      sb.append('"');
    } else if (value instanceof ByteSequence) {
      sb.append(": \"");
      sb.append(TextEscaper.escapeBytes((ByteSequence) value));
      sb.append('"');
    } else if (value instanceof GeneratedProto) {
      sb.append(" {");
      printFields((GeneratedProto) value, sb, indent + 2);
      sb.append("\n");
      for (int i = 0; i < indent; i++) {
        sb.append(' ');
      }
      sb.append("}");
    } else if (value instanceof Map.Entry) {
      sb.append(" {");
      Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
      printField(sb, indent + 2, "key", entry.getKey());
      printField(sb, indent + 2, "value", entry.getValue());
      sb.append("\n");
      for (int i = 0; i < indent; i++) {
        sb.append(' ');
      }
      sb.append("}");
    } else {
      // Numbers, booleans, enums and other values print through toString.
      sb.append(": ").append(value.toString());
    }
  }

  private static void printFields(ProtoMessage message, StringBuilder sb, int indent) {
    // Build a map of method name to Method object for fast lookup
    // by name.  Also prepare a set in which we will collect the
    // getter names.
    Map<String, Method> nameToMethod = new HashMap<>();
    Map<String, Method> sortedNameToMethod = new HashMap<>();
    Set<String> setters = new TreeSet<>();

    // Only methods declared on the message's own class are seen. nameToMethod keeps every method,
    // with one overload kept per name, while sortedNameToMethod keeps only no-argument methods.
    for (Method method : message.getClass().getDeclaredMethods()) {
      nameToMethod.put(method.getName(), method);
      if (method.getParameterTypes().length == 0) {
        sortedNameToMethod.put(method.getName(), method);
        String name = method.getName();
        if (name.startsWith("get")) {
          setters.add(method.getName());
        }
      }
    }
    // The TreeSet iterates alphabetically, so output order does not depend on the order in which
    // reflection returns methods.
    for (String name : setters) {
      String suffixedFieldName;
        if (name.startsWith("get")) {
            suffixedFieldName = name.substring("get".length());
        } else {
            suffixedFieldName = name;
        }
        // Repeated fields: getTagsList gives the suffix "TagsList" and the name "tags".
        // OrBuilderList getters and a bare getList are excluded.
        if (suffixedFieldName.endsWith("List")
          && !suffixedFieldName.endsWith("OrBuilderList")
          && !suffixedFieldName.equals("List")) {
        String camelCaseName =
            suffixedFieldName.substring(0, 1).toLowerCase()
                + suffixedFieldName.substring(1, suffixedFieldName.length() - "List".length());
        Method getter = sortedNameToMethod.get(name);
        // The declared return type must be exactly List; otherwise the getter falls through to the
        // ordinary checks below.
        if (getter != null && getter.getReturnType().equals(List.class)) {
          printField(
              sb,
              indent,
              toSnakeCase(camelCaseName),
              GeneratedProto.invokeGetter(getter, message));
          continue;
        }
      }
      // Map fields work the same way, so getLabelsMap prints as "labels", but the getter must also
      // be public and not @Deprecated.
      if (suffixedFieldName.endsWith("Map") && !suffixedFieldName.equals("Map")) {
        String camelCaseName =
            suffixedFieldName.substring(0, 1).toLowerCase()
                + suffixedFieldName.substring(1, suffixedFieldName.length() - "Map".length());
        Method getter = sortedNameToMethod.get(name);
        if (getter != null
            && getter.getReturnType().equals(Map.class)
            && !getter.isAnnotationPresent(Deprecated.class)
            && Modifier.isPublic(getter.getModifiers())) {
          printField(
              sb,
              indent,
              toSnakeCase(camelCaseName),
              GeneratedProto.invokeGetter(getter, message));
          continue;
        }
      }
      // Only properties that also have a setter are printed.
      if (nameToMethod.get("set" + suffixedFieldName) == null) {
        continue;
      }
      // Skip the "Bytes" variant when the plain getter exists.
      if (suffixedFieldName.endsWith("Bytes")) {
          // For example, getNameBytes is skipped when getName exists, so the field prints once, as
          // text.
          String property = suffixedFieldName.substring(0, suffixedFieldName.length() - "Bytes".length());
          if (sortedNameToMethod.containsKey("get" + property)) {
            continue;
          }
      }
      String camelCaseName =
          suffixedFieldName.substring(0, 1).toLowerCase() + suffixedFieldName.substring(1);
      Method getter = sortedNameToMethod.get("get" + suffixedFieldName);
      Method hazzer = sortedNameToMethod.get("has" + suffixedFieldName);
      if (getter == null) {
        continue;
      }
      boolean hasField = true;
      Object other = GeneratedProto.invokeGetter(getter, message);
      if (hazzer == null) {
        // Without a hazzer, a field holding its default value counts as unset.
        boolean isDefault;
        // For example, 0, false, an empty string, ByteSequence.EMPTY or an enum with ordinal 0 is
        // skipped. A nested message counts as default only if it is the default instance itself,
        // compared by identity.
        if (other instanceof Boolean) {
          isDefault = !((Boolean) other).booleanValue();
        } else if (other instanceof Integer) {
          isDefault = (((Integer) other).intValue() == 0);
        } else if (other instanceof Long) {
          isDefault = (((Long) other).longValue() == 0L);
        } else if (other instanceof Float) {
          isDefault = (((Float) other).floatValue() == 0.0f);
        } else if (other instanceof Double) {
          isDefault = (((Double) other).doubleValue() == 0.0);
        } else if (other instanceof String) {
          isDefault = other.equals("");
        } else if (other instanceof ByteSequence) {
          isDefault = other.equals(ByteSequence.EMPTY);
        } else if (other instanceof ProtoMessage) {
          isDefault = (other == ((ProtoMessage) other).getDefaultInstance());
        } else if (other instanceof Enum<?>) {
          isDefault = (((Enum) other).ordinal() == 0);
        } else {
          // Types not listed always count as set.
          isDefault = false;
        }
        if (isDefault) {
          hasField = false;
        }
      } else {
        // When a hazzer exists, its answer alone decides printing, so a set field holding a
        // default value still prints.
        hasField = (Boolean) GeneratedProto.invokeGetter(hazzer, message);
      }
      if (hasField) {
        printField(
            sb,
            indent,
            toSnakeCase(camelCaseName),
            other);
      }
    }

    // Extensions print after the regular fields, named by their field number in brackets, such as
    // "[100]".
    if (message instanceof GeneratedProto.ExtensionHolder) {
      Iterator<?> iter = ((GeneratedProto.ExtensionHolder) message).extensions.iterator();
      while (iter.hasNext()) {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
        printField(sb, indent, "[" + ((GeneratedProto.ExtensionKey) entry.getKey()).number + "]",
            entry.getValue());
      }
    }

    // printTo appends the extra fields at the same indent, after everything else.
    if (((GeneratedProto) message).extraFields != null) {
       ((GeneratedProto) message).extraFields.printTo(sb, indent);
    }
  }
}
