package okhttp3;

/** Object handle of the ad callbacks (AdSignalCallback, RemoteAdService, ...); its users call no members. */
public interface ImageHolder {
}
