/*
 * A static initializer declares three flag definitions by key but keeps a reference only to
 * csiServerParams.
 */
package okhttp3;

public final class CsiFlags {
    public static final FlagDefinition csiServerParams;

    static {
        FlagDefinition.doubleFlag("gads:csi_reporting_ratio", 0.05);
        csiServerParams = new FlagDefinition("gads:sdk_csi_server", "", 4);
        FlagDefinition.booleanFlag("gads:enabled_sdk_csi", false);
    }
}
