// Stand-in for the legacy in-app billing service interface (IInAppBillingService, shrunk to Tm; Tm.a is its Stub),
// which RemoveAdsActivity binds. The store can't be reached here, so the stand-in answers unpaid, always: no
// purchases owned, no products listed, and every buy intent refused (billing unavailable).
// U0 = getBuyIntent, y1 = getPurchases, w1 = getSkuDetails; Tm.a.H0 = asInterface.
package okhttp3;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface Tm extends IInterface {
    Bundle U0(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle w1(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle y1(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class a extends Binder implements Tm {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder whose local interface is a Tm (a service implemented in this process) is used as is; any other
         * binder, or none, gets the unpaid stand-in.
         */
        public static Tm H0(IBinder binder) {
            if (binder != null) {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local instanceof Tm) {
                    return (Tm) local;
                }
            }
            return new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unpaid extends a {
            static final int BILLING_RESPONSE_RESULT_OK = 0;
            static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

            @Override
            public Bundle U0(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }

            @Override
            public Bundle w1(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return bundle;
            }

            @Override
            public Bundle y1(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return bundle;
            }
        }
    }
}
