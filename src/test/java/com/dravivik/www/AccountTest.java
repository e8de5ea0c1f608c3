/*
 * Robolectric tests, run by BackendTestRunner against BackendStub, that click through the
 * agreement, login, email, change-password, contact and log-out dialogs and check toasts, dialog
 * state, stored preferences and what the stub received. Each test starts from a reset stub, and
 * tearDown cancels MainActivity's timers and checks every password-carrying request. The helpers
 * build on AppTestSupport: openLogin and userMenu reach a dialog through the action bar's add
 * button, and click waits until the toast of that click appears.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.BackendStub;

import com.dravivik.www.Classes.User;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Agreement and login, the account emails, change password, contact us, log out. */
@RunWith(BackendTestRunner.class)
public class AccountTest {
    /**
     * PASS equals the password storeLoggedInUser stores, so it matches the current password in the
     * change-password tests.
     */
    static final String ALI = "ali@mail.example", PASS = BackendStub.SEED_PASSWORD;

    @Before
    public void setUp() {
        // Starting each test from a reset stub keeps request lists, the outbox and changed
        // passwords of one test out of the next.
        BackendStub.reset();
    }

    @After
    public void tearDown() {
        // MainActivity leaves its timers running after a test, so they are cancelled before the
        // password check runs over this test's requests.
        stopTimers();
        assertPasswordsSentSafely();
    }

    static View bar(MainActivity activity) {
        return activity.getActionBar().getCustomView();
    }

    static Dialog openLogin() throws InterruptedException {
        // With SiteRulesAgreement already true the add button opens the login dialog at once
        // instead of the rules dialog first.
        preferences().edit().putBoolean("SiteRulesAgreement", true).commit();
        bar(startMainActivity()).findViewById(R.id.btnAdd).performClick();
        return latestDialog();
    }

    static void set(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /** The toast the click brings, local or the server's. */
    static String click(Dialog dialog, int id) throws InterruptedException {
        // Clearing the toasts first lets the wait tell this click's toast from an earlier one; it
        // covers both a toast shown locally and one shown after the stub answers.
        ShadowToast.reset();
        dialog.findViewById(id).performClick();
        waitFor(() -> toastText() != null);
        return toastText();
    }

    static String login(Dialog dialog, String email, String password) throws InterruptedException {
        set(dialog, R.id.txtEmail, email);
        set(dialog, R.id.txtPassword, password);
        return click(dialog, R.id.btnConfirm);
    }

    static User storedUser() {
        // Gson returns null for a null string, so this is null when no UserJson is stored, which
        // the logged-out asserts rely on.
        return new Gson().fromJson(preferences().getString("UserJson", null), User.class);
    }

    static Dialog userMenu(MainActivity activity, int button) {
        bar(activity).findViewById(R.id.btnAdd).performClick();
        Dialog menu = latestDialog();
        menu.findViewById(button).performClick();
        // Choosing an entry must close the user menu; latestDialog then yields the dialog that
        // entry opened.
        assertFalse(menu.isShowing());
        return latestDialog();
    }

    @Test
    public void agreementComesFirstThenLoginStoresTheUser() throws Exception {
        MainActivity activity = startMainActivity();
        bar(activity).findViewById(R.id.txtAdd).performClick();
        Dialog rules = latestDialog();
        // The rules page is only loaded by the web view, so finishPageLoad plays the load and its
        // title is compared with the stub's page.
        assertEquals("قوانین فروشگاه نمونه", finishPageLoad(rules));
        rules.findViewById(R.id.btnConfirm).performClick();
        assertTrue(preferences().getBoolean("SiteRulesAgreement", false));
        assertFalse(rules.isShowing());

        Dialog login = latestDialog();
        // The leading space checks that the email is trimmed, since the stored Email must equal
        // ALI without it.
        assertEquals("خوش آمدید علی", login(login, " " + ALI, PASS));
        assertFalse(login.isShowing());
        assertTrue(preferences().getBoolean("UserLoginned", false));
        assertEquals(ALI, storedUser().Email);
        assertEquals(PASS, storedUser().Password);
        // After login the bar shows the stub's Gilip value for this user.
        assertEquals("25", text(bar(activity), R.id.txtGilip));
    }

    @Test
    public void refusedLoginsShowTheirReasonAndLogNobodyIn() throws Exception {
        Dialog login = openLogin();
        // One dialog is reused: a wrong password, a disabled account and a not yet activated
        // account each get their own toast, and only the last shows the send-activation button.
        assertTrue(login(login, ALI, "wrong-pass").startsWith("ایمیل یا کلمه عبور"));
        assertTrue(login(login, "sara@mail.example", PASS).startsWith("این حساب کاربری غیرفعال"));
        assertFalse(shown(dialogView(login), R.id.btnSendEmailValidation));
        assertTrue(login(login, "reza@mail.example", PASS).startsWith("شما هنوز حساب"));
        assertTrue(shown(dialogView(login), R.id.btnSendEmailValidation));

        // With the next Login request failing, the app shows an ok dialog instead of a toast,
        // keeps the login dialog open and stores nothing.
        BackendStub.failNext("Login", 1);
        login.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> dialogMessage() != null);
        assertTrue(dialogMessage().contains("وارد برنامه نشدید"));
        assertTrue(login.isShowing());
        assertFalse(preferences().getBoolean("UserLoginned", false));
        assertNull(storedUser());

        ShadowToast.reset();
        // Feeding the handler a 200 with an empty body checks that an unreadable reply also counts
        // as a failed login.
        new LoginResponseHandler(dialogView(login), MainActivity.currentActivity, (android.app.AlertDialog) login, ALI, PASS)
                .onSuccess(200, null, new byte[0]); // an empty reply
        assertTrue(toastText().contains("وارد برنامه نشدید"));
        assertNull(storedUser());
    }

    @Test
    public void activationEmailAndPasswordResetAreSentAndTheReplyShown() throws Exception {
        Dialog login = openLogin();
        login(login, "reza@mail.example", PASS);
        assertTrue(click(login, R.id.btnSendEmailValidation).endsWith("به reza@mail.example فرستاده شد."));
        set(login, R.id.txtEmail, ALI);
        assertTrue(click(login, R.id.btnForgotPassword).startsWith("پیوند تغییر کلمه عبور"));
        // Index 1 because the activation email sent just before is at index 0.
        assertEquals(ALI, BackendStub.store().outbox.get(1).To);
    }

    @Test
    public void emailRequestsRefuseBadEmailsLocallyAndShowTheServersRefusal() throws Exception {
        Dialog login = openLogin();
        // For both buttons a blank and a malformed address are refused locally; the count after
        // the loop proves no Send request reached the stub.
        for (int button : new int[] {R.id.btnForgotPassword, R.id.btnSendEmailValidation}) {
            set(login, R.id.txtEmail, "  ");
            assertTrue(click(login, button).startsWith("ایمیلی را که"));
            set(login, R.id.txtEmail, "ali.mail.example");
            assertEquals("ایمیل وارد شده صحیح نیست.", click(login, button));
        }
        assertEquals(0, BackendStub.requests().stream().filter(r -> r.command.startsWith("Send")).count());

        set(login, R.id.txtEmail, "sara@mail.example");
        // These two are the server's refusals: a reset for a disabled account shows the activation
        // button, and activating an active account hides it, with no email sent.
        assertTrue(click(login, R.id.btnForgotPassword).startsWith("این حساب کاربری غیرفعال"));
        assertTrue(shown(dialogView(login), R.id.btnSendEmailValidation));
        set(login, R.id.txtEmail, ALI);
        assertTrue(click(login, R.id.btnSendEmailValidation).startsWith("ایمیل شما قبلا فعال"));
        assertFalse(shown(dialogView(login), R.id.btnSendEmailValidation));
        assertTrue(BackendStub.store().outbox.isEmpty());
    }

    static void fillPasswords(Dialog dialog, String current, String password, String again) {
        set(dialog, R.id.txtCurrentPassword, current);
        set(dialog, R.id.txtPassword, password);
        set(dialog, R.id.txtRePassword, again);
    }

    @Test
    public void changePasswordFromTheUserMenuChangesItOnTheServerAndStoresIt() throws Exception {
        storeLoggedInUser(ALI);
        Dialog dialog = userMenu(startMainActivity(), R.id.btnConfirm);
        fillPasswords(dialog, PASS, "newpass99", "newpass99");
        assertEquals("کلمه عبور شما تغییر کرد.", click(dialog, R.id.btnConfirm));
        assertFalse(dialog.isShowing());
        assertEquals("newpass99", BackendStub.store().user(ALI).Password);
        assertEquals("newpass99", storedUser().Password);
    }

    @Test
    public void changePasswordRefusesWrongCurrentBadLengthAndMismatch() throws Exception {
        storeLoggedInUser(ALI);
        Dialog dialog = userMenu(startMainActivity(), R.id.btnConfirm);
        // A wrong current password, a 6- or 21-character new one and a mismatched repeat are all
        // refused before any ChangePassword request is sent.
        fillPasswords(dialog, "pass12345", "newpass99", "newpass99");
        assertTrue(click(dialog, R.id.btnConfirm).startsWith("کلمه عبور فعلی را صحیح"));
        for (String bad : new String[] {"short1", "123456789012345678901"}) {
            fillPasswords(dialog, PASS, bad, bad);
            assertTrue(click(dialog, R.id.btnConfirm).startsWith("طول کلمه عبور جدید"));
        }
        fillPasswords(dialog, PASS, "newpass99", "newpass98");
        assertEquals("کلمه عبور جدید و تکرار آن یکسان نیست", click(dialog, R.id.btnConfirm));
        assertNull(BackendStub.lastRequest("ChangePassword"));

        // The server's refusal keeps the dialog and the stored password.
        BackendStub.store().user(ALI).Password = "changed-elsewhere";
        set(dialog, R.id.txtRePassword, "newpass99");
        assertEquals("کلمه عبور فعلی صحیح نیست.", click(dialog, R.id.btnConfirm));
        assertTrue(dialog.isShowing());
        assertEquals(PASS, storedUser().Password);
    }

    @Test
    public void contactUsSendsTheMessageAndShowsTheServersReply() throws Exception {
        storeLoggedInUser(ALI);
        Dialog dialog = userMenu(startMainActivity(), R.id.btnDescription);
        assertEquals(ALI, text(dialogView(dialog), R.id.txtEmail));
        set(dialog, R.id.txtTitle, "سفارش");
        set(dialog, R.id.txtDetails, "نرسیده است");
        set(dialog, R.id.txtCode, "1001");
        assertTrue(click(dialog, R.id.btnConfirm).startsWith("پیام شما با شماره پیگیری"));
        assertFalse(dialog.isShowing());
        backend.Store.ContactMessage m = BackendStub.store().contactMessages.get(0);
        // Joining the fields lets one assert check title, code and email together.
        assertEquals("سفارش 1001 " + ALI, m.Title + " " + m.Code + " " + m.Email);
    }

    @Test
    public void contactUsRefusesEmptyTitleAndBadEmail() throws Exception {
        MainActivity activity = startMainActivity();
        // Drawer item 10006 is chosen without a logged-in user; idling the main looper lets its
        // dialog appear before latestDialog reads it.
        activity.drawerFragment.selectItem(10006);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        set(dialog, R.id.txtDetails, "متن");
        set(dialog, R.id.txtTitle, "   ");
        assertTrue(click(dialog, R.id.btnConfirm).startsWith("متنی برای ثبت"));
        set(dialog, R.id.txtTitle, "سفارش");
        set(dialog, R.id.txtEmail, "ali@mail");
        assertEquals("آدرس ایمیل صحیح نیست", click(dialog, R.id.btnConfirm));
        assertNull(BackendStub.lastRequest("SendContactMessage"));

        set(dialog, R.id.txtEmail, ""); // the server wants one: its refusal keeps the dialog
        // The server's message differs from the local one only by its final period, which shows
        // this refusal came from the stub.
        assertEquals("آدرس ایمیل صحیح نیست.", click(dialog, R.id.btnConfirm));
        assertTrue(dialog.isShowing());
    }

    /** Nothing stored, no bids shown, and the user button shows login. */
    static void assertLoggedOut(MainActivity activity) {
        // The default true makes a missing key fail too, so the key must be present and false.
        assertFalse(preferences().getBoolean("UserLoginned", true));
        assertNull(storedUser());
        assertEquals("", text(bar(activity), R.id.txtGilip));
        bar(activity).findViewById(R.id.btnAdd).performClick();
        // A logged-out add button opens the login dialog, recognised by its visible password
        // field.
        assertTrue(shown(dialogView(latestDialog()), R.id.txtPassword));
    }

    @Test
    public void logOutFromTheUserMenuOrTheDrawerForgetsTheUser() throws Exception {
        storeLoggedInUser(ALI);
        MainActivity activity = startMainActivity();
        userMenu(activity, R.id.btnExit);
        assertLoggedOut(activity);

        storeLoggedInUser(ALI);
        activity = startMainActivity();
        // Drawer item 10008 is chosen; after idling, the store grid must be visible and the user
        // forgotten.
        activity.drawerFragment.selectItem(10008);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.lazyGridView));
        assertLoggedOut(activity);
    }
}
