package okhttp3;

/** Value that kW0 provides; its users call no members. */
public interface iW0 {
}
