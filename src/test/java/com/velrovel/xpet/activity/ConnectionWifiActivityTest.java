/*
 * Robolectric tests of the three-step Wi-Fi setup flow, reached either by adding a feeder by hand
 * or from a feeder's settings. setUp fakes the phone's Wi-Fi connection and scan results through
 * shadows. Helpers read the step fragment on top, pass the change-Wi-Fi confirm, and enter a
 * password to reach the third step, where the QR code, the countdown and the result dialog are
 * checked. The tests cover success, an empty network name, a product without a countdown, a
 * countdown that runs out, recreation on the first step, and stopping the LAN search when the
 * third step is left. Opening settings and tapping through the confirm dialog reuse
 * FeederSettingActivityTest's static helpers.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.Host;
import standin.ShadowCDK;

@RunWith(RobolectricTestRunner.class)
public class ConnectionWifiActivityTest {
    private Host host;
    /**
     * Kept from setUp so that one test can replace the connection info before launching.
     */
    private WifiManager wifi;

    @Before
    public void setUp() {
        // Makes the phone appear joined to HomeNet: WifiInfo is given the SSID in quotes, the form
        // Android reports, and a matching WPA2 scan result is listed.
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "ac:12:34:56:78:9a", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The view of the step on top. */
    private View step() {
        // The steps are fragments swapped inside fragment_container, so the top step's views are
        // found through the fragment manager rather than the activity.
        return ((FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The toolbar title names the current step, so tests use it to tell which step is showing.
     */
    private String title() {
        return text(host.top().getWindow().getDecorView(), R.id.toolbar_title);
    }

    /** From the settings of the current device, confirms "change Wi-Fi" and goes on to the second step. */
    private void changeWifi() {
        // Opens the settings only when they are not already on top, so this can be called from the
        // home or right after a cancelled change.
        if (!(host.top() instanceof FeederSettingActivity)) {
            FeederSettingActivityTest.openSettings(host);
        }
        // Confirms the change-Wi-Fi dialog, then leaves the first step with next so the caller
        // starts on the second step.
        FeederSettingActivityTest.tap(host, R.id.layout_change_wifi, R.id.custom_btn_ok);
        host.run(300);
        assertTrue(host.top() instanceof ConnectionWifiActivity);
        step().findViewById(R.id.btn_next).performClick();
        host.run(300);
    }

    /** On the second step: the password, then on to the third. */
    private void sendNetwork(String password) {
        ((EditText) step().findViewById(R.id.edit_wifi_pwd)).setText(password);
        step().findViewById(R.id.btn_next).performClick();
        host.run(300);
        // Reaching the third title shows the password was accepted and provisioning began.
        assertEquals(host.top().getString(R.string.connection_wifi_third_title), title());
    }

    /** The tip of the add-device dialog showing now. */
    private String tip() {
        // Takes the newest dialog and fails if it has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), R.id.text_tip);
    }

    @Test
    public void addWaitingFeederByHandProvisionsItAndMakesItCurrent() throws Exception {
        host = Host.launch(6000);
        // The add-device entry here starts from the home's text_add_device and then the
        // manual-input link.
        host.top().findViewById(R.id.text_add_device).performClick();
        host.run(300);
        host.top().findViewById(R.id.text_manual_input).performClick();
        host.run(300);
        ((EditText) host.top().findViewById(R.id.edit_device_id)).setText(FeederApp.WAITING);
        ((EditText) host.top().findViewById(R.id.edit_device_pwd)).setText(FeederApp.WAITING_PWD);
        host.top().findViewById(R.id.btn_ok).performClick();
        host.run(2000);
        assertTrue(host.top() instanceof ConnectionWifiActivity);
        assertEquals(host.top().getString(R.string.connection_wifi_first_title), title());
        step().findViewById(R.id.btn_next).performClick();
        host.run(300);
        // The second step fills the network name from the connected Wi-Fi, without the quotes set
        // in setUp.
        assertEquals("HomeNet", text(step(), R.id.edit_wifi_name));
        sendNetwork(FeederApp.WIFI_PWD);

        // Copies the QR image's pixels into an ARGB array and decodes them with ZXing to check the
        // text the feeder is shown: the network name and the password entered.
        Bitmap qr = ((BitmapDrawable) ((ImageView) step().findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("{ssid=HomeNet;password=kibble24}", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The countdown reads 119s right after the third step opens.
        assertEquals("119s", text(step(), R.id.text_time));

        // 2500 ms later the add has succeeded and WAITING is current with its password; after 3000
        // ms more the flow ends on the home, which shows it online.
        host.run(2500);
        assertEquals(host.top().getString(R.string.connection_wifi_add_device_success), tip());
        DeviceBean current = DeviceDao.getInstance().getCurDevice(host.top());
        assertEquals(FeederApp.WAITING, current.getDeviceId());
        assertEquals(FeederApp.WAITING_PWD, current.getDevicePwd());
        host.run(3000);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(host.top().getString(R.string.public_device_online),
                text(host.top().getWindow().getDecorView(), R.id.text_device_status));
    }

    @Test
    public void offWifiSecondStepRefusesEmptySsidTogglesPasswordAndBackPopsSteps() {
        // An empty WifiInfo replaces the HomeNet connection from setUp, so the name field starts
        // empty.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        FeederSettingActivityTest.openSettings(host);
        // Cancelling the confirm dialog keeps the settings screen; changeWifi then confirms it.
        FeederSettingActivityTest.tap(host, R.id.layout_change_wifi, R.id.custom_btn_cancel);
        assertTrue(host.top() instanceof FeederSettingActivity);
        changeWifi();
        assertEquals(host.top().getString(R.string.connection_wifi_second_title), title());

        assertEquals("", text(step(), R.id.edit_wifi_name));
        // Next with no network name is refused with a toast, and the second step stays.
        step().findViewById(R.id.btn_next).performClick();
        host.run(300);
        assertEquals(host.top().getString(R.string.connection_wifi_second_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(host.top().getString(R.string.connection_wifi_second_title), title());

        EditText pwd = step().findViewById(R.id.edit_wifi_pwd);
        // Each click on the show box flips the password field between plain and masked text.
        step().findViewById(R.id.cb_wifi_show_pwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        step().findViewById(R.id.cb_wifi_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The first back pops the second step to the first; only the second back leaves the
        // activity.
        host.back(300);
        assertEquals(host.top().getString(R.string.connection_wifi_first_title), title());
        host.back(300);
        assertTrue(host.top() instanceof FeederSettingActivity);
    }

    @Test
    public void changeWifiOfOnlineFeederFindsItByLanDiscovery() {
        // With SMALL current, no dialog is showing yet 9000 ms after the third step; 4000 ms later
        // the success tip is up, and 3000 ms after that the flow returns to settings.
        host = FeederApp.launchWith(FeederApp.SMALL, FeederApp.SMALL_PWD);
        changeWifi();
        sendNetwork(FeederApp.WIFI_PWD);
        host.run(9000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.run(4000);
        assertEquals(host.top().getString(R.string.connection_wifi_second_peiwang_sucssce), tip());
        // The waiting feeder that heard the network came online meanwhile: no upgrade was asked for.
        assertFalse(ShadowToast.showedToast(host.top().getString(R.string.feeder_setting_upgrade_success)));
        host.run(3000);
        assertTrue(host.top() instanceof FeederSettingActivity);
    }

    @Test
    public void espTouchProductProvisionsWithoutCountdown() {
        // Stored in the DAO before launch, with product id 170 and isCheck 1, so the app starts
        // with this feeder in its list.
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(FeederApp.WAITING);
        bean.setDevicePwd(FeederApp.WAITING_PWD);
        bean.setProductId("170");
        bean.setIsCheck(1);
        DeviceDao.getInstance().insert(RuntimeEnvironment.getApplication(), bean);
        host = Host.launch(6000);
        changeWifi();
        sendNetwork(FeederApp.WIFI_PWD);
        // For this product, the third step shows no countdown text, and success comes within 3000
        // ms.
        assertEquals("", text(step(), R.id.text_time));
        host.run(3000);
        assertEquals(host.top().getString(R.string.connection_wifi_second_peiwang_sucssce), tip());
    }

    /** The feeder hears a wrong password but joins only its network: the countdown runs out, the right one adds it. */
    @Test
    public void wrongPasswordRunsOutTheCountdownAndHasConnectedLeavesTheFeederOfflineUntilTheRightOne() {
        host = FeederApp.launchWith(FeederApp.WAITING, FeederApp.WAITING_PWD);
        changeWifi();
        // The trailing x makes the sent password differ from the network's.
        sendNetwork(FeederApp.WIFI_PWD + "x");
        // 372000 ms is long enough for the countdown to run out: the fail tip shows and the timer
        // reads 0s.
        host.run(372000);
        assertEquals(host.top().getString(R.string.connection_wifi_second_peiwang_fail), tip());
        assertEquals("0s", text(step(), R.id.text_time));
        // Kept so that, once the has-connected path finishes, the test can check this screen was
        // destroyed.
        Activity screen = host.top();
        Dialog fail = ShadowDialog.getLatestDialog();
        fail.findViewById(R.id.img_cancel).performClick();
        assertFalse(fail.isShowing());
        // After the fail dialog is closed, has-connected reports success although the feeder never
        // joined; back on the home, WAITING is current but offline.
        step().findViewById(R.id.btn_hasconnect).performClick();
        host.run(300);
        assertEquals(screen.getString(R.string.connection_wifi_second_peiwang_sucssce), tip());
        host.run(3000);
        assertTrue(screen.isDestroyed());
        host.back(1000);
        assertEquals(FeederApp.WAITING, DeviceDao.getInstance().getCurDevice(host.top()).getDeviceId());
        assertEquals(host.top().getString(R.string.public_device_offline),
                text(host.top().getWindow().getDecorView(), R.id.text_device_status));

        // A second change, this time with the right password, brings the feeder online.
        changeWifi();
        sendNetwork(FeederApp.WIFI_PWD);
        host.run(3000);
        assertEquals(host.top().getString(R.string.connection_wifi_second_peiwang_sucssce), tip());
        host.run(3000);
        host.back(1000);
        assertEquals(host.top().getString(R.string.public_device_online),
                text(host.top().getWindow().getDecorView(), R.id.text_device_status));
    }

    @Test
    public void recreatedFirstStepStaysOneStepAndLeavingTheThirdStopsTheLanSearch() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        FeederSettingActivityTest.openSettings(host);
        FeederSettingActivityTest.tap(host, R.id.layout_change_wifi, R.id.custom_btn_ok);
        host.run(300);
        // Recreating on the first step must restore one step, not stack a second: a single back
        // then returns to settings.
        host.topController().recreate();
        host.run(300);
        assertEquals(host.top().getString(R.string.connection_wifi_first_title), title());
        host.back(300);
        assertTrue(host.top() instanceof FeederSettingActivity);

        changeWifi();
        sendNetwork(FeederApp.WIFI_PWD);
        // ShadowCDK's static broadcastOpen is true while the third step runs its LAN search and
        // false once back leaves that step.
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(ShadowCDK.class, "broadcastOpen"));
        host.back(300);
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(ShadowCDK.class, "broadcastOpen"));
    }
}
