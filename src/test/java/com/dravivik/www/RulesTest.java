/*
 * Checks AppUtils' helpers and the static loaders of cities, states, chat messages and categories,
 * using Robolectric alone with no backend. The loaders read JSON lists from the app's preferences
 * and keep them in static lists, so each test starts and ends by emptying those statics through
 * reflection. A plain Activity is the context the loaders read from and the place their dialogs
 * show. The JSON fixtures give small lists whose IDs, states and orders the assertions count on.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravivik.www.Classes.Bid;
import com.dravivik.www.Classes.ChatMessage;
import com.dravivik.www.Classes.ChatMessageCategory;
import com.dravivik.www.Classes.City;
import com.dravivik.www.Classes.IranState;
import com.dravivik.www.Classes.PostResult;
import com.dravivik.www.Classes.User;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the app rests on: AppUtils' parsers and checks, the date form, the stored-list loaders. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Two cities share StateID 8 and come in the order the state-8 check expects, while states 5
     * and 21 have one city each. No city has ID 99, which the not-found check uses.
     */
    static final String CITIES = "[{\"ID\":1,\"StateID\":8,\"Name\":\"تهران\"},{\"ID\":2,\"StateID\":8,\"Name\":\"ری\"},"
            + "{\"ID\":13,\"StateID\":5,\"Name\":\"کرج\"},{\"ID\":35,\"StateID\":21,\"Name\":\"کرمان\"}]";
    static final String CATEGORIES = "[{\"ID\":1,\"Text\":\"سلام\",\"Order\":1},{\"ID\":2,\"Text\":\"رقابت\",\"Order\":2}]";
    /**
     * Category 2 holds messages 4 and 5 with Order 1 and 2, the pair Load1Category must return in
     * that order.
     */
    static final String MESSAGES = "[{\"ID\":1,\"ChatMessageCategoryID\":1,\"Message\":\"سلام به همه!\",\"Order\":1},"
            + "{\"ID\":4,\"ChatMessageCategoryID\":2,\"Message\":\"مال منه\",\"Order\":1},"
            + "{\"ID\":5,\"ChatMessageCategoryID\":2,\"Message\":\"تا آخرش\",\"Order\":2}]";

    /**
     * Built afresh in setUp, it hosts any dialog a loader shows and records the activity it
     * starts.
     */
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Emptied both before and after each test, since a list read earlier would hide the
        // preferences this test writes.
        clearCaches();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        clearCaches();
    }

    /** The loaders keep their lists in statics that outlive a test. */
    static void clearCaches() throws Exception {
        clear(City.class, "allCityList");
        clear(ChatMessage.class, "allChatMessageList");
        clear(ChatMessageCategory.class, "allChatMessageCategoryList");
        clear(IranState.class, "iranStateList");
    }

    static void clear(Class<?> c, String field) throws Exception {
        // getDeclaredField reaches the private static, f.get(null) reads it as a static, and clear
        // empties the list the class itself holds.
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        ((List<?>) f.get(null)).clear();
    }

    @Test
    public void postResultGivesTheServersStatusOrAnError() {
        // A well-formed reply keeps the server's Status and Message.
        PostResult ok = AppUtils.parsePostResult("{\"Status\":\"OK\",\"Message\":\"ذخیره شد\"}".getBytes());
        assertEquals("OK", ok.Status);
        assertEquals("ذخیره شد", ok.Message);

        // A null body and a non-JSON body both yield Status error with the same fixed message,
        // rather than null or an exception.
        for (byte[] body : new byte[][] {null, "<html>".getBytes()}) {
            PostResult error = AppUtils.parsePostResult(body);
            assertEquals("error", error.Status);
            assertEquals("بروز خطا", error.Message);
        }
    }

    @Test
    public void inputChecksAndFormats() {
        // parseIntOrNull returns null rather than throwing, both for text that is not a whole
        // number and for null.
        assertEquals(Integer.valueOf(42), AppUtils.parseIntOrNull("42"));
        assertNull(AppUtils.parseIntOrNull("4a"));
        assertNull(AppUtils.parseIntOrNull(null));

        // truncate keeps at most the given count of characters: four are cut to two, three stay
        // whole under a limit of five, and a limit of zero gives an empty string.
        assertEquals("ab", AppUtils.truncate("abcd", 2));
        assertEquals("abc", AppUtils.truncate("abc", 5));
        assertEquals("", AppUtils.truncate("abc", 0));

        assertTrue(AppUtils.isMobileNumber("09123456789"));
        assertFalse(AppUtils.isMobileNumber("0912345678"));   // 10 digits
        assertFalse(AppUtils.isMobileNumber("08123456789"));  // not 09
        assertFalse(AppUtils.isMobileNumber("0912345678a"));

        // The two refused addresses show that an @ is required and that text must follow it.
        assertTrue(AppUtils.isValidEmail("ali@mail.example"));
        assertFalse(AppUtils.isValidEmail("ali@"));
        assertFalse(AppUtils.isValidEmail("ali.mail.example"));

        // days, then hours:minutes:seconds of the rest
        assertEquals("1 روز و 02:03:04", AppUtils.formatSeconds(86400 + 2 * 3600 + 3 * 60 + 4));
        // 86400 + 7200 + 180 + 4 = 93784 seconds, which is one whole day plus 7384 seconds, and
        // those are 2 h 3 min 4 s. Under a day the day part is dropped but the leading space
        // stays, and zero gives that space alone.
        assertEquals(" 23:59:59", AppUtils.formatSeconds(86399));
        assertEquals(" ", AppUtils.formatSeconds(0));
    }

    @Test
    public void storedUserAndJsonWithDatesAreRead() throws Exception {
        assertEquals("", AppUtils.loadUser(preferences()).Email);   // none stored: an empty user
        User stored = new User();
        stored.Email = "ali@mail.example";
        stored.Gilip = 25;
        // Round-trips the user through Gson under UserJson, the key loadUser reads back.
        preferences().edit().putString("UserJson", new com.google.gson.Gson().toJson(stored)).commit();
        User user = AppUtils.loadUser(preferences());
        assertEquals("ali@mail.example", user.Email);
        assertEquals(25, user.Gilip);

        // Dates arrive in the /Date(millis)/ form and are read as milliseconds since the epoch.
        Bid[] bids = AppUtils.fromJson("[{\"ID\":7,\"InsertDateTime\":\"/Date(1500000000000)/\"}]", Bid[].class);
        assertEquals(7, bids[0].ID);
        assertEquals(1500000000000L, bids[0].InsertDateTime.getTime());
        // Null or unreadable JSON gives null instead of an exception.
        assertNull(AppUtils.fromJson(null, Bid[].class));
        assertNull(AppUtils.fromJson("not json", Bid[].class));

        // every handler's deserializer reads the same "/Date(millis)/" form
        List<JsonDeserializer<java.sql.Date>> deserializers = new ArrayList<>();
        deserializers.add(new DateDeserializer());
        // The handlers' deserializers that take a constructor argument get null here, and
        // deserialize still succeeds with it.
        deserializers.add(new PurchaseListDateDeserializer(null));
        deserializers.add(new EndedGameDateDeserializer());
        deserializers.add(new GameListDateDeserializer(null));
        deserializers.add(new NotStartedDateDeserializer());
        // A negative value, one day before the epoch, checks that the minus sign is read. The
        // assertion message is the class's simple name, so a failure names the deserializer.
        for (JsonDeserializer<java.sql.Date> d : deserializers)
            assertEquals(d.getClass().getSimpleName(), -86400000L,
                    d.deserialize(new JsonPrimitive("/Date(-86400000)/"), java.sql.Date.class, null).getTime());
    }

    @Test
    public void statesAndStoredCitiesAreLoaded() {
        // commit makes CityList readable at once by the loaders below.
        preferences().edit().putString("CityList", CITIES).commit();

        // Only StateID 8's two cities come back, in their stored order.
        List<City> tehran = City.LoadCities4IranState(activity, 8);
        assertEquals(2, tehran.size());
        assertEquals("تهران", tehran.get(0).Name);
        assertEquals("ری", tehran.get(1).Name);
        assertEquals("کرمان", City.LoadCities4IranState(activity, 21).get(0).Name);
        assertEquals("کرج", City.Load(activity, 13).Name);
        // An unknown ID yields a City with ID 0 rather than null, and IranState and the chat
        // loaders below do the same.
        assertEquals(0, City.Load(activity, 99).ID);

        // IranState reads no preferences: Load() alone gives 31 states.
        assertEquals(31, IranState.Load().size());
        assertEquals("کرمان", IranState.Load(21).Name);   // listed after 30
        assertEquals(0, IranState.Load(99).ID);
    }

    @Test
    public void storedChatMessagesAndCategoriesAreLoaded() {
        preferences().edit().putString("ChatMessageCategoryList", CATEGORIES)
                .putString("ChatMessageList", MESSAGES).commit();

        List<ChatMessageCategory> categories = ChatMessageCategory.Load(activity);
        assertEquals(2, categories.size());
        // Load by ID picks from the stored categories, and ID 9 matches nothing.
        assertEquals("رقابت", ChatMessageCategory.Load(activity, 2).Text);
        assertEquals(0, ChatMessageCategory.Load(activity, 9).ID);

        // Only category 2's messages come back, 4 before 5.
        List<ChatMessage> rivalry = ChatMessage.Load1Category(activity, 2);
        assertEquals(2, rivalry.size());
        assertEquals(4, rivalry.get(0).ID);
        assertEquals(5, rivalry.get(1).ID);
        assertEquals("سلام به همه!", ChatMessage.Load(activity, 1).Message);
        assertEquals(0, ChatMessage.Load(activity, 9).ID);
    }

    @Test
    public void unreadableStoredListResetsItsVersionAndOffersStartUp() {
        // Both lists are stored as unreadable JSON, each with a version above 0.
        preferences().edit().putString("CityList", "{broken").putInt("CityVersion", 3)
                .putString("ChatMessageList", "{broken").putInt("ChatMessageVersion", 2).commit();

        // An unreadable list loads as empty, sets CityVersion back to 0 and shows a dialog.
        // StartUpTest shows that start-up fetches any list whose stored version differs from the
        // server's.
        assertEquals(0, City.LoadCities4IranState(activity, 8).size());
        assertEquals(0, preferences().getInt("CityVersion", -1));
        assertTrue(dialogMessage(), dialogMessage().startsWith("لیست شهرها"));
        // Pressing btnExit closes the dialog and starts StartUpActivity.
        latestDialog().findViewById(R.id.btnExit).performClick();
        assertFalse(latestDialog().isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());

        // The chat messages take the same path, with their own version key and dialog text.
        assertEquals(0, ChatMessage.Load1Category(activity, 2).size());
        assertEquals(0, preferences().getInt("ChatMessageVersion", -1));
        assertTrue(dialogMessage(), dialogMessage().startsWith("عناوین گفتگو"));

        // nothing stored: categories take the same path
        preferences().edit().putInt("ChatMessageVersion", 2).commit();
        // ChatMessageList is still unreadable and ChatMessageCategoryList was never stored.
        // Loading the categories still resets ChatMessageVersion, the key they share with the
        // messages.
        assertEquals(0, ChatMessageCategory.Load(activity).size());
        assertEquals(0, preferences().getInt("ChatMessageVersion", -1));
    }
}
