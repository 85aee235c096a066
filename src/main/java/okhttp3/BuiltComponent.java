package okhttp3;

/** What ConfigBuilder2.build() returns; its users call no members. */
public interface BuiltComponent {
}
