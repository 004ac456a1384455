package com.valrator.app.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.AppTestCase;
import com.valrator.app.R;
import com.valrator.app.gui.activities.UserConnectionActivity;
import com.valrator.app.ui.auth.register.RegisterPhoneActivity;
import com.valrator.app.ui.auth.verify.VerifyPhoneActivity;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.managers.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screens walked as a person does, and what the tests read back from the server. */
abstract class AuthTestCase extends AppTestCase {

    private static final List<ActivityController<? extends Activity>> LAUNCHED = new ArrayList<>();

    /** A device has an id (logout sends it); Robolectric's has none until one is set. */
    @Before
    public void giveDeviceAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1d2c3b4a6f80");
    }
    /**
     * Clicks a view and lets the main looper run, as frames pass between two taps: ButterKnife's click
     * listeners ignore every click until the main looper has run after the last one.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity an intent names and shows it, as AppStart.launch does, keeping it to be closed after
     * the test: a home screen left open keeps polling, and its views would meet the next test's event bus.
     */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            LAUNCHED.add(controller);
            idle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone screen, reached from the login screen the app starts on (or from the given one). */
    static Activity phoneScreen(Activity login) {
        assertEquals(UserConnectionActivity.class, login.getClass());
        click(login, R.id.tpm_fragment_user_connection_digit_aut_button);
        Activity phone = launch(shadowOf(login).getNextStartedActivity());
        assertEquals(RegisterPhoneActivity.class, phone.getClass());
        return phone;
    }

    /** Types the number after the device's country code (+1 here) and sends the code; returns the started intent. */
    static Intent sendCode(Activity phone, String number) {
        ((EditText) phone.findViewById(R.id.edt_phone_number)).setText(number);
        click(phone, R.id.btn_send_confirmation_code);
        return nextStarted(phone, 3000);
    }

    static Activity codeScreen(Activity login, String number) {
        Activity code = launch(sendCode(phoneScreen(login), number));
        assertEquals(VerifyPhoneActivity.class, code.getClass());
        return code;
    }

    /** Types the code and submits it; returns the intent of the screen that follows, if any. */
    static Intent submitCode(Activity codeScreen, String code) {
        enterCode(codeScreen, code);
        return nextStarted(codeScreen, 3000);
    }

    static void enterCode(Activity codeScreen, String code) {
        ((EditText) codeScreen.findViewById(R.id.edt_confirmation_code)).setText(code);
        click(codeScreen, R.id.btn_submit_confirmation_code);
    }

    /** The next activity the given one starts, waiting for network answers up to the given time; null if none. */
    static Intent nextStarted(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Lets the main looper run until the condition holds or the time is up; returns the condition. */
    static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(100);
        }
        return true;
    }

    /** The account of the app's stored session, as the server has it. */
    static JsonObject me() {
        String token = SessionManager.getSharedInstance().getSessionToken();
        return new JsonParser().parse(server().request(token, "GET", "/users/me", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
    }

    static Uri jpeg(File file) throws IOException {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /**
     * Runs what the last click left for the main looper (else ButterKnife ignores the clicks of the next tests),
     * closes the activities the test launched, and forgets the user cached by the process-wide UserManager (else it passes on to the next test's account).
     */
    @After
    public void closeAndForget() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : LAUNCHED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        LAUNCHED.clear();
        Field instance = UserManager.class.getDeclaredField("sSharedInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
