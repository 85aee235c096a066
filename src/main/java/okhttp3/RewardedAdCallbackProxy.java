/*
 * Binder proxy for the rewarded-ad callback interface: each method obtains a parcel from
 * RemoteProxy, writes its argument if it has one, and sends the parcel with a fixed transaction
 * code.
 */
package okhttp3;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public final class RewardedAdCallbackProxy extends RemoteProxy implements RewardedAdCallback {

    RewardedAdCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCallback");
    }

    /**
     * Codes must match the receiving side: 1 loaded, 2 shown, 3 reward earned, 4 failed with an
     * int, 5 failed with an error parcel, 6 opened, 7 closed; changing a code or the argument
     * order breaks the call.
     */
    @Override
    public final void onUserEarnedReward(Reward rewardItem) {
        Parcel obtainAndWriteInterfaceToken = obtainParcel();
        ParcelWriter.writeInterface(obtainAndWriteInterfaceToken, rewardItem);
        transact(3, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void onAdFailedToShow(int i) {
        Parcel obtainAndWriteInterfaceToken = obtainParcel();
        obtainAndWriteInterfaceToken.writeInt(i);
        transact(4, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void onAdFailedToShowWithError(zze errorTypeParcel) {
        Parcel obtainAndWriteInterfaceToken = obtainParcel();
        ParcelWriter.writeParcelable(obtainAndWriteInterfaceToken, errorTypeParcel);
        transact(5, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void onAdClosed() {
        transact(7, obtainParcel());
    }

    @Override
    public final void onAdOpened() {
        transact(6, obtainParcel());
    }

    @Override
    public final void onAdShown() {
        transact(2, obtainParcel());
    }

    @Override
    public final void onAdLoaded() {
        transact(1, obtainParcel());
    }
}
