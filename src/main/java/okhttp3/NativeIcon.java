package okhttp3;

/** Icon value of the ad callbacks (AdSignalCallback, NativeAdService, RemoteAdService); its users call no members. */
public interface NativeIcon {
}
