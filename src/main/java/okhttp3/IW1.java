package okhttp3;

/** Value kept by aI1; its users call no members. */
public interface IW1 {
}
