/*
 * Drives AddEditUser through MainActivity against BackendStub. openForm clicks through the action
 * bar to the form, and the helpers fill fields, pick from the selector dialogs and press confirm.
 * The tests then read the error views, the dialog text and the records the stub kept. Registration
 * and editing share the form, and which one opens depends on whether storeLoggedInUser ran first.
 * setUp resets the stub and seeds the stored city list before each test, and tearDown stops timers
 * and checks how passwords were sent after each.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import backend.BackendStub;
import backend.Store;

import com.dravivik.www.Classes.City;
import com.dravivik.www.Classes.User;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register and edit details in AddEditUser, with its field checks and pickers. */
@RunWith(BackendTestRunner.class)
public class RegisterTest {
    /**
     * NIMA is the address the tests register, while ALI must already be known to the stub, since
     * the duplicate-email refusal and the edit tests rely on that user.
     */
    static final String NIMA = "nima@mail.example", ALI = "ali@mail.example";

    @Before
    public void setUp() throws Exception {
        BackendStub.reset();
        // The city list as start-up stores it; City caches what it read in a static.
        Field cached = City.class.getDeclaredField("allCityList");
        // Emptying the cached list makes City read the preferences seeded below rather than a list
        // left by an earlier test.
        cached.setAccessible(true);
        ((List<?>) cached.get(null)).clear();
        // Seeds CityList with the stub's own cities as JSON, so the pickers offer the IDs the
        // server stores. commit writes synchronously, so the values are in place before openForm
        // starts any activity.
        preferences().edit().putString("CityList", new Gson().toJson(BackendStub.store().cities))
                .putBoolean("SiteRulesAgreement", true).commit();
    }

    @After
    public void tearDown() {
        // Runs after every test, even one whose assertions failed, so timers never outlive a test
        // and its password traffic is still checked.
        stopTimers();
        assertPasswordsSentSafely();
    }

    /** The action bar's user button, then btnAdd of the login dialog (register) or of the user menu (edit). */
    static void clickAdd(MainActivity main) {
        main.getActionBar().getCustomView().findViewById(R.id.btnAdd).performClick();
        // This button belongs to the dialog the first click showed, so latestDialog must be the
        // one just opened.
        latestDialog().findViewById(R.id.btnAdd).performClick();
    }

    static AddEditUser openForm() throws InterruptedException {
        MainActivity main = startMainActivity();
        clickAdd(main);
        // Opening the form may follow a server reply, as the password test's toasts show, so the
        // test polls for a recorded start-for-result. peek leaves the intent queued, and the next
        // line's get consumes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume with the app's own intent, so the form reads the
        // same extras it would get from MainActivity.
        return Robolectric.buildActivity(AddEditUser.class, intent).setup().get();
    }

    static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest selector's titles and the buttons its adapter made. */
    static Map<String, Button> choices() {
        GridView grid = latestDialog().findViewById(R.id.gv_selector_list);
        // LinkedHashMap keeps the adapter's order for the order checks. Two rows with the same
        // title would leave only the later button.
        Map<String, Button> items = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built afresh with a null convertView, and its btnTitle is the button
            // whose click the app handles.
            Button button = grid.getAdapter().getView(i, null, grid).findViewById(R.id.btnTitle);
            items.put(button.getText().toString(), button);
        }
        return items;
    }

    static void pick(String title) {
        choices().get(title).performClick();
        // Idling runs what the click posted, so a selector opened by this pick is already the
        // latest dialog when the next choices() reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picking the state opens the city picker. */
    static void fillValid(AddEditUser form) {
        set(form, R.id.txtFirstName, "نیما");
        set(form, R.id.txtLastName, "صادقی");
        set(form, R.id.txtEmail, NIMA);
        set(form, R.id.txtUserName, "nima_s");
        set(form, R.id.txtPassword, "secret99");
        set(form, R.id.txtRePassword, "secret99 ");
        set(form, R.id.txtMobile, "09121112233");
        ((RadioButton) form.findViewById(R.id.radMale)).setChecked(true);
        // The two picks then choose a state and one of its cities, which become the State and City
        // the register test reads back.
        form.findViewById(R.id.btnSelectIranState).performClick();
        pick("تهران");
        pick("ری");
    }

    /**
     * Only for saves that end in a dialog: a save the field checks refuse shows none, which is why
     * the field-check test presses btnConfirm itself.
     */
    static String save(Activity form) throws InterruptedException {
        form.findViewById(R.id.btnConfirm).performClick();
        // The reply arrives asynchronously, so the message is polled for rather than read right
        // after the click.
        waitFor(() -> dialogMessage() != null);
        return dialogMessage();
    }

    @Test
    public void registerSendsTheFormAndTheServerStoresTheUser() throws Exception {
        AddEditUser form = openForm();
        fillValid(form);
        assertTrue(save(form).startsWith("مشخصات شما ثبت شد."));
        Store.User u = BackendStub.store().user(NIMA);
        // Joining seven fields with spaces checks them in one assertion, with State and City made
        // into strings by + "". The stored password has no trailing space, though fillValid's
        // repeat field had one, and 8 and 2 are the IDs behind the two picks.
        assertEquals("نیما nima_s secret99 09121112233 Male 8 2",
                String.join(" ", u.FirstName, u.UserName, u.Password, u.Mobile, u.Gender, u.State + "", u.City + ""));
        // Leaving this success dialog finishes the form, unlike the refusal dialog in the
        // field-check test.
        latestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(form.isFinishing());
    }

    /** The fields whose error text shows. */
    static List<String> errors(Activity form) {
        List<String> shown = new ArrayList<>();
        // The array order fixes the list order. Each name comes from its resource name with txt
        // and Error stripped, so txtRePasswordError gives RePassword.
        for (int id : new int[] {R.id.txtFirstNameError, R.id.txtLastNameError, R.id.txtEmailError, R.id.txtUserNameError,
                R.id.txtPasswordError, R.id.txtRePasswordError, R.id.txtMobileError, R.id.txtGenderError})
            if (shown(form, id))
                shown.add(form.getResources().getResourceEntryName(id).replaceAll("txt|Error", ""));
        return shown;
    }

    @Test
    public void eachFieldCheckRefusesItsField() throws Exception {
        AddEditUser form = openForm();
        form.findViewById(R.id.btnConfirm).performClick();
        // With nothing filled in, Email is the one text field without an error, so an empty email
        // is allowed. The missing state shows as the state title's text instead of an error view.
        assertEquals(List.of("FirstName", "LastName", "UserName", "Password", "Mobile", "Gender"), errors(form));
        assertEquals("انتخاب استان الزامی است", field(form, R.id.txtSelectedIranStateTitle));

        set(form, R.id.txtFirstName, " نیما ");
        set(form, R.id.txtLastName, "صادقی");
        set(form, R.id.txtEmail, "nima.mail.example");
        set(form, R.id.txtUserName, " ab ");
        set(form, R.id.txtPassword, "123456 ");
        set(form, R.id.txtRePassword, "1234567");
        set(form, R.id.txtMobile, "08121112233");
        ((RadioButton) form.findViewById(R.id.radFemale)).setChecked(true);
        form.findViewById(R.id.btnConfirm).performClick();
        // The first name passes despite its surrounding spaces, and Gender passes through
        // radFemale. The mobile value fails like the input AppUtils.isMobileNumber refuses in
        // RulesTest for not starting with 09.
        assertEquals(List.of("Email", "UserName", "Password", "RePassword", "Mobile"), errors(form));
        assertTrue(shown(form, R.id.btnConfirm));
        // A form refused by its own checks keeps its confirm button, and no ResetSessionID request
        // is recorded.
        assertNull(BackendStub.lastRequest("ResetSessionID"));

        fillValid(form); // the server's refusal keeps the form
        set(form, R.id.txtEmail, ALI);
        // ALI's email is already held by the stub, so the server refuses an otherwise valid form
        // with this text.
        assertEquals("این ایمیل قبلا ثبت شده است.", save(form));
        latestDialog().findViewById(R.id.btnExit).performClick();
        // After the refusal the form stays open and can be confirmed again.
        assertFalse(form.isFinishing());
        assertTrue(shown(form, R.id.btnConfirm));
    }

    @Test
    public void statePickerOpensItsCitiesAndAnotherStateDropsTheCity() throws Exception {
        AddEditUser form = openForm();
        form.findViewById(R.id.btnSelectIranState).performClick();
        // 31 states are offered; the map's keys are their titles.
        assertEquals(31, choices().size());
        pick("تهران");
        // Only the chosen state's cities are offered, in the adapter's order.
        assertEquals(List.of("تهران", "ری", "شهریار", "اسلامشهر"), new ArrayList<>(choices().keySet()));
        pick("ری");
        assertEquals("ری", field(form, R.id.txtSelectedCityTitle));

        form.findViewById(R.id.btnSelectIranState).performClick();
        pick("البرز");
        assertEquals("البرز", field(form, R.id.txtSelectedIranStateTitle));
        // Choosing a different state clears the city title and resets selectedCityId to -1, so no
        // city of the old state stays selected. The city picker then opens with the new state's
        // cities.
        assertEquals("", field(form, R.id.txtSelectedCityTitle));
        assertEquals(-1, form.selectedCityId);
        assertEquals(List.of("کرج"), new ArrayList<>(choices().keySet()));
    }

    @Test
    public void aChosenPhotoIsUploadedThenSentWithTheForm() throws Exception {
        AddEditUser form = openForm();
        File photo = new File(form.getCacheDir(), "photo.jpg");
        // An 800 by 600 JPEG is written to the cache dir, so the picked Uri points at a real,
        // decodable image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        form.findViewById(R.id.btnAddImage).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // receiveResult delivers the answer to the form's onActivityResult, with the file's Uri as
        // data.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.imageSelectionArea)).getChildCount());

        fillValid(form);
        assertTrue(save(form).startsWith("مشخصات شما ثبت شد."));
        // The upload goes to FileUpload.ashx under fuImage1, with a name beginning Camera1.jpg
        // rather than the picked file's name. The saved user's Image must then be a key of the
        // stub's uploads, which ties the saved form to that upload.
        assertTrue(BackendStub.lastRequest("FileUpload.ashx").files.get("fuImage1").startsWith("Camera1.jpg"));
        assertTrue(BackendStub.store().uploads.containsKey(BackendStub.store().user(NIMA).Image));
    }

    @Test
    public void editDetailsLoadsTheUserIntoTheFormAndSavesItBack() throws Exception {
        storeLoggedInUser(ALI);
        AddEditUser form = openForm();
        // Opened while logged in, the form is the edit form: its title differs, ALI's stored
        // details are already filled in, and noneEditableArea stays hidden.
        assertEquals("تصحیح اطلاعات کاربر", text(form.getActionBar().getCustomView(), R.id.title));
        assertEquals("علی", field(form, R.id.txtFirstName));
        assertTrue(((RadioButton) form.findViewById(R.id.radMale)).isChecked());
        assertEquals("تهران", field(form, R.id.txtSelectedIranStateTitle));
        assertEquals("تهران", field(form, R.id.txtSelectedCityTitle));
        assertFalse(shown(form, R.id.noneEditableArea));

        set(form, R.id.txtFirstName, "علیرضا");
        // The edit reply is compared whole, trailing space included, unlike the registration check
        // by prefix.
        assertEquals("مشخصات شما ثبت شد. ", save(form));
        assertEquals("علیرضا", BackendStub.store().user(ALI).FirstName);
    }

    @Test
    public void editDetailsWithAPasswordChangedElsewhereOrAnUnknownUserSaysSo() throws Exception {
        storeLoggedInUser(ALI);
        MainActivity main = startMainActivity();
        // The first toast answers the password the stub changes next, and the second answers the
        // user the first pass removes.
        String[] toasts = {"به نظر کلمه عبور خود را تغییر", "اطلاعات کاربری شما یافت نشد"};
        BackendStub.store().user(ALI).Password = "changed-elsewhere";
        // Each pass resets the toasts, asks for the edit form and waits for a toast, then removes
        // ALI from the stub so the next pass meets an unknown user.
        for (String toast : toasts) {
            ShadowToast.reset();
            clickAdd(main);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
            BackendStub.store().users.remove(BackendStub.store().user(ALI));
        }
        // Neither refusal starts the form.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        User user = MainActivity.currentUser;
        // An empty 200 reply is handed to the load handler directly, and currentUser must remain
        // the very same object afterwards.
        new UserLoadHandler(new android.app.ProgressDialog(main), main, user).onSuccess(200, null, new byte[0]); // an empty reply
        assertSame(user, MainActivity.currentUser);
    }
}
