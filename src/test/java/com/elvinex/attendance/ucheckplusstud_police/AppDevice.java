package com.elvinex.attendance.ucheckplusstud_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import agencyserver.AgencyServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The phone the tests and the start command run the app on (a rule): a device id, the permissions
 * granted (a test may take them back), and the agency settings pointed at the agency server stand-in.
 */
public class AppDevice extends ExternalResource {
    public static final String DEVICE_ID = "phone-0001";
    public final Application app = RuntimeEnvironment.getApplication();
    public AgencyServer server;
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private HttpServer mFixedReplyServer;

    @Override
    protected void before() throws IOException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        server = AgencyServer.start("stubs/host/agencyserver/seed.json");
        pointAt(server.url());
    }

    /** The stored agency settings, as the agency hands them out. */
    public void pointAt(String url) {
        UniversityInformation info = UniversityInformation.getInstance(app);
        info.setUniversityCode("POLICE");
        info.setUniversityName("경찰 교육원");
        info.setUniversityEName("POLICE ACADEMY");
        info.setUniversityUrl(url);
        info.setHomeUrl(url + "/join");
        info.setFingerprintUseYN("N");
    }

    /** A server that answers every request with the same body, for replies the stand-in never gives. */
    public String fixedReplyServer(String body) throws IOException {
        mFixedReplyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mFixedReplyServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        mFixedReplyServer.start();
        return "http://127.0.0.1:" + mFixedReplyServer.getAddress().getPort();
    }

    @Override
    protected void after() {
        server.stop();
        if (mFixedReplyServer != null) {
            mFixedReplyServer.stop(0);
        }
    }

    public IntroActivity startApp() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /** Waits for the next screen that the app starts and opens it as Android would. */
    public Activity next() throws Exception {
        return open(waitFor(() -> shadowOf(app).getNextStartedActivity()));
    }

    /** Opens the screen that an intent of the app names, as Android would. */
    public Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The top screen goes to the background and comes to the front again. */
    public Activity front() {
        return screens.get(screens.size() - 1).pause().resume().get();
    }

    /** The member leaves the top screen: the one below comes to the front again. */
    public Activity back() {
        screens.remove(screens.size() - 1).pause().stop().destroy();
        return front();
    }

    /** A fresh start lands on the login screen (through the server's tokeninvalid answer). */
    public Activity loginScreen() throws Exception {
        startApp();
        next();
        return next();
    }

    /** Logs in on the login screen and opens the attendance screen. */
    public Activity login(String id, String password) throws Exception {
        enter(loginScreen(), R.id.regist_student_auth_btn, id, password);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        return next();
    }

    /** Types the id and password on the login screen and presses one of its buttons. */
    public static void enter(Activity login, int buttonId, String id, String password) {
        ((EditText) login.findViewById(R.id.regist_student_id_field_et)).setText(id);
        ((EditText) login.findViewById(R.id.regist_student_pw_field_et)).setText(password);
        login.findViewById(buttonId).performClick();
    }

    /** The list row of the reservation with this title, once the list shows it. */
    public static View row(Activity attendance, String title) throws InterruptedException {
        return child(attendance.findViewById(R.id.reservation_list_recycler_list), R.id.reservation_list_title_tv, title);
    }

    /** The first time slot block of the date screen that shows this status, once the grid shows it. */
    public static View cell(Activity dateScreen, String status) throws InterruptedException {
        return child(dateScreen.findViewById(R.id.reservation_time_gv), R.id.reservation_time_status_tv, status)
                .findViewById(R.id.reservation_time_block_ll);
    }

    private static View child(ViewGroup list, int textId, String text) throws InterruptedException {
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** Books the first free slot of the reservation's first day as a member does; returns the date screen. */
    public Activity reserve(Activity attendance, String title) throws Exception {
        row(attendance, title).performClick();
        Activity dateScreen = next();
        cell(dateScreen, app.getString(R.string.msg_reservation_possible)).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog reserved = dialog();
        assertEquals(app.getString(R.string.msg_reservation_reserved_successfully), message(reserved));
        click(reserved, AlertDialog.BUTTON_POSITIVE);
        return dateScreen;
    }

    /** Runs the main thread, where replies and delayed messages arrive, until there is a value. */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T result;
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return result;
    }

    /** The message dialog that shows now (not a progress dialog). */
    public static AlertDialog dialog() throws InterruptedException {
        return waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
        });
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a person sees on the screen, top to bottom. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
