/*
 * Stand-in for the sound-wave provisioning library's player, which plays the encoded SSID and password as
 * tones for a feeder to hear. Here each round hands them, on the player's own thread, to the feeder
 * stand-in through standin.WifiAir.
 */
package voice.encoder;

import standin.WifiAir;

public class VoicePlayer {
    private volatile VoicePlayerListener listener;
    private volatile boolean stopped = true;

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    public void setFreqs(int[] freqs) {
    }

    public void play(final String data, final int playCount, final int muteInterval) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < playCount && !stopped; i++) {
                    VoicePlayerListener l = listener;
                    if (l != null) {
                        l.onPlayStart(VoicePlayer.this);
                    }
                    byte[] bytes = new byte[data.length() / 2];
                    for (int k = 0; k < bytes.length; k++) {
                        bytes[k] = (byte) Integer.parseInt(data.substring(2 * k, 2 * k + 2), 16);
                    }
                    String[] heard = new String(bytes, DataEncoder.UTF8).split("\0", 2);
                    WifiAir.send(heard[0], heard.length > 1 ? heard[1] : "");
                    l = listener;
                    if (l != null) {
                        l.onPlayEnd(VoicePlayer.this);
                    }
                }
                stopped = true;
            }
        }, "voice-player").start();
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
