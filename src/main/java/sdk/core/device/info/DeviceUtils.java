package sdk.core.device.info;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device ids for the SDK's reports. */
public class DeviceUtils {
    /** Apps can no longer read the IMEI (Android 10 and up), so this is empty. */
    public static String getImei() {
        return "";
    }

    /** The device's first IPv4 address that is not loopback, or "". */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The advertising id, or "" where Google Play services gave none. */
    public static String getIdfa() {
        return InnerSdkManager.getInstance().getAdId();
    }
}
