/*
 * Tests the feedback screen, which sends mail through the Gmail API client to the stub server. In
 * the sending test, the account, its auth token and the Gmail root URL are put in place first. The
 * mail the server writes to disk is then decoded with JavaMail to check its subject, recipient and
 * three parts. The second test starts with no stored account and walks through the refused send,
 * the contacts-permission warning and the account chooser. The third test opens feedback from the
 * home drawer without a screenshot extra. Each test gets its own TestSupport, closed in tearDown.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback screen sends its mail through the Gmail API client to the stub server. */
@RunWith(KauaiTestRunner.class)
public class FeedbackJobTest {

    /**
     * Token type under which the test stores the account's auth token; it has to equal the type
     * the app asks the account manager for, or no token is found.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/gmail.send";

    /**
     * Gives each test fresh folders and files that are deleted afterwards, so a mail stored by one
     * run can't be read by another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void sendsSubjectBodyDeviceInfoAndScreenshotThroughGmail() throws Exception {
        File gmailOut = temp.newFolder("gmail-out");
        // The server stores each mail it receives in gmailOut; the root-URL pref then points the
        // Gmail client at the server's local port.
        int port = host.startServer(gmailOut).getPort();
        host.put(R.string.prefs_key_gmail_root_url, "http://localhost:" + port + "/");
        Account account = new Account("traveller@example.com", "com.google");
        AccountManager am = AccountManager.get(host.context);
        shadowOf(am).addAccount(account);
        // A stored token lets the client send without any sign-in prompt.
        am.setAuthToken(account, SCOPE, "token-1");
        host.put(R.string.prefs_key_google_account, account.name);
        File screenshot = temp.newFile("tg-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // A 40x20 PNG stands as the screenshot; its pixels are never checked, only the
            // attachment's file name.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(host.context, FeedbackActivity.class)
                .putExtra("screenCaptureFilePath", screenshot.getAbsolutePath());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals("From: traveller@example.com", text(screen, R.id.feedback_from));
        ((EditText) screen.findViewById(R.id.feedback_subject)).setText("Map pins");
        ((EditText) screen.findViewById(R.id.feedback_body)).setText("The beach pin is off by a mile.");
        screen.findViewById(R.id.feedback_send_button).performClick();
        // Sending runs as a queued task; the toast and the stored file exist only after runTasks.
        host.runTasks();

        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The first mail the server stores is named with the counter 0001.
        File stored = new File(gmailOut, "message-0001.json");
        assertTrue("the stub server stored the mail", stored.exists());
        // The stored JSON holds the encoded message under "raw". The MIME Base64 decoder turns it
        // back into bytes, which JavaMail parses.
        String raw = new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8))
                .getString("raw");
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(raw)));
        assertEquals("Map pins", mail.getSubject());
        assertEquals("support@travelguide.example", mail.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        // Exactly three parts, in this order: the typed body, the device-info file and the
        // screenshot.
        assertEquals(3, parts.getCount());
        assertEquals("The beach pin is off by a mile.", parts.getBodyPart(0).getContent());
        BodyPart deviceInfo = parts.getBodyPart(1);
        assertTrue(deviceInfo.getFileName().startsWith("tg-device-info-"));
        // The device-info attachment is parsed as JSON and must carry both "model" and "sdk".
        JSONObject info = new JSONObject(new String(deviceInfo.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(info.has("model") && info.has("sdk"));
        assertEquals("tg-screenshot.png", parts.getBodyPart(2).getFileName());
    }

    @Test
    public void withoutAnAccountAsksForOneAndRefusesToSend() throws Exception {
        // Two Google accounts and no stored account name, so the app cannot pick one by itself.
        AccountManager am = AccountManager.get(host.context);
        shadowOf(am).addAccount(new Account("one@example.com", "com.google"));
        shadowOf(am).addAccount(new Account("two@example.com", "com.google"));

        ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup();
        FeedbackActivity screen = controller.get();
        assertEquals("You need to select a google account in order to initialize the app.",
                text(screen, R.id.feedback_from));

        // No account stored: Send is refused.
        screen.findViewById(R.id.feedback_send_button).performClick();
        // The latest dialog is the refusal shown by the Send tap above it.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account is null, cannot send email.", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The contacts warning came first (READ_CONTACTS not granted); OK asks for the permission.
        AlertDialog warning = null;
        // Searches every dialog shown so far by title; if several match, the last one is kept.
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "Access Contacts List Warning".equals(
                    String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                warning = (AlertDialog) d;
            }
        }
        assertNotNull(warning);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK tap posted, so the permission request is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application before the result callback is called
        // by hand, so any permission check inside the callback sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Two Google accounts: the chooser opens; the picked account becomes the sender.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The chooser was started for result; receiveResult hands back the picked name as the
        // account manager's account-name extra.
        assertNotNull(chooser);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "two@example.com"));
        assertEquals("From: two@example.com", text(screen, R.id.feedback_from));
        // Picking an account does not close the screen.
        assertFalse(screen.isFinishing());
    }

    /** Help from a drawer opened by a swipe, so no screenshot was taken: the feedback screen opens without one. */
    @Test
    public void helpFromASwipedDrawerOpensFeedbackWithoutAScreenshot() {
        // The splash screen forwards to home; host.open builds the activity the splash started.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity home = host.open(shadowOf(splash).getNextStartedActivity());
        home.findViewById(R.id.nav_help_layout).performClick();
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertFalse(feedback.hasExtra("screenCaptureFilePath"));
        // Feedback opens and stays open even with no screenshot extra.
        assertFalse(host.open(feedback).isFinishing());
    }

    /**
     * Text of a TextView, as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
