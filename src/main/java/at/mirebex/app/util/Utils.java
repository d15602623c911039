/*
 * Two static helpers: UTF-8 URL encoding of text, and finding an address of this device from its
 * network interfaces.
 */
package at.mirebex.app.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * URL-encodes the text as UTF-8, e.g. "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String text) {
        try {
            // Spaces become "+" rather than "%20" because URLEncoder uses form encoding. A null
            // text throws NullPointerException.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every JVM and Android supports UTF-8
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first non-loopback address of the device's network interfaces, IPv4 or IPv6 as
     * asked, or "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The instanceof test separates the families, so with useIPv4 false any
                    // non-IPv4 address, that is an IPv6 one, is taken. Interfaces are scanned in
                    // the order the system lists them, and the first match wins.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The concatenation turns a null message into the text "null".
            Log.e(TAG, "" + e.getMessage(), e);
        }
        // Reached both when nothing matches and after a SocketException, so "" does not tell the
        // two cases apart.
        return "";
    }
}
