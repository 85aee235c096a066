/*
 * Immutable holder of an enabled flag, an optional label and an optional CacheStore, created
 * through the nested Builder, whose build copies the builder's three fields into a new instance.
 */
package okhttp3;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ConfigHolder {
    @Nullable
    private final CacheStore cache;
    private final boolean enabled;
    @Nullable
    private final String label;

    public static final class Builder {
        @Nullable
        private CacheStore cache;
        /**
         * Unset builder fields stay false and null, and build passes them through unchanged.
         */
        private boolean enabled;
        @Nullable
        private String label;

        @RecentlyNonNull
        public ConfigHolder build() {
            return new ConfigHolder(this, null);
        }
    }

    @RecentlyNullable
    public CacheStore getCache() {
        return this.cache;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @RecentlyNullable
    public final String getLabel() {
        return this.label;
    }

    /**
     * Fields are copied here, so later builder changes do not reach this holder; the ConfigMarker
     * argument is ignored, and build passes null for it.
     */
    ConfigHolder(Builder builder, ConfigMarker configMarker) {
        this.enabled = builder.enabled;
        this.label = builder.label;
        this.cache = builder.cache;
    }
}
