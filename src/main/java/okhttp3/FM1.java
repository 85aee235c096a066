package okhttp3;

public final class FM1 implements UH0 {
    /**
     * Both constructor arguments are discarded; this class keeps no state.
     */
    public FM1(vL1 eventSource, Exception exception) {
    }

    @Override
    public final void zza(Object obj) {
        // Only checks the type of the event target.
        CL1 listener = (CL1) obj;
    }
}
