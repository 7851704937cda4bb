/*
 * Stand-in for the native library libwelrolix (and the codec libraries CDK loads with it), the vendor's cloud
 * behind it and the feeders with their camera, microphone and SD card: a Robolectric shadow of
 * Studio.Braretro.XLinkService.CDK for the natives the app calls. The feeders (see Feeder) and the Wi-Fi network
 * they are near come from stubs/feeders.txt. All state is static, shared by every CDK instance; replies go out
 * from one FIFO event thread, media from one thread per stream, through the CDK instance whose listeners are
 * set. reset() restores it all.
 */
package standin;

import Studio.Braretro.XLinkService.CDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.xpet.base.CustomConstants;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Implements(CDK.class)
public class ShadowCDK {

    private static final String FEEDERS_FILE = "stubs/feeders.txt";
    private static final int VOD = 0x3b;
    private static final int VOD_SOUND = 0x3a;
    private static final int UPLOAD = 0x37;
    private static final int DOWNLOAD = 50;

    // The cloud's account is the one the app is configured with.
    private static final String ACCOUNT = CustomConstants.xloudAccount;
    private static final String PASSWORD = CustomConstants.xloudPassword;

    private static final Object LOCK = new Object();
    private static final Map<String, Feeder> feeders = new LinkedHashMap<>();
    private static final Map<Integer, Stream> streams = new HashMap<>();
    private static final CopyOnWriteArrayList<CDK> instances = new CopyOnWriteArrayList<>();
    private static volatile ScheduledExecutorService events;
    private static int nextHandle;
    private static boolean loggedIn;
    private static boolean broadcastOpen;
    private static String wifiSsid;
    private static String wifiPassword;

    @RealObject
    private CDK cdk;

    static {
        reset();
    }

    /**
     * Stops the streams and the event thread and reloads the feeders and their network from stubs/feeders.txt.
     * Robolectric does not call resetters of custom shadows, so tests call this between tests.
     */
    public static void reset() {
        synchronized (LOCK) {
            if (events != null) {
                events.shutdownNow();
            }
            for (Stream s : streams.values()) {
                s.open = false;
            }
            streams.clear();
            instances.clear();
            feeders.clear();
            wifiSsid = null;
            try {
                for (String line : Files.readAllLines(Paths.get(FEEDERS_FILE), StandardCharsets.UTF_8)) {
                    String[] network = line.trim().split("\\s+", 3);
                    if (network[0].equals("network")) {
                        wifiSsid = network[1];
                        wifiPassword = network.length > 2 ? network[2] : "";
                    } else if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        Feeder f = new Feeder(line, feeders.size());
                        feeders.put(f.id, f);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("feeder stand-in: cannot read " + FEEDERS_FILE, e);
            }
            nextHandle = 1;
            loggedIn = false;
            broadcastOpen = false;
            events = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "feeder-cloud");
                t.setDaemon(true);
                return t;
            });
            events.scheduleAtFixedRate(ShadowCDK::tick, 1, 1, TimeUnit.SECONDS);
        }
        Codecs.reset();
        WifiAir.setListener(ShadowCDK::joinWifi);
    }

    // ---- cloud ----

    @Implementation
    protected int InitWelroLix(int flag) {
        seen();
        return 1;
    }

    @Implementation
    protected int UNInitWelroLix() {
        seen();
        return LogOut();
    }

    @Implementation
    protected int AddXCloudHost(String domainName, int port, int timeoutMs) {
        return 0;
    }

    @Implementation
    protected int LogIn(String userName, String passWord) {
        seen();
        boolean ok = ACCOUNT.equals(userName) && PASSWORD.equals(passWord);
        synchronized (LOCK) {
            loggedIn = ok;
            post(ok ? 112 : 111, ok ? 0 : 3, 0, "");
        }
        return 0;
    }

    @Implementation
    protected int LogOut() {
        seen();
        synchronized (LOCK) {
            loggedIn = false;
        }
        return 0;
    }

    /** Never answers: the app greets on every 114 and 127. */
    @Implementation
    protected int HelloXMan(String str) {
        return 0;
    }

    @Implementation
    protected int Subscribe(String devId, String topic, int timeoutMs) {
        seen();
        JSONObject reply = new JSONObject(true);
        boolean known;
        synchronized (LOCK) {
            Feeder f = feeders.get(devId);
            known = loggedIn && f != null && f.keyMd5.equals(topic);
            reply.put("product_uid", devId);
            reply.put("product_status", f != null && f.online);
            if (known) {
                reply.put("product_id", f.productId);
                reply.put("product_type", 46);
                reply.put("product_capability", "46");
                reply.put("reset_times", String.valueOf(f.resetTimes));
            }
            post(known ? 127 : 126, 0, 0, reply.toJSONString());
        }
        return 0;
    }

    @Implementation
    protected int XBroadcastOpen(int broadNet, int port) {
        synchronized (LOCK) {
            broadcastOpen = true;
        }
        return 0;
    }

    @Implementation
    protected int XBroadcastClose() {
        synchronized (LOCK) {
            broadcastOpen = false;
        }
        return 0;
    }

    /** Every feeder on the Wi-Fi answers the LAN search. */
    @Implementation
    protected int XBroadcast(String destIp, String param, int timeoutMs) {
        seen();
        synchronized (LOCK) {
            for (Feeder f : feeders.values()) {
                if (broadcastOpen && !f.waiting) {
                    post(110, 0, 0, "{\"device_id\":\"" + f.id + "\",\"device_type\":46}");
                }
            }
        }
        return 0;
    }

    @Implementation
    protected int PostXMessage(String devId, int msgId, String msgContent) {
        seen();
        return command(msgContent);
    }

    @Implementation
    protected int PostXMessageEX(String remoteId, int ttl, String data) {
        seen();
        return command(data);
    }

    /** A command for an online feeder: its state changes now, its 119 report follows. One it cannot read is dropped. */
    private static int command(String json) {
        try {
            return command(JSON.parseObject(json));
        } catch (RuntimeException e) {
            System.err.println("feeder stand-in: command dropped: " + e + "\n" + json);
            return -1;
        }
    }

    private static int command(JSONObject msg) {
        String id = msg.getString("device_id");
        JSONObject services = msg.getJSONArray("devices").getJSONObject(0).getJSONObject("services");
        JSONObject reply = new JSONObject(true);
        synchronized (LOCK) {
            Feeder f = feeders.get(id);
            if (!loggedIn || f == null || !f.online) {
                return -1;
            }
            if (services.containsKey("device_update")) {
                update(f);
            }
            if (services.containsKey("tf_readpos")) {
                Stream s = streams.get(services.getIntValue("sessionid"));
                if (s != null && s.type == VOD) {
                    s.pos = Math.min(services.getIntValue("tf_readpos") * s.frames.size() / 100, s.frames.size() - 1);
                }
                reply.put("tf_readpos", services.getIntValue("tf_readpos"));
            }
            f.command(services, reply, Calendar.getInstance());
            if (!reply.isEmpty()) {
                post(119, 0, 0, report(msg.get("msg_id"), id, msg.getString("device_type"), reply));
            }
        }
        return 0;
    }

    private static String report(Object msgId, String id, String type, JSONObject services) {
        JSONObject device = new JSONObject(true);
        device.put("device_id", id);
        device.put("device_type", type);
        device.put("services", services);
        JSONObject r = new JSONObject(true);
        r.put("msg_id", msgId);
        r.put("msg_type", "report");
        r.put("device_id", id);
        r.put("device_type", type);
        r.put("devices", new JSONArray(Arrays.<Object>asList(device)));
        return r.toJSONString();
    }

    /** A firmware update: the feeder installs the next version, goes offline and comes back. */
    private static void update(Feeder f) {
        f.edition++;
        later(300, () -> setOnline(f, false));
        later(1500, () -> setOnline(f, true));
    }

    /** A feeder waiting for Wi-Fi joins the network it hears, if it is the one it is near; online a second later. */
    private static boolean joinWifi(String ssid, String password) {
        boolean joined = false;
        synchronized (LOCK) {
            for (Feeder f : feeders.values()) {
                if (f.waiting && ssid.equals(wifiSsid) && password.equals(wifiPassword)) {
                    f.waiting = false;
                    f.resetTimes++;
                    joined = true;
                    later(1000, () -> setOnline(f, true));
                }
            }
        }
        return joined;
    }

    /** Takes a feeder off the cloud or brings it back, as a power cut would. */
    public static void setOnline(String id, boolean online) {
        setOnline(feeders.get(id), online);
    }

    /** Stalls a feeder's link or frees it: while stalled its sessions open but no media comes. */
    public static void setStreaming(String id, boolean streaming) {
        feeders.get(id).streaming = streaming;
    }

    /** What the feeder's speaker has played from the app's talk sessions and voice clips: PCM16 little-endian, 8 kHz. */
    public static byte[] speaker(String id) {
        synchronized (LOCK) {
            return feeders.get(id).speaker.toByteArray();
        }
    }

    private static void setOnline(Feeder f, boolean online) {
        synchronized (LOCK) {
            f.online = online;
            if (loggedIn) {
                post(online ? 114 : 113, 0, 0, f.id);
            }
        }
    }

    /** Once a second on the event thread: the feeders run their timed tasks. */
    private static void tick() {
        Calendar now = Calendar.getInstance();
        synchronized (LOCK) {
            for (Feeder f : feeders.values()) {
                JSONObject r = f.online ? f.tick(now) : null;
                if (r != null && loggedIn) {
                    post(119, 0, 0, report(now.getTimeInMillis() / 1000, f.id, "46", r));
                }
            }
        }
    }

    // ---- sessions and files ----

    @Implementation
    protected int OpenSession(String devName, int port, int timeoutMs) {
        seen();
        return open(devName, null, port, timeoutMs == 1);
    }

    @Implementation
    protected int OpenXCloudFile(String fileName, String sessionId, int openFlag, int timeoutMs) {
        seen();
        return open(fileName, sessionId, openFlag, timeoutMs == 1);
    }

    @Implementation
    protected int CloseSession(int session, int timeoutMs) {
        seen();
        return close(session);
    }

    @Implementation
    protected int CloseXCloudFile(int fileHand, int timeoutMs) {
        seen();
        return close(fileHand);
    }

    @Implementation
    protected int SendMediaData(int session, int mediaContext, int mediaType, int milliseconds, byte[] data, int size) {
        synchronized (LOCK) {
            Stream s = streams.get(session);
            if (s == null || !s.write || data == null) {
                return -1;
            }
            int n = Math.max(0, Math.min(size, data.length));
            if (s.type == UPLOAD) {
                s.data.write(data, 0, n);
            } else if (s.type == 12) {
                byte[] pcm = new byte[2 * n];
                s.feeder.speaker.write(pcm, 0, Codecs.alawDecode(data, n, pcm));
            }
            return n;
        }
    }

    /** Write sessions answer 122; read sessions answer 116 and stream; 115 if the feeder or file is not there. */
    private static int open(String id, String file, int type, boolean write) {
        Stream s;
        boolean ok;
        synchronized (LOCK) {
            Feeder f = feeders.get(id);
            ok = loggedIn && f != null && f.online
                    && (write || (type != VOD && type != VOD_SOUND && type != DOWNLOAD) || f.recordings.contains(file));
            s = new Stream(nextHandle++, type, write, f, file);
            if (ok) {
                streams.put(s.handle, s);
            }
            post(!ok ? 115 : write ? 122 : 116, s.handle, type, "");
        }
        if (ok && !write) {
            s.start();
        }
        return s.handle;
    }

    /** Ends a stream; a closed upload stores the clip and answers its add_sound_recording. */
    private static int close(int handle) {
        synchronized (LOCK) {
            Stream s = streams.remove(handle);
            if (s == null) {
                return -1;
            }
            s.open = false;
            if (s.write) {
                post(123, handle, s.type, "");
            }
            JSONObject added = s.type == UPLOAD ? s.feeder.clipStored(s.file, s.data.toByteArray()) : null;
            if (added != null) {
                post(119, 0, 0, report(0, s.feeder.id, "46", added));
            }
        }
        return 0;
    }

    private static final class Stream extends Thread {
        final int handle;
        final int type;
        final boolean write;
        final Feeder feeder;
        final String file;
        final List<byte[]> frames;
        final short[] sound;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        volatile boolean open = true;
        volatile int pos;

        Stream(int handle, int type, boolean write, Feeder feeder, String file) {
            super("feeder-stream-" + handle);
            setDaemon(true);
            this.handle = handle;
            this.type = type;
            this.write = write;
            this.feeder = feeder;
            this.file = file;
            frames = type == VOD && file != null ? Codecs.recording(file) : null;
            sound = type == VOD_SOUND && file != null ? Codecs.recordingSound(file) : null;
        }

        /** Live video (20, 21) and recordings (0x3b) every 80 ms; audio (12, 0x3a) and downloads (50) every 40 ms. */
        @Override
        public void run() {
            byte[] bytes = type == DOWNLOAD ? Codecs.recordingBytes(file) : null;
            int seq = 0;
            while (open) {
                try {
                    appSleep(type == 12 || type == VOD_SOUND || type == DOWNLOAD ? 40 : 80);
                } catch (InterruptedException e) {
                    return;
                }
                if (type == 20 || type == 21) {
                    int frameType = seq % 25 == 0 ? 1 : 2;
                    media(type, frameType, 80, Codecs.frame(type == 20 ? 640 : 320, type == 20 ? 360 : 180, seq,
                            16 + seq * 3 % 220, frameType));
                    seq++;
                } else if (type == 12 || type == VOD_SOUND && seq < sound.length) {
                    // 40 ms at 8 kHz, live of a 440 Hz tone, else of the recording's sound: 320 A-law bytes.
                    byte[] pcm = new byte[640];
                    for (int i = 0; i < 320; i++, seq++) {
                        int v = type == 12 ? (int) (8000 * Math.sin(2 * Math.PI * 440 * seq / 8000)) : sound[seq];
                        pcm[2 * i] = (byte) v;
                        pcm[2 * i + 1] = (byte) (v >> 8);
                    }
                    byte[] alaw = new byte[320];
                    Codecs.alawEncode(pcm, pcm.length, alaw);
                    media(12, 0, 40, alaw);
                } else if (type == VOD && pos < frames.size()) {
                    int i = pos;
                    pos = i + 1;
                    media(type, frames.get(i)[13], i * 100 / (frames.size() - 1), frames.get(i));
                } else if (type == DOWNLOAD && pos < bytes.length) {
                    int end = Math.min(pos + 256, bytes.length);
                    byte[] chunk = Arrays.copyOfRange(bytes, pos, end);
                    pos = end;
                    media(type, 0, end * 100 / bytes.length, chunk);
                }
            }
        }

        private void media(int context, int mediaType, int ms, byte[] frame) {
            CDK target = listener("callback");
            if (open && feeder.streaming && target != null) {
                target.xcloudMediaCallBack(handle, context, mediaType, ms, frame, frame.length);
            }
        }
    }

    // ---- callbacks ----

    private void seen() {
        instances.addIfAbsent(cdk);
    }

    /** The newest CDK instance whose listener field (orderBack or callback) is set. */
    private static CDK listener(String field) {
        List<CDK> list = new ArrayList<>(instances);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ReflectionHelpers.getField(list.get(i), field) != null) {
                return list.get(i);
            }
        }
        return null;
    }

    /** Waits `ms` of the app's clock (Robolectric's), so that the feeder keeps pace with the app. */
    private static void appSleep(long ms) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(1);
        }
    }

    /** Runs `task` on the event thread after `ms` of the app's clock. */
    private static void later(long ms, Runnable task) {
        ScheduledExecutorService queue = events;
        Thread t = new Thread(() -> {
            try {
                appSleep(ms);
                queue.execute(task);
            } catch (InterruptedException | RuntimeException e) {
                // reset: the event thread is gone
            }
        }, "feeder-later");
        t.setDaemon(true);
        t.start();
    }

    /** Queues a callback on the event thread (called under LOCK, so replies keep the order of the state changes). */
    private static void post(int code, int hParam, int lParam, String text) {
        events.execute(() -> deliver(code, hParam, lParam, text));
    }

    /** On the event thread: waits until P2PCallbackService listens, then calls back through that instance. */
    private static void deliver(int code, int hParam, int lParam, String text) {
        try {
            CDK target;
            while ((target = listener("orderBack")) == null) {
                Thread.sleep(20);
            }
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            target.xcloudMsgCallBack(code, hParam, lParam, data, data.length);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---- codecs ----

    @Implementation
    protected int CreateVideoDecoder(int ffId, int width, int height) {
        return Codecs.createDecoder(ffId);
    }

    @Implementation
    protected int DestoryVideoDecoder(int session) {
        return Codecs.destroyDecoder(session);
    }

    @Implementation
    protected int GetVideoWidth(int decoder) {
        return Codecs.width(decoder);
    }

    @Implementation
    protected int GetVideoHeight(int decoder) {
        return Codecs.height(decoder);
    }

    @Implementation
    protected int VideoDecode(int decoder, byte[] inbuf, int inlen, byte[] outbuf) {
        return Codecs.decode(decoder, inbuf, inlen, outbuf);
    }

    @Implementation
    protected int Yuv2Rgb(byte[] pin, byte[] pout, int width, int height) {
        return Codecs.yuv2rgb(pin, pout, width, height);
    }

    @Implementation
    protected int G711XEncode(byte[] inbuf, int inlen, byte[] outbuf, int type) {
        return Codecs.alawEncode(inbuf, inlen, outbuf);
    }

    @Implementation
    protected int G711XDecode(byte[] inbuf, int inlen, byte[] outbuf, int type) {
        return Codecs.alawDecode(inbuf, inlen, outbuf);
    }

    @Implementation
    protected int NoiseNsInit(int sampleRate, int policy) {
        return 0;
    }

    @Implementation
    protected int NoiseNsDestroy() {
        return 0;
    }

    /** The noise suppression passes the audio through. */
    @Implementation
    protected int NoiseSuppressionx8(byte[] inbuf, int sampleRate, byte[] outbuf) {
        System.arraycopy(inbuf, 0, outbuf, 0, Math.min(inbuf.length, outbuf.length));
        return 0;
    }

    @Implementation
    protected int AACEncoderInit(int sampleRate, int bitRate, int channels, int bitWidth) {
        return 0;
    }

    @Implementation
    protected int AACEncoderDestroy() {
        return 0;
    }

    @Implementation
    protected int XMP4Open(String fileName, int flag) {
        return Codecs.openMp4(fileName);
    }

    @Implementation
    protected int XMP4RECSetVideoParam(int fps, int imWidth, int imHeight) {
        return 0;
    }

    @Implementation
    protected int XMP4RECWriteData(int type, byte[] nalData, int dataSize) {
        return Codecs.writeMp4(type, nalData, dataSize);
    }

    @Implementation
    protected int XMP4RECClose() {
        return Codecs.closeMp4();
    }
}
