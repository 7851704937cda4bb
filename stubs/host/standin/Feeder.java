/*
 * Stand-in for one pet feeder (its hopper, timed tasks, feeding records, voice clips, camera settings and SD card)
 * as the app's JSON commands reach it. ShadowCDK holds the feeders and calls command() under its lock; the
 * reply values go into the "services" object of a 119 report. A feeder line of stubs/feeders.txt reads:
 *   id password online|wifi [product=161] [food=100] [sd=<MB, 0 = no card>] [recordings=<count today>] [version=5]
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class Feeder {

    final String id;
    final int index;
    String keyMd5;
    boolean online;
    boolean waiting;
    String productId = "161";
    int food = 100;
    long sdMb;
    int storageStatus;
    int segmentation = 10;
    int edition = 5;
    int resetTimes;
    boolean flipped;
    JSONObject time;
    final TreeMap<Integer, JSONObject> tasks = new TreeMap<>();
    final Map<Integer, String> fired = new HashMap<>();
    final List<JSONObject> records = new ArrayList<>();
    int recordSeq;
    final Map<String, byte[]> clips = new LinkedHashMap<>();
    final Set<String> pendingClips = new HashSet<>();
    final TreeSet<String> recordings = new TreeSet<>();
    final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
    volatile boolean streaming = true;

    Feeder(String line, int index) {
        String[] f = line.trim().split("\\s+");
        id = f[0];
        this.index = index;
        keyMd5 = md5(f[1]);
        online = f[2].equals("online");
        waiting = f[2].equals("wifi");
        int count = 0;
        for (int i = 3; i < f.length; i++) {
            String key = f[i].substring(0, f[i].indexOf('='));
            String value = f[i].substring(f[i].indexOf('=') + 1);
            if (key.equals("product")) {
                productId = value;
            } else if (key.equals("food")) {
                food = Integer.parseInt(value);
            } else if (key.equals("sd")) {
                sdMb = Long.parseLong(value);
            } else if (key.equals("recordings")) {
                count = Integer.parseInt(value);
            } else if (key.equals("version")) {
                edition = Integer.parseInt(value);
            }
        }
        storageStatus = sdMb > 0 ? 1 : 0;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        for (int i = 0; i < count; i++) {
            int minute = i * segmentation;
            recordings.add(String.format(Locale.US, "REC_%s%02d%02d.mp4", today, minute / 60 % 24, minute % 60));
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** Applies every service of one command and puts the reply values into reply. */
    void command(JSONObject services, JSONObject reply, Calendar now) {
        for (String key : services.keySet()) {
            Object v = services.get(key);
            if (key.equals("manual_feeding")) {
                int n = ((JSONObject) v).getIntValue("number");
                if (feed(1, n, now)) {
                    reply.put(key, obj("number", n, "weight", 10));
                } else {
                    reply.put("empty_alarm", 1);
                }
            } else if (key.equals("automatic_feeding_task")) {
                JSONObject t = (JSONObject) v;
                int timingId = t.getIntValue("timing_id");
                JSONObject old = tasks.get(timingId);
                JSONObject task = obj("timing_id", timingId, "enable", t.getIntValue("enable"), "hour", t.getIntValue("hour"),
                        "minute", t.getIntValue("minute"), "number", t.getIntValue("number"), "weight", t.getIntValue("weight"),
                        "play_time", t.containsKey("play_time") || old == null ? t.getIntValue("play_time") : old.get("play_time"),
                        "fileurl", t.getString("fileurl"));
                tasks.put(timingId, task);
                reply.put(key, obj("timing_id", timingId, "enable", task.getIntValue("enable")));
            } else if (key.equals("del_automatic_feeding_task")) {
                int timingId = ((JSONObject) v).getIntValue("timing_id");
                tasks.remove(timingId);
                reply.put(key, obj("timing_id", timingId));
            } else if (key.equals("automatic_feeding_task_list")) {
                reply.put(key, new JSONArray(new ArrayList<Object>(tasks.values())));
            } else if (key.equals("feeding_count")) {
                reply.put(key, count(now));
            } else if (key.equals("feeding_record")) {
                reply.put("feeding_list", page((JSONObject) v));
            } else if (key.equals("del_feeding_record")) {
                JSONArray deleted = new JSONArray();
                for (Object o : (JSONArray) v) {
                    int recordId = ((JSONObject) o).getIntValue("id");
                    for (int i = 0; i < records.size(); i++) {
                        if (records.get(i).getIntValue("id") == recordId) {
                            deleted.add(obj("id", recordId));
                            records.remove(i);
                            break;
                        }
                    }
                }
                reply.put(key, deleted);
            } else if (key.equals("sound_recording")) {
                String play = ((JSONObject) v).getString("play");
                if (play != null) {
                    // The clip (a WAV: PCM16 8 kHz after its 44-byte header) plays on the speaker.
                    byte[] clip = clips.get(play);
                    if (clip != null && clip.length > 44) {
                        speaker.write(clip, 44, clip.length - 44);
                    }
                    reply.put(key, obj("play", clips.containsKey(play) ? 1 : 0, "sr_name", play));
                } else {
                    JSONArray list = new JSONArray();
                    for (String name : clips.keySet()) {
                        list.add(obj("sr_name", name));
                    }
                    reply.put(key, list);
                }
            } else if (key.equals("add_sound_recording")) {
                // Answered once the clip's upload is closed (clipStored), or now if it is already here.
                String name = ((JSONObject) v).getString("sr_name");
                if (clips.containsKey(name)) {
                    reply.put(key, obj("sr_name", name));
                } else {
                    pendingClips.add(name);
                }
            } else if (key.equals("del_sound_recording")) {
                clips.remove(v.toString());
                reply.put(key, v.toString());
            } else if (key.equals("storage")) {
                reply.put(key, storage());
            } else if (key.equals("storage_set")) {
                if (v.equals("clear")) {
                    recordings.clear();
                } else if (sdMb > 0) {
                    storageStatus = v.equals("startrec") ? 1 : 0;
                }
                reply.put(key, v);
                reply.put("storage", storage());
            } else if (key.equals("storage_segmentation")) {
                segmentation = services.getIntValue(key);
                reply.put(key, segmentation);
                reply.put("storage", storage());
            } else if (key.equals("get_attribute")) {
                reply.put("device_version", obj("g_version", "V1.0." + edition, "h_version", "HW2.0", "edition", edition));
                reply.put("device_info", obj("if_dhcp", 1, "ip", "192.168.1." + (100 + index), "netmask", "255.255.255.0",
                        "dns", "192.168.1.1", "router_ip", "192.168.1.1",
                        "mac", String.format("AC:12:34:56:%02X:%02X", index, id.hashCode() & 0xff)));
            } else if (key.equals("device_time")) {
                time = (JSONObject) v;
                reply.put(key, time);
            } else if (key.equals("picture_inversion")) {
                flipped = !flipped;
                reply.put(key, flipped ? 1 : 0);
            } else if (key.equals("get_video_record")) {
                reply.put(key, videoPage((JSONObject) v));
            } else if (key.equals("tf_delete")) {
                recordings.remove(v.toString());
                reply.put(key, v.toString());
            } else if (key.equals("access_password")) {
                reply.put(key, v);
                if (keyMd5.equals(services.getString("old_access_password"))) {
                    keyMd5 = v.toString();
                } else {
                    reply.put("error_code", 1);
                    reply.put("err_cmd_channel", 8);
                }
            }
        }
    }

    /** The uploaded clip is on the feeder now: the answer to its add_sound_recording, if that came first. */
    JSONObject clipStored(String name, byte[] data) {
        clips.put(name, data);
        return pendingClips.remove(name) ? obj("add_sound_recording", obj("sr_name", name)) : null;
    }

    /** Runs the timed tasks due this minute (once a day each); returns the report, or null. */
    JSONObject tick(Calendar now) {
        String stamp = stamp(now).substring(0, 16);
        int fed = 0;
        boolean empty = false;
        for (JSONObject task : tasks.values()) {
            int timingId = task.getIntValue("timing_id");
            if (task.getIntValue("enable") == 1 && task.getIntValue("hour") == now.get(Calendar.HOUR_OF_DAY)
                    && task.getIntValue("minute") == now.get(Calendar.MINUTE) && !stamp.equals(fired.get(timingId))) {
                fired.put(timingId, stamp);
                if (feed(2, task.getIntValue("number"), now)) {
                    fed += task.getIntValue("number");
                } else {
                    empty = true;
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        if (fed > 0) {
            reply.put("automatic_feeding", obj("number", fed));
        }
        if (empty) {
            reply.put("empty_alarm", 1);
        }
        return reply.isEmpty() ? null : reply;
    }

    private static String stamp(Calendar now) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(now.getTime());
    }

    /** Dispenses n portions if the hopper holds them; the record says which (state 0 fed, 2 empty). */
    private boolean feed(int type, int n, Calendar now) {
        boolean ok = food >= n;
        if (ok) {
            food -= n;
        }
        records.add(obj("id", ++recordSeq, "type", type, "state", ok ? 0 : 2, "number", n, "weight", 10,
                "feeding_time", stamp(now)));
        return ok;
    }

    private JSONObject count(Calendar now) {
        String today = stamp(now).substring(0, 10);
        int manual = 0;
        int automatic = 0;
        JSONObject last = null;
        for (JSONObject r : records) {
            if (r.getIntValue("state") == 0) {
                if (r.getString("feeding_time").startsWith(today)) {
                    if (r.getIntValue("type") == 1) {
                        manual += r.getIntValue("number");
                    } else {
                        automatic += r.getIntValue("number");
                    }
                }
                last = r;
            }
        }
        JSONObject next = null;
        int nextIn = Integer.MAX_VALUE;
        int nowMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (JSONObject task : tasks.values()) {
            int in = (task.getIntValue("hour") * 60 + task.getIntValue("minute") - nowMinute + 1440) % 1440;
            if (task.getIntValue("enable") == 1 && (in == 0 ? 1440 : in) < nextIn) {
                nextIn = in == 0 ? 1440 : in;
                next = task;
            }
        }
        return obj("today_manual_feeding", manual, "today_automatic_feeding", automatic,
                "last_feeding", last == null ? 0 : last.getIntValue("number"),
                "last_feeding_time", last == null ? "" : last.getString("feeding_time").substring(11),
                "next_feeding", next == null ? 0 : next.getIntValue("number"),
                "next_feeding_time", next == null ? "" : String.format(Locale.US, "%02d:%02d",
                        next.getIntValue("hour"), next.getIntValue("minute")));
    }

    /** Records newest first: "up" those older than current_mark, "down" those newer (all when it is 0). */
    private JSONArray page(JSONObject q) {
        int mark = q.getIntValue("current_mark");
        boolean up = "up".equals(q.getString("direction"));
        JSONArray list = new JSONArray();
        for (int i = records.size() - 1; i >= 0 && list.size() < q.getIntValue("number"); i--) {
            int recordId = records.get(i).getIntValue("id");
            if (mark == 0 || (up ? recordId < mark : recordId > mark)) {
                list.add(records.get(i));
            }
        }
        return list;
    }

    private JSONObject storage() {
        long used = 0;
        for (String name : recordings) {
            used += Codecs.recordingBytes(name).length;
        }
        return obj("total_storage", sdMb, "used_storage", (used + (1 << 20) - 1) >> 20,
                "storage_status", storageStatus, "storage_segmentation", segmentation);
    }

    /** Page (from 1) of the recordings whose yyyyMMddHHmm stamp lies between start_datetime and end_datetime. */
    private JSONArray videoPage(JSONObject q) {
        List<String> found = new ArrayList<>();
        for (String name : recordings) {
            String stamp = name.substring(name.indexOf('.') - 12, name.indexOf('.')) + "00";
            if (stamp.compareTo(q.getString("start_datetime")) >= 0 && stamp.compareTo(q.getString("end_datetime")) <= 0) {
                found.add(name);
            }
        }
        JSONArray list = new JSONArray();
        int size = q.getIntValue("page_size");
        for (int i = (q.getIntValue("page") - 1) * size; i >= 0 && i < found.size() && list.size() < size; i++) {
            list.add(obj("filename", found.get(i), "filesize", String.valueOf(Codecs.recordingBytes(found.get(i)).length)));
        }
        return list;
    }
}
