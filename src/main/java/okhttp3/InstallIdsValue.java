/*
 * Value object holding a required crashlyticsInstallId plus an optional firebaseInstallationId and
 * firebaseAuthenticationToken, all fixed at construction. equals accepts any InstallIdSource.Ids
 * and compares the three getter values, treating two nulls as equal. hashCode mixes the same three
 * fields, so equal values hash alike.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class InstallIdsValue extends InstallIdSource.Ids {

    private final String crashlyticsInstallId;
    @Nullable private final String firebaseInstallationId;
    @Nullable private final String firebaseAuthenticationToken;


    InstallIdsValue(String crashlyticsInstallId, @Nullable String firebaseInstallationId,
        @Nullable String firebaseAuthenticationToken) {
        // Rejecting null here lets equals and hashCode call methods on crashlyticsInstallId
        // without a null check.
        if (crashlyticsInstallId == null) {
            throw new NullPointerException("Null crashlyticsInstallId");
        }
        this.crashlyticsInstallId = crashlyticsInstallId;
        this.firebaseInstallationId = firebaseInstallationId;
        this.firebaseAuthenticationToken = firebaseAuthenticationToken;
    }

    @Override
    @NonNull
    public String getCrashlyticsInstallId() {
        return crashlyticsInstallId;
    }

    @Override
    @Nullable
    public String getFirebaseAuthenticationToken() {
        return firebaseAuthenticationToken;
    }

    @Override
    @Nullable
    public String getFirebaseInstallationId() {
        return firebaseInstallationId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof InstallIdSource.Ids) {
            InstallIdSource.Ids that = (InstallIdSource.Ids) o;
            // Only the required ID is compared with a plain equals call. Each optional field needs
            // its own null branch, because either side may be absent.
            return this.crashlyticsInstallId.equals(that.getCrashlyticsInstallId())
                    && (this.firebaseInstallationId == null ? that.getFirebaseInstallationId() == null : this.firebaseInstallationId.equals(that.getFirebaseInstallationId()))
                    && (this.firebaseAuthenticationToken == null ? that.getFirebaseAuthenticationToken() == null : this.firebaseAuthenticationToken.equals(that.getFirebaseAuthenticationToken()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field's hash, with a null field
        // adding 0. Field order therefore matters: swapping the two optional values changes the
        // result.
        int h = 1;
        h *= 1000003;
        h ^= this.crashlyticsInstallId.hashCode();
        h *= 1000003;
        h ^= (this.firebaseInstallationId == null) ? 0 : this.firebaseInstallationId.hashCode();
        h *= 1000003;
        h ^= (this.firebaseAuthenticationToken == null) ? 0 : this.firebaseAuthenticationToken.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Absent optional values print as null.
        return "InstallIds{"
                + "crashlyticsInstallId=" + crashlyticsInstallId + ", "
                + "firebaseInstallationId=" + firebaseInstallationId + ", "
                + "firebaseAuthenticationToken=" + firebaseAuthenticationToken
                + "}";
    }

}
