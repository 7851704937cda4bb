/*
 * Stand-in: the air between the phone and the feeders during Wi-Fi provisioning. The provisioning stand-ins
 * (Elian, the sound wave, EspTouch) put the SSID and password that the app sends here; the feeder stand-in
 * listens, and a feeder that waits for Wi-Fi joins the network it hears.
 */
package standin;

public final class WifiAir {

    public interface Listener {
        /** Returns true when a feeder joined the network it heard. */
        boolean heard(String ssid, String password);
    }

    private static volatile Listener listener;

    private WifiAir() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static boolean send(String ssid, String password) {
        Listener l = listener;
        return l != null && ssid != null && !ssid.isEmpty() && l.heard(ssid, password == null ? "" : password);
    }
}
