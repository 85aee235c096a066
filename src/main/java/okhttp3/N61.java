package okhttp3;

/** What rp0.h() returns; its users call no members. */
public interface N61 {
}
