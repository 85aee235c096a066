/*
 * Builds a new CH0 on each zzb call from an SJ0 session, read from the first provider through
 * rG0.a(), so that provider must be an rG0, and an e8 clock from the second provider's zzb.
 */
package okhttp3;

public final class DH0 implements XC1 {
    private final qD1 sessionProvider;
    private final qD1 clockProvider;

    public DH0(qD1 provider, qD1 provider2)
    {
        sessionProvider = provider;
        clockProvider = provider2;
    }

    @Override
    public final Object zzb()
    {
        SJ0 session = ((rG0) sessionProvider).a();
        qD1 provider = clockProvider;
        e8 clock = (e8) provider.zzb();
        return new CH0(session, clock);
   }
}
