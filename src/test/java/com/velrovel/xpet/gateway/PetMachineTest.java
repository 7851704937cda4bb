/*
 * Drives PetMachine.dealAction with JSON feeder reports and checks what it posts on the default
 * EventBus. A Recorder, registered around each test, captures those events in one list per event
 * type. The report helper wraps a services object in the envelope the gateway reads, and its
 * device type can be changed so reports of another type can be sent. The tests cover feeding
 * replies and alarms, replies that post nothing, the task list and today's counts, clip lists
 * versus play replies, and how ParseJsonUtil.parseJson picks the feeder's entry and fills its
 * services map.
 */
package com.velrovel.xpet.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmeVik.exutil.CommonBean;
import com.velrovel.xpet.bean.TimingTaskBean;
import com.velrovel.xpet.event.AutomaticFeedListBus;
import com.velrovel.xpet.event.PetMachineBus;
import com.velrovel.xpet.event.PlaySoundBus;
import com.velrovel.xpet.event.SoundRecordListBus;
import com.velrovel.xpet.event.TodayFeedBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PetMachineTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with a fresh
     * recorder whose lists are empty.
     */
    private final Recorder recorder = new Recorder();

    public static class Recorder {
        final List<PetMachineBus> machine = new ArrayList<>();
        final List<AutomaticFeedListBus> tasks = new ArrayList<>();
        final List<TodayFeedBus> today = new ArrayList<>();
        final List<SoundRecordListBus> clips = new ArrayList<>();
        final List<PlaySoundBus> played = new ArrayList<>();

        /**
         * With no thread mode given, a handler runs on the posting thread, so each list is already
         * filled when dealAction returns and can be checked on the next line.
         */
        @Subscribe
        public void on(PetMachineBus e) {
            machine.add(e);
        }

        @Subscribe
        public void on(AutomaticFeedListBus e) {
            tasks.add(e);
        }

        @Subscribe
        public void on(TodayFeedBus e) {
            today.add(e);
        }

        @Subscribe
        public void on(SoundRecordListBus e) {
            clips.add(e);
        }

        @Subscribe
        public void on(PlaySoundBus e) {
            played.add(e);
        }
    }

    @Before
    public void setUp() {
        // Registering before any dealAction call matters: events posted with no subscriber reach
        // none of the lists.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        // The default bus is shared by the whole process, so a recorder left registered would also
        // collect events from later tests.
        EventBus.getDefault().unregister(recorder);
    }

    /** A feeder report in the envelope the cloud delivers. */
    private static String report(String type, String services) {
        // PF1 is used at both levels, and the same type goes in the header and in the single
        // devices entry. services is inserted as raw text, so it must already be a JSON object or
        // array; for example report("46", "{\"full_alarm\":1}") gives one device whose services
        // are {"full_alarm":1}.
        return "{\"msg_id\":1,\"msg_type\":\"report\",\"device_id\":\"PF1\",\"device_type\":\"" + type
                + "\",\"devices\":[{\"device_id\":\"PF1\",\"device_type\":\"" + type + "\",\"services\":" + services + "}]}";
    }

    /**
     * Fails unless exactly one PetMachineBus arrived since the last call, then removes it, so the
     * next call sees only events from later reports.
     */
    private PetMachineBus only() {
        assertEquals(1, recorder.machine.size());
        return recorder.machine.remove(0);
    }

    @Test
    public void feedingRepliesPostTheirTypeAndValues() {
        PetMachine gateway = new PetMachine();
        // number is sent as the string "3" and still reads back as the int 3.
        gateway.dealAction(report("46", "{\"manual_feeding\":{\"number\":\"3\",\"weight\":10}}"));
        PetMachineBus e = only();
        assertEquals("manual_feeding", e.getType());
        assertEquals(3, e.getNumber());

        gateway.dealAction(report("46", "{\"automatic_feeding\":{\"number\":4}}"));
        assertEquals(4, only().getNumber());

        // A task reply needs both timing_id and enable to post; the next test sends one without
        // enable.
        gateway.dealAction(report("46", "{\"automatic_feeding_task\":{\"timing_id\":7,\"enable\":0}}"));
        e = only();
        assertEquals("automatic_feeding_task", e.getType());
        assertEquals(7, e.getTimiing_id());
        assertEquals(0, e.getEnable());

        gateway.dealAction(report("46", "{\"full_alarm\":1}"));
        assertEquals("full_alarm", only().getType());
        gateway.dealAction(report("46", "{\"empty_alarm\":1}"));
        assertEquals("empty_alarm", only().getType());
    }

    @Test
    public void incompleteRepliesAndOtherDeviceTypesPostNothing() {
        PetMachine gateway = new PetMachine();
        // Each report lacks something a post needs: manual_feeding has no number, the task reply
        // has no enable, the delete carries a timing_id that is not a number, the key is not one
        // the gateway handles, and the last report is of type 6 rather than 46.
        gateway.dealAction(report("46", "{\"manual_feeding\":{\"weight\":10}}"));
        gateway.dealAction(report("46", "{\"automatic_feeding_task\":{\"timing_id\":7}}"));
        gateway.dealAction(report("46", "{\"del_automatic_feeding_task\":{\"timing_id\":\"x\"}}"));
        gateway.dealAction(report("46", "{\"unknown_key\":{\"number\":1}}"));
        gateway.dealAction(report("6", "{\"manual_feeding\":{\"number\":1}}"));
        assertTrue(recorder.machine.isEmpty());
    }

    @Test
    public void taskListAndTodayCountAreParsed() {
        PetMachine gateway = new PetMachine();
        gateway.dealAction(report("46", "{\"automatic_feeding_task_list\":[{\"timing_id\":3,\"enable\":1,\"hour\":7,"
                + "\"minute\":5,\"number\":2,\"weight\":10,\"play_time\":1,\"fileurl\":\"PF1_1.wav\"}]}"));
        // The list event keeps the reply's tasks in order, and enable 1 reads back as true through
        // isEnable.
        TimingTaskBean task = recorder.tasks.get(0).getList().get(0);
        assertEquals(3, task.getTiming_id());
        assertTrue(task.isEnable());
        assertEquals(5, task.getMinute());
        assertEquals("PF1_1.wav", task.getFileurl());

        gateway.dealAction(report("46", "{\"feeding_count\":{\"today_manual_feeding\":3,\"today_automatic_feeding\":5,"
                + "\"last_feeding\":2,\"last_feeding_time\":\"08:01\",\"next_feeding\":4,\"next_feeding_time\":\"12:00\"}}"));
        assertEquals(5, recorder.today.get(0).getTodayFeedBean().getToday_automatic_feeding());
        assertEquals("12:00", recorder.today.get(0).getTodayFeedBean().getNext_feeding_time());
    }

    @Test
    public void parseJsonKeepsOnlyTheDeviceTypesKeys() {
        // The unknown key other is dropped. The map still holds the keys of type 46:
        // manual_feeding keeps its raw JSON text, and empty_alarm is present but null because the
        // report did not carry it.
        CommonBean bean = ParseJsonUtil.parseJson(report("46", "{\"manual_feeding\":{\"number\":2},\"other\":1}"));
        assertEquals("{\"number\":2}", bean.devices.get(0).services.map.get("manual_feeding"));
        assertTrue(bean.devices.get(0).services.map.containsKey("empty_alarm"));
        assertNull(bean.devices.get(0).services.map.get("empty_alarm"));
        assertTrue(!bean.devices.get(0).services.map.containsKey("other"));
        // An empty devices array gives null rather than a bean with no devices.
        assertNull(ParseJsonUtil.parseJson("{\"device_id\":\"PF1\",\"device_type\":\"46\",\"devices\":[]}"));
    }

    @Test
    public void entriesOfOtherOrNoDeviceTypeLeaveTheFeedersEntry() {
        // The first entry has another type and the second has none. Only the third, of type 46, is
        // read, so number 2 comes from it.
        new PetMachine().dealAction("{\"device_id\":\"PF1\",\"device_type\":\"46\",\"devices\":["
                + "{\"device_id\":\"PF1\",\"device_type\":\"99\",\"services\":{}},"
                + "{\"device_id\":\"PF1\",\"services\":{}},"
                + "{\"device_id\":\"PF1\",\"device_type\":\"46\",\"services\":{\"manual_feeding\":{\"number\":2}}}]}");
        assertEquals(2, only().getNumber());
    }

    @Test
    public void clipListWithPlayInANameIsAListAndPlayReplyIsPlayed() {
        PetMachine gateway = new PetMachine();
        // An array under sound_recording is treated as a clip list even when a name contains play.
        // The object form with play set posts a PlaySoundBus instead, so clips still holds one
        // event afterwards.
        gateway.dealAction(report("46", "{\"sound_recording\":[{\"sr_name\":\"PF1_1.wav\"},{\"sr_name\":\"playtime.wav\"}]}"));
        assertEquals("playtime.wav", recorder.clips.get(0).getList().get(1).getSr_name());
        gateway.dealAction(report("46", "{\"sound_recording\":{\"play\":1,\"sr_name\":\"PF1_1.wav\"}}"));
        assertEquals("PF1_1.wav", recorder.played.get(0).getSr_name());
        assertEquals(1, recorder.clips.size());
    }
}
