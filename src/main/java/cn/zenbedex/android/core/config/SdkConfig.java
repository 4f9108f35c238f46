package cn.zenbedex.android.core.config;

/**
 * Switches for what the collectors gather.
 */
public class SdkConfig {

    /**
     * Whether the device id (IMEI) is collected; off, an empty value is stored instead.
     */
    public static boolean deviceIdEnabled = false;

    /**
     * When true, no cell information is collected.
     */
    public static boolean cellInfoDisabled = false;
}
