package okhttp3;

// Marker interface.
public interface Marker {}
