// Stands for Glide's com.bumptech.glide.load.DataSource (obfuscated name Nd): the same constants.
package okhttp3;

public enum Nd {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
