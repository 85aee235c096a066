package okhttp3;

/**
 * Package-private class with no members.
 */
class UtilHolder {
}
