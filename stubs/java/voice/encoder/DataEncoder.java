/*
 * Stand-in for the sound-wave provisioning library's encoder: the SSID and password as one hex string of
 * their UTF-8 bytes, separated by a zero byte, which the VoicePlayer stand-in "plays".
 */
package voice.encoder;

import java.nio.charset.Charset;

public class DataEncoder {
    static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encodeSSIDWiFi(String ssid, String password) {
        StringBuilder sb = new StringBuilder();
        for (byte b : (ssid + "\0" + password).getBytes(UTF8)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
