package okhttp3;

public final class MalformedJsonHandler implements TC0 {
    public final String errorType;

    // The argument is ignored; the error type is always "MalformedJson".
    public MalformedJsonHandler(String errorType) {
        this.errorType = "MalformedJson";
    }

    /**
     * The listener must be an ID0; the fixed error type is passed on.
     */
    @Override
    public final void zza(Object listener) {
        ((ID0) listener).zza(errorType);
    }

}
