/*
 * Stand-in for the app's backend (not the real service; used by the tests and the start command).
 * Its in-memory store, seeded from stubs/backend/seed.json, and the work each request does on it:
 * every answer is computed from the request and the store, in the format the app's handlers parse.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Keeps all data in memory and does every request's work under the instance lock. The constructor
 * takes the parsed seed, pads image lists to three slots, and turns seed minutes into times
 * measured from the moment of loading. Each command first calls tick, which settles every game
 * whose end has passed once, giving owners back the unused Gilip of live auto-bids. A manual bid
 * costs one Gilip, adds PriceStep to the price, can push the end later, and lets the first running
 * auto-bid of another user answer with one bid. The emails, contact messages, transactions and
 * uploads the code creates are kept in public lists that the tests read.
 */
public final class Store {

    // ------------------------------------------------------------------ records
    // Field names are the JSON names the app's classes (com.dravivik.www.Classes) use.

    public static final class Info4App {
        public int ID;
        public int AppVersion;
        public String AppVersionText = "";
        public int KalaCategoryVersion;
        public String[] AppDownloadPath = {"", "", ""};
        public int CityVersion;
        public int MahdodehVersion;
        public int ChatMessageVersion;
        public int SpecialKalaInsertInterval = 15;
        public boolean CafeBazaar = true;
    }

    public static final class UserNotification {
        public String Message = "";
        public String URL = "";
    }

    public static final class User {
        public int ID;
        public String FirstName = "";
        public String LastName = "";
        public String Mobile = "";
        public int State;
        public int City;
        public String Address = "";
        public String Email = "";
        public String Password = "";
        public boolean EmailValidated;
        public boolean MobileValidated;
        public boolean Active;
        public String UserName = "";
        /** Female, Male or Undefined. */
        public String Gender = "Undefined";
        public int Gilip;
        /** The photo's file name (an upload); not sent to the app. */
        public String Image = "";
        /** The device the user last logged in or registered from; not sent to the app. */
        public String DeviceID = "";
        /** What GetUserNotification answers for this user. */
        public UserNotification Notification = new UserNotification();
    }

    public static final class PurchaseItem {
        public int ID;
        public String Title = "";
        public int Price;
        public String PriceTitle = "";
        public int Gilip;
        public boolean UnLimitedQuantityInStore;
        public int MinPointAfterPurchase;
        /** Undefined, From3rdParty, HandleLocally or PayCash. */
        public String Type = "Undefined";
        public boolean Visible = true;
        public String DescriptionSmall = "";
        public String Description = "";
        public String DescriptionBeforePurchase = "";
        public String DescriptionAfterPurchase = "";
        public String URL = "";
        public String BazaarID = "";
        public String[] ImageList = {"", "", ""};
    }

    public static final class City {
        public int ID;
        public int StateID;
        public String Name = "";
    }

    public static final class IranState {
        public int ID;
        public String Name = "";
    }

    public static final class ChatMessage {
        public int ID;
        public int ChatMessageCategoryID;
        public String Message = "";
        public int Order;
    }

    public static final class ChatMessageCategory {
        public int ID;
        public String Text = "";
        public int Order;
    }

    public static final class Page {
        public String Title = "";
        public String Body = "";
    }

    public static final class Bid {
        public int ID;
        public int GameID;
        public int UserID;
        /** Manual or Auto. */
        public String Type = "Manual";
        public long Time;
    }

    public static final class AutoBid {
        public int ID;
        public int GameID;
        public int UserID;
        public int TotalBid;
        public int UsedBid;
        /** Stopped, Running, Ended or Canceled. */
        public String Status = "Running";
        public long Time;
    }

    public static final class ChatLine {
        public int UserID;
        public int ChatMessageID;
        public long Time;
    }

    public static final class Game {
        public int ID;
        public String Title = "";
        public String Description = "";
        public String KalaDescription = "";
        public int KalaID;
        public String KalaTitle = "";
        public int InitialPrice;
        public int KalaPrice;
        public int MaxAutoBid;
        /** What each bid adds to the price (toman). */
        public int PriceStep = 100;
        /** A bid with less than this left pushes the end to now plus this. */
        public int ExtendSeconds = 20;
        /** The winner gets the item for free (FreePriceTitle). */
        public boolean Free;
        public String[] ImageList = {"", "", ""};
        public long StartTime;
        public long ScheduledEndTime;
        public long EndTime;
        public long InsertTime;
        /** Set once the end has been settled (auto-bids ended and refunded). */
        public boolean Settled;
        public final List<Bid> Bids = new ArrayList<>();
        public final List<AutoBid> AutoBids = new ArrayList<>();
        public final List<ChatLine> Chat = new ArrayList<>();
    }

    public static final class Mail {
        public String To = "";
        public String Subject = "";
        public String Body = "";
        public long Time;
    }

    public static final class ContactMessage {
        public String Title = "";
        public String Details = "";
        public String Code = "";
        public String Email = "";
        public long Time;
    }

    public static final class Transaction {
        public int ID;
        public int UserID;
        public int ItemID;
        public boolean Completed;
        public String Sku = "";
        public String OrderID = "";
        public String PurchaseToken = "";
        public long Time;
    }

    public static final class Upload {
        public String Name = "";
        public String ContentType = "";
        public byte[] Data = new byte[0];
        public long Time;
    }

    static final class Session {
        final String id;

        Session(String id) {
            this.id = id;
        }
    }

    // ------------------------------------------------------------------ seed file shape

    static final class Seed {
        @SerializedName("Info4App") Info4App info;
        @SerializedName("NewUserGilip") int newUserGilip = 5;
        @SerializedName("WinLimitDays") int winLimitDays = 7;
        @SerializedName("ChatWaitMillis") int chatWaitMillis = 3000;
        @SerializedName("MaxUploadBytes") int maxUploadBytes = 2 * 1024 * 1024;
        @SerializedName("States") List<IranState> states = new ArrayList<>();
        @SerializedName("Cities") List<City> cities = new ArrayList<>();
        @SerializedName("ChatMessageCategories") List<ChatMessageCategory> chatCategories = new ArrayList<>();
        @SerializedName("ChatMessages") List<ChatMessage> chatMessages = new ArrayList<>();
        @SerializedName("Texts") Map<String, String> texts = new LinkedHashMap<>();
        @SerializedName("Pages") Map<String, Page> pages = new LinkedHashMap<>();
        @SerializedName("Users") List<User> users = new ArrayList<>();
        @SerializedName("PurchaseItems") List<PurchaseItem> items = new ArrayList<>();
        @SerializedName("Games") List<SeedGame> games = new ArrayList<>();
    }

    static final class SeedGame {
        int ID;
        String Title = "";
        String Description = "";
        String KalaDescription = "";
        int KalaID;
        String KalaTitle = "";
        int InitialPrice;
        int KalaPrice;
        int MaxAutoBid;
        int PriceStep = 100;
        int ExtendSeconds = 20;
        boolean Free;
        String[] ImageList = {"", "", ""};
        /** Start and end, in minutes from the moment the store is seeded. */
        double StartMinutes;
        double EndMinutes;
        List<SeedBid> Bids = new ArrayList<>();
        List<SeedAutoBid> AutoBids = new ArrayList<>();
        List<SeedChat> Chat = new ArrayList<>();
    }

    static final class SeedBid {
        String User = "";
        double AtMinutes;
        String Type = "Manual";
    }

    static final class SeedAutoBid {
        String User = "";
        int TotalBid;
        int UsedBid;
        String Status = "Running";
        double AtMinutes;
    }

    static final class SeedChat {
        String User = "";
        int ChatMessageID;
        double AtMinutes;
    }

    // ------------------------------------------------------------------ state

    public static final String APK_NAME = "DraviVikMobileApplication4Download01";
    static final String SESSION_COOKIE = "ASP.NET_SessionId";
    private static final int PAGE_SIZE = 10;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^09\\d{9}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Info4App info;
    public final List<IranState> states;
    public final List<City> cities;
    public final List<ChatMessageCategory> chatCategories;
    public final List<ChatMessage> chatMessages;
    public final Map<String, String> texts;
    public final Map<String, Page> pages;
    public final List<User> users;
    public final List<PurchaseItem> items;
    public final List<Game> games = new ArrayList<>();
    /** Emails the stand-in "sent" (activation and password reset), oldest first. */
    public final List<Mail> outbox = new ArrayList<>();
    /** Messages sent with SendContactMessage, oldest first. */
    public final List<ContactMessage> contactMessages = new ArrayList<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final int newUserGilip;
    public final int winLimitDays;
    public final int chatWaitMillis;
    public final int maxUploadBytes;

    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Session> eldest) {
            return size() > 5000;
        }
    };
    private int nextUserId;
    private int nextBidId = 1;
    private int nextAutoBidId = 1;
    private int nextTransactionId = 1001;
    private int nextUploadId = 1;

    private Store(Seed seed, long now) {
        info = seed.info != null ? seed.info : new Info4App();
        states = seed.states;
        cities = seed.cities;
        chatCategories = seed.chatCategories;
        chatMessages = seed.chatMessages;
        texts = seed.texts;
        pages = seed.pages;
        users = seed.users;
        items = seed.items;
        newUserGilip = seed.newUserGilip;
        winLimitDays = seed.winLimitDays;
        chatWaitMillis = seed.chatWaitMillis;
        maxUploadBytes = seed.maxUploadBytes;
        int maxId = 0;
        for (User u : users) {
            if (u.Notification == null) {
                u.Notification = new UserNotification();
            }
            maxId = Math.max(maxId, u.ID);
        }
        nextUserId = maxId + 1;
        for (PurchaseItem item : items) {
            item.ImageList = slots(item.ImageList);
            if (item.PriceTitle == null || item.PriceTitle.isEmpty()) {
                item.PriceTitle = Farsi.price(item.Price);
            }
        }
        for (SeedGame sg : seed.games) {
            Game g = new Game();
            g.ID = sg.ID;
            g.Title = sg.Title;
            g.Description = sg.Description;
            g.KalaDescription = sg.KalaDescription;
            g.KalaID = sg.KalaID;
            g.KalaTitle = sg.KalaTitle;
            g.InitialPrice = sg.InitialPrice;
            g.KalaPrice = sg.KalaPrice;
            g.MaxAutoBid = sg.MaxAutoBid;
            g.PriceStep = sg.PriceStep;
            g.ExtendSeconds = sg.ExtendSeconds;
            g.Free = sg.Free;
            g.ImageList = slots(sg.ImageList);
            g.StartTime = at(now, sg.StartMinutes);
            g.EndTime = g.ScheduledEndTime = at(now, sg.EndMinutes);
            g.InsertTime = g.StartTime - 2L * 24 * 3600 * 1000;
            for (SeedBid sb : sg.Bids) {
                Bid b = new Bid();
                b.GameID = g.ID;
                b.UserID = seedUser(sb.User).ID;
                b.Type = sb.Type;
                b.Time = at(now, sb.AtMinutes);
                g.Bids.add(b);
            }
            g.Bids.sort(Comparator.comparingLong(b -> b.Time));
            for (Bid b : g.Bids) {
                b.ID = nextBidId++;
            }
            for (SeedAutoBid sa : sg.AutoBids) {
                AutoBid a = new AutoBid();
                a.ID = nextAutoBidId++;
                a.GameID = g.ID;
                a.UserID = seedUser(sa.User).ID;
                a.TotalBid = sa.TotalBid;
                a.UsedBid = sa.UsedBid;
                a.Status = sa.Status;
                a.Time = at(now, sa.AtMinutes);
                g.AutoBids.add(a);
            }
            for (SeedChat sc : sg.Chat) {
                ChatLine c = new ChatLine();
                c.UserID = seedUser(sc.User).ID;
                c.ChatMessageID = sc.ChatMessageID;
                c.Time = at(now, sc.AtMinutes);
                g.Chat.add(c);
            }
            g.Chat.sort(Comparator.comparingLong(c -> c.Time));
            games.add(g);
        }
    }

    private static long at(long now, double minutes) {
        return now + Math.round(minutes * 60_000d);
    }

    private static String[] slots(String[] list) {
        String[] s = {"", "", ""};
        if (list != null) {
            for (int i = 0; i < list.length && i < 3; i++) {
                s[i] = list[i] == null ? "" : list[i];
            }
        }
        return s;
    }

    private User seedUser(String email) {
        User u = user(email);
        if (u == null) {
            throw new IllegalArgumentException("seed names an unknown user: " + email);
        }
        return u;
    }

    static Store load(Path seedFile) throws IOException {
        return fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
    }

    static Store fromJson(String json) {
        Seed seed = new Gson().fromJson(json, Seed.class);
        return new Store(seed, System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ lookups (also for tests)

    /** The user with this email (any case), or null. */
    public synchronized User user(String email) {
        if (email == null) {
            return null;
        }
        String e = email.trim();
        for (User u : users) {
            if (u.Email.equalsIgnoreCase(e)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(int id) {
        for (User u : users) {
            if (u.ID == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized Game game(int id) {
        for (Game g : games) {
            if (g.ID == id) {
                return g;
            }
        }
        return null;
    }

    public synchronized PurchaseItem item(int id) {
        for (PurchaseItem i : items) {
            if (i.ID == id) {
                return i;
            }
        }
        return null;
    }

    /** NotStarted, Started or Ended, now. */
    public synchronized String status(Game g) {
        return status(g, System.currentTimeMillis());
    }

    /** The user of the game's last bid, or null. */
    public synchronized User leader(Game g) {
        return g.Bids.isEmpty() ? null : userById(g.Bids.get(g.Bids.size() - 1).UserID);
    }

    /** Makes the app see a newer (or older) version in GetInfo4App. */
    public synchronized void setAppVersion(int version, String versionText) {
        info.AppVersion = version;
        info.AppVersionText = versionText;
    }

    /** Starts the game now (it keeps its end). */
    public synchronized void startGameNow(int gameId) {
        Game g = game(gameId);
        long now = System.currentTimeMillis();
        g.StartTime = now - 1000;
        if (g.EndTime <= now) {
            g.EndTime = g.ScheduledEndTime = now + 3600_000L;
        }
    }

    /** Ends the game now and settles it. */
    public synchronized void endGameNow(int gameId) {
        Game g = game(gameId);
        long now = System.currentTimeMillis();
        g.EndTime = now - 1;
        if (g.StartTime > g.EndTime) {
            g.StartTime = g.EndTime - 1;
        }
        tick(now);
    }

    // ------------------------------------------------------------------ sessions

    synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    synchronized Session newSession() {
        String id = token(12);
        Session s = new Session(id);
        sessions.put(id, s);
        return s;
    }

    private static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ games: time and rules

    private static String status(Game g, long now) {
        if (now < g.StartTime) {
            return "NotStarted";
        }
        return now < g.EndTime ? "Started" : "Ended";
    }

    private static int seconds(long millis) {
        return millis <= 0 ? 0 : (int) ((millis + 999) / 1000);
    }

    private static int remained(Game g, long now) {
        switch (status(g, now)) {
            case "NotStarted":
                return seconds(g.StartTime - now);
            case "Started":
                return seconds(g.EndTime - now);
            default:
                return 0;
        }
    }

    /** Settles games whose end has passed: their live auto-bids end and give back what they did not use. */
    private void tick(long now) {
        for (Game g : games) {
            if (!g.Settled && now >= g.EndTime) {
                for (AutoBid a : g.AutoBids) {
                    if (a.Status.equals("Running") || a.Status.equals("Stopped")) {
                        User owner = userById(a.UserID);
                        if (owner != null) {
                            owner.Gilip += Math.max(0, a.TotalBid - a.UsedBid);
                        }
                        a.Status = "Ended";
                    }
                }
                g.Settled = true;
            }
        }
    }

    private int currentPrice(Game g) {
        return g.InitialPrice + g.Bids.size() * g.PriceStep;
    }

    private void placeBid(Game g, User u, String type, long now) {
        Bid b = new Bid();
        b.ID = nextBidId++;
        b.GameID = g.ID;
        b.UserID = u.ID;
        b.Type = type;
        b.Time = now;
        g.Bids.add(b);
        if (g.EndTime - now < g.ExtendSeconds * 1000L) {
            g.EndTime = now + g.ExtendSeconds * 1000L;
        }
    }

    /** After a bid by bidderId, the first running auto-bid of someone else answers with one bid of its own. */
    private void autoAnswer(Game g, int bidderId, long now) {
        for (AutoBid a : g.AutoBids) {
            if (a.Status.equals("Running") && a.UserID != bidderId && a.UsedBid < a.TotalBid) {
                User owner = userById(a.UserID);
                if (owner == null) {
                    continue;
                }
                a.UsedBid++;
                placeBid(g, owner, "Auto", now);
                if (a.UsedBid >= a.TotalBid) {
                    a.Status = "Ended";
                }
                return;
            }
        }
    }

    /** Null when the user may play this game, else the reason. */
    private String playRefusal(User u, Game g, long now) {
        if (u == null) {
            return "ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید.";
        }
        if (g == null) {
            return "رقابت یافت نشد.";
        }
        if (status(g, now).equals("Ended")) {
            return "این رقابت پایان یافته است.";
        }
        if (!u.Active || !u.EmailValidated) {
            return "حساب کاربری شما فعال نیست.";
        }
        long since = now - winLimitDays * 24L * 3600 * 1000;
        for (Game other : games) {
            if (other != g && status(other, now).equals("Ended") && other.EndTime >= since) {
                User winner = leader(other);
                if (winner != null && winner.ID == u.ID) {
                    return "شما در " + Farsi.digits(String.valueOf(winLimitDays)) + " روز گذشته برنده «" + other.Title
                            + "» شده\u200cاید و تا پایان این مدت نمی\u200cتوانید در رقابت دیگری شرکت کنید.";
                }
            }
        }
        return null;
    }

    private AutoBid liveAutoBid(Game g, User u) {
        for (AutoBid a : g.AutoBids) {
            if (a.UserID == u.ID && (a.Status.equals("Running") || a.Status.equals("Stopped"))) {
                return a;
            }
        }
        return null;
    }

    private AutoBid shownAutoBid(Game g, User u) {
        AutoBid shown = null;
        if (u != null) {
            for (AutoBid a : g.AutoBids) {
                if (a.UserID == u.ID && !a.Status.equals("Canceled") && (shown == null || a.ID > shown.ID)) {
                    shown = a;
                }
            }
        }
        return shown;
    }

    private boolean isMyGame(Game g, User u) {
        for (Bid b : g.Bids) {
            if (b.UserID == u.ID) {
                return true;
            }
        }
        for (AutoBid a : g.AutoBids) {
            if (a.UserID == u.ID) {
                return true;
            }
        }
        for (ChatLine c : g.Chat) {
            if (c.UserID == u.ID) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ JSON views

    private static JsonObject result(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        return o;
    }

    private static JsonArray strings(String[] values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    private static JsonObject userJson(User u, String passwordField) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", u.ID);
        o.addProperty("FirstName", u.FirstName);
        o.addProperty("LastName", u.LastName);
        o.addProperty("Mobile", u.Mobile);
        o.addProperty("State", u.State);
        o.addProperty("City", u.City);
        o.addProperty("Address", u.Address);
        o.addProperty("Email", u.Email);
        o.addProperty("Password", passwordField);
        o.addProperty("EmailValidated", u.EmailValidated);
        o.addProperty("MobileValidated", u.MobileValidated);
        o.addProperty("Active", u.Active);
        o.addProperty("UserName", u.UserName);
        o.addProperty("Gender", u.Gender);
        o.addProperty("Gilip", u.Gilip);
        return o;
    }

    private static JsonObject emptyUser(int id, String passwordField) {
        User u = new User();
        u.ID = id;
        return userJson(u, passwordField);
    }

    private JsonObject gameJson(Game g, long now) {
        String st = status(g, now);
        int price = currentPrice(g);
        User leader = leader(g);
        JsonObject o = new JsonObject();
        o.addProperty("ID", g.ID);
        o.addProperty("Title", g.Title);
        o.addProperty("Description", g.Description);
        o.addProperty("KalaDescription", g.KalaDescription);
        o.addProperty("KalaID", g.KalaID);
        o.addProperty("KalaTitle", g.KalaTitle);
        o.addProperty("InitialPrice", g.InitialPrice);
        o.addProperty("InitialPriceTitle", Farsi.price(g.InitialPrice));
        o.addProperty("CurrentPrice", price);
        o.addProperty("CurrentPriceTitle", Farsi.price(price));
        o.addProperty("KalaPrice", g.KalaPrice);
        o.addProperty("KalaPriceTitle", Farsi.price(g.KalaPrice));
        o.addProperty("MaxAutoBid", g.MaxAutoBid);
        o.addProperty("Status", st);
        o.addProperty("FarsiStartDateTime", Farsi.dateTime(g.StartTime));
        o.addProperty("FarsiEndDateTime", Farsi.dateTime(g.ScheduledEndTime));
        o.addProperty("FarsiExtendedEndDateTime", Farsi.dateTime(g.EndTime));
        o.addProperty("FarsiInsertDateTime", Farsi.dateTime(g.InsertTime));
        o.add("ImageList", strings(g.ImageList));
        o.addProperty("LastBidderTitle", leader == null ? "" : leader.UserName);
        o.addProperty("RemainedTime", remained(g, now));
        o.addProperty("FreePriceTitle", g.Free ? "رایگان" : "");
        o.addProperty("FreePriceTitleBig", g.Free ? "تحویل\u200cبه\u200cبرنده: رایگان" : "");
        return o;
    }

    private static JsonObject emptyGame() {
        Game g = new Game();
        JsonObject o = new JsonObject();
        o.addProperty("ID", 0);
        o.addProperty("Title", "");
        o.addProperty("Status", "NotStarted");
        o.add("ImageList", strings(g.ImageList));
        o.addProperty("RemainedTime", 0);
        return o;
    }

    private JsonObject bidJson(Bid b) {
        User u = userById(b.UserID);
        JsonObject o = new JsonObject();
        o.addProperty("ID", b.ID);
        o.addProperty("GameID", b.GameID);
        o.addProperty("UserID", b.UserID);
        o.addProperty("Type", b.Type);
        o.addProperty("InsertDateTime", date(b.Time));
        o.addProperty("UserName", u == null ? "" : u.UserName);
        o.addProperty("FarsiInsertDateTime", Farsi.time(b.Time));
        return o;
    }

    private static JsonObject autoBidJson(AutoBid a) {
        JsonObject o = new JsonObject();
        if (a == null) {
            a = new AutoBid();
            a.Status = "Running";
        }
        o.addProperty("ID", a.ID);
        o.addProperty("GameID", a.GameID);
        o.addProperty("UserID", a.UserID);
        o.addProperty("TotalBid", a.TotalBid);
        o.addProperty("UsedBid", a.UsedBid);
        o.addProperty("Status", a.Status);
        o.addProperty("InsertDateTime", date(a.Time));
        return o;
    }

    private JsonObject chatJson(ChatLine c) {
        User u = userById(c.UserID);
        ChatMessage m = chatMessage(c.ChatMessageID);
        JsonObject o = new JsonObject();
        o.addProperty("FarsiInsertDateTime", Farsi.time(c.Time));
        o.addProperty("UserName", u == null ? "" : u.UserName);
        o.addProperty("Message", m == null ? "" : m.Message);
        return o;
    }

    private ChatMessage chatMessage(int id) {
        for (ChatMessage m : chatMessages) {
            if (m.ID == id) {
                return m;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int pageNo) {
        int from = (Math.max(1, pageNo) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ------------------------------------------------------------------ requests

    /** The user named by txtEmail/txtPassword, or null. */
    private User auth(Request r) {
        User u = user(r.p("txtEmail"));
        String password = r.param("txtPassword");
        return u != null && password != null && u.Password.equals(password) ? u : null;
    }

    private int gameId(Request r) {
        int id = r.intParam("hdnGameID", 0);
        return id != 0 ? id : r.intParam("qsGameID", 0);
    }

    /** Mobile/Command.aspx?qsCommand=... */
    synchronized Reply command(Request r) {
        long now = System.currentTimeMillis();
        tick(now);
        String c = r.p("qsCommand");
        switch (c.toLowerCase(Locale.ROOT)) {
            case "getinfo4app": return Reply.json(Reply.GSON.toJsonTree(info));
            case "getcitylist": return Reply.json(Reply.GSON.toJsonTree(cities));
            case "getchatmessagealllist": return chatMessageAllList();
            case "getpurchaseitemlist": return purchaseItemList(r);
            case "getnearestgame": return nearestGame(now);
            case "getgamelist": return gameList(r, now);
            case "getgame": return getGame(r, now);
            case "getshowgamepageinfo": return showGamePageInfo(r, now);
            case "getusercanplay": return userCanPlay(r, now);
            case "gettext": return text(r);
            case "dobid": return doBid(r, now);
            case "putautobid": return putAutoBid(r, now);
            case "pauseautobid": return pauseOrPlayAutoBid(r, now, true);
            case "playautobid": return pauseOrPlayAutoBid(r, now, false);
            case "deleteautobid": return deleteAutoBid(r, now);
            case "sendchatmessage": return sendChatMessage(r, now);
            case "login": return login(r);
            case "getuserinfo": return userInfo(r);
            case "sendpasswordresetemail": return sendPasswordResetEmail(r, now);
            case "sendvalidationemail": return sendValidationEmail(r, now);
            case "changepassword": return changePassword(r);
            case "sendcontactmessage": return sendContactMessage(r, now);
            case "registerbazaarpurchase": return registerBazaarPurchase(r, now);
            case "finishbazaarpurchase": return finishBazaarPurchase(r);
            case "getusernotification": return userNotification(r);
            case "resetsessionid": return Reply.json(result("OK", ""));
            default:
                return Reply.json(400, result("UnknownCommand", "دستور نامعتبر: " + c));
        }
    }

    private Reply chatMessageAllList() {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "OK");
        o.add("ChatMessage", Reply.GSON.toJsonTree(chatMessages));
        o.add("ChatMessageCategory", Reply.GSON.toJsonTree(chatCategories));
        return Reply.json(o);
    }

    private Reply purchaseItemList(Request r) {
        List<PurchaseItem> visible = new ArrayList<>();
        for (PurchaseItem i : items) {
            if (i.Visible) {
                visible.add(i);
            }
        }
        visible.sort(Comparator.comparingInt(i -> i.ID));
        return Reply.json(Reply.GSON.toJsonTree(page(visible, r.intParam("qsPageNo", 1))));
    }

    private Reply nearestGame(long now) {
        Game best = null;
        for (Game g : games) {
            if (!status(g, now).equals("Ended")
                    && (best == null || remained(g, now) < remained(best, now)
                    || remained(g, now) == remained(best, now) && g.ID < best.ID)) {
                best = g;
            }
        }
        return Reply.json(best == null ? emptyGame() : gameJson(best, now));
    }

    private Reply gameList(Request r, long now) {
        int statusNo = r.intParam("qsGameStatus", -1);
        String wanted = statusNo == 0 ? "NotStarted" : statusNo == 1 ? "Started" : statusNo == 2 ? "Ended" : null;
        boolean mine = r.p("qsGetMyGames").equals("1") || r.p("hdnMyGames").equals("1");
        User me = mine ? auth(r) : null;
        List<Game> list = new ArrayList<>();
        if (!mine || me != null) {
            for (Game g : games) {
                if ((wanted == null || status(g, now).equals(wanted)) && (!mine || isMyGame(g, me))) {
                    list.add(g);
                }
            }
        }
        // Not started games by their start, the others by their end
        Comparator<Game> order = Comparator.comparingLong(g -> status(g, now).equals("NotStarted") ? g.StartTime : g.EndTime);
        order = order.thenComparingInt(g -> g.ID);
        String dir = r.p("qsGameListOrder");
        boolean desc = dir.isEmpty() ? "Ended".equals(wanted) : dir.equalsIgnoreCase("DESC");
        list.sort(desc ? order.reversed() : order);
        JsonArray a = new JsonArray();
        for (Game g : page(list, r.intParam("qsPageNo", 1))) {
            a.add(gameJson(g, now));
        }
        return Reply.json(a);
    }

    private Reply getGame(Request r, long now) {
        Game g = game(gameId(r));
        return Reply.json(g == null ? emptyGame() : gameJson(g, now));
    }

    private Reply showGamePageInfo(Request r, long now) {
        Game g = game(gameId(r));
        User u = auth(r);
        JsonObject o = new JsonObject();
        if (g == null) {
            o.addProperty("Status", "GameNotFound");
            o.add("Game", emptyGame());
            o.add("User", u == null ? emptyUser(0, "") : userJson(u, ""));
            o.add("AutoBid", autoBidJson(null));
            o.add("BidHistory", new JsonArray());
            o.add("ChatHistory", new JsonArray());
            o.addProperty("DisplayChatControl", "0");
            return Reply.json(o);
        }
        String st = status(g, now);
        JsonArray bids = new JsonArray();
        for (int i = g.Bids.size() - 1; i >= 0 && bids.size() < 10; i--) {
            bids.add(bidJson(g.Bids.get(i))); // newest first
        }
        JsonArray chat = new JsonArray();
        int from = Math.max(0, g.Chat.size() - 20);
        for (int i = from; i < g.Chat.size(); i++) {
            chat.add(chatJson(g.Chat.get(i))); // oldest first; the app puts each one on top
        }
        if (g.Chat.isEmpty()) {
            JsonObject none = new JsonObject();
            none.addProperty("FarsiInsertDateTime", "");
            none.addProperty("UserName", "ChatMessageNotFound");
            none.addProperty("Message", "هنوز پیامی ارسال نشده است.");
            chat.add(none);
        }
        o.addProperty("Status", "OK");
        o.add("Game", gameJson(g, now));
        o.add("User", u == null ? emptyUser(0, "") : userJson(u, ""));
        o.add("AutoBid", autoBidJson(shownAutoBid(g, u)));
        o.add("BidHistory", bids);
        o.add("ChatHistory", chat);
        o.addProperty("DisplayChatControl", u != null && st.equals("Started") ? "1" : "0");
        return Reply.json(o);
    }

    private Reply userCanPlay(Request r, long now) {
        String refusal = playRefusal(auth(r), game(gameId(r)), now);
        return Reply.json(refusal == null ? result("CanPlay", "") : result("CanNotPlay", refusal));
    }

    private Reply text(Request r) {
        String code = r.p("hdnTextCode");
        if (code.isEmpty()) {
            code = r.p("qsTextCode");
        }
        String t = texts.get(code);
        return Reply.json(t == null ? result("TextNotFound", "متن مورد نظر یافت نشد.") : result("OK", t));
    }

    /** Answers plain text: "OK", or the reason in Persian (DoBidResponseHandler shows it). */
    private Reply doBid(Request r, long now) {
        User u = auth(r);
        Game g = game(gameId(r));
        if (u == null) {
            return Reply.text("ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید.");
        }
        if (g == null) {
            return Reply.text("رقابت یافت نشد.");
        }
        String st = status(g, now);
        if (st.equals("NotStarted")) {
            return Reply.text("این رقابت هنوز شروع نشده است.");
        }
        String refusal = playRefusal(u, g, now);
        if (refusal != null) {
            return Reply.text(refusal);
        }
        User leader = leader(g);
        if (leader != null && leader.ID == u.ID) {
            return Reply.text("شما هم\u200cاکنون برنده این رقابت هستید.");
        }
        if (u.Gilip < 1) {
            return Reply.text("بلیت شما تمام شده است. لطفا از فروشگاه بلیت تهیه نمایید.");
        }
        u.Gilip--;
        placeBid(g, u, "Manual", now);
        autoAnswer(g, u.ID, now);
        return Reply.text("OK");
    }

    private Reply putAutoBid(Request r, long now) {
        User u = auth(r);
        Game g = game(gameId(r));
        String refusal = playRefusal(u, g, now);
        if (refusal != null) {
            return Reply.json(result("NotOK", refusal));
        }
        int count = r.intParam("hdnAutoBidCount", 0);
        if (count < 1) {
            return Reply.json(result("NotOK", "تعداد بلیت باید عددی بزرگتر از صفر باشد."));
        }
        if (g.MaxAutoBid > 0 && count > g.MaxAutoBid) {
            return Reply.json(result("NotOK", Farsi.digits("حداکثر مجاز برای این رقابت " + g.MaxAutoBid + " بلیت است.")));
        }
        AutoBid a = liveAutoBid(g, u);
        int needed = a == null ? count : count - a.TotalBid;
        if (a != null && count < a.UsedBid) {
            return Reply.json(result("NotOK", Farsi.digits("تا کنون " + a.UsedBid + " بلیت از بازی خودکار شما استفاده شده است.")));
        }
        if (needed > u.Gilip) {
            return Reply.json(result("NotOK", Farsi.digits("بلیت شما کافی نیست. تعداد بلیت\u200cهای شما: " + u.Gilip)));
        }
        u.Gilip -= needed;
        if (a == null) {
            a = new AutoBid();
            a.ID = nextAutoBidId++;
            a.GameID = g.ID;
            a.UserID = u.ID;
            a.Status = "Running";
            a.Time = now;
            g.AutoBids.add(a);
        }
        a.TotalBid = count;
        return Reply.json(result("OK", Farsi.digits("بازی خودکار شما با " + count + " بلیت ثبت شد.")));
    }

    private Reply pauseOrPlayAutoBid(Request r, long now, boolean pause) {
        User u = auth(r);
        Game g = game(gameId(r));
        if (u == null) {
            return Reply.json(result("NotOK", "ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید."));
        }
        if (g == null) {
            return Reply.json(result("NotOK", "رقابت یافت نشد."));
        }
        if (status(g, now).equals("Ended")) {
            return Reply.json(result("NotOK", "این رقابت پایان یافته است."));
        }
        AutoBid a = liveAutoBid(g, u);
        if (a == null) {
            return Reply.json(result("NotOK", "شما در این رقابت بازی خودکار ندارید."));
        }
        if (pause) {
            if (!a.Status.equals("Running")) {
                return Reply.json(result("NotOK", "بازی خودکار شما قبلا متوقف شده است."));
            }
            a.Status = "Stopped";
            return Reply.json(result("OK", "بازی خودکار شما متوقف شد."));
        }
        if (!a.Status.equals("Stopped")) {
            return Reply.json(result("NotOK", "بازی خودکار شما در حال اجراست."));
        }
        a.Status = "Running";
        return Reply.json(result("OK", "بازی خودکار شما دوباره فعال شد."));
    }

    private Reply deleteAutoBid(Request r, long now) {
        User u = auth(r);
        Game g = game(gameId(r));
        if (u == null) {
            return Reply.json(result("NotOK", "ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید."));
        }
        if (g == null) {
            return Reply.json(result("NotOK", "رقابت یافت نشد."));
        }
        AutoBid a = liveAutoBid(g, u);
        if (a == null) {
            return Reply.json(result("NotOK", "شما در این رقابت بازی خودکار ندارید."));
        }
        int back = Math.max(0, a.TotalBid - a.UsedBid);
        u.Gilip += back;
        a.Status = "Canceled";
        return Reply.json(result("OK", Farsi.digits("بازی خودکار شما حذف شد و " + back + " بلیت به حساب شما برگشت.")));
    }

    private Reply sendChatMessage(Request r, long now) {
        User u = auth(r);
        Game g = game(gameId(r));
        JsonObject o;
        if (u == null) {
            o = result("NotOK", "ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید.");
            o.addProperty("WaitTime", "0");
            return Reply.json(o);
        }
        if (g == null || !status(g, now).equals("Started")) {
            o = result("NotOK", "پیام فقط در رقابت\u200cهای در جریان فرستاده می\u200cشود.");
            o.addProperty("WaitTime", "0");
            return Reply.json(o);
        }
        ChatMessage m = chatMessage(r.intParam("hdnChatMessageID", 0));
        if (m == null) {
            o = result("NotOK", "پیام انتخاب شده یافت نشد.");
            o.addProperty("WaitTime", "0");
            return Reply.json(o);
        }
        for (int i = g.Chat.size() - 1; i >= 0; i--) {
            ChatLine last = g.Chat.get(i);
            if (last.UserID == u.ID) {
                long wait = last.Time + chatWaitMillis - now;
                if (wait > 0) {
                    o = result("NotOK", "لطفا کمی صبر کنید و سپس پیام بعدی را بفرستید.");
                    o.addProperty("WaitTime", String.valueOf(wait));
                    return Reply.json(o);
                }
                break;
            }
        }
        ChatLine line = new ChatLine();
        line.UserID = u.ID;
        line.ChatMessageID = m.ID;
        line.Time = now;
        g.Chat.add(line);
        o = result("OK", "پیام شما فرستاده شد.");
        o.addProperty("WaitTime", String.valueOf(chatWaitMillis));
        return Reply.json(o);
    }

    /** A User whose Password field is the status: OK, BadEmailPassword, UserIsNotActive, EmailNotValidated. */
    private Reply login(Request r) {
        User u = user(r.p("txtEmail"));
        String password = r.param("txtPassword");
        if (u == null || password == null || !u.Password.equals(password)) {
            return Reply.json(emptyUser(0, "BadEmailPassword"));
        }
        if (!u.Active) {
            return Reply.json(emptyUser(0, "UserIsNotActive"));
        }
        if (!u.EmailValidated) {
            return Reply.json(emptyUser(0, "EmailNotValidated"));
        }
        String device = r.p("txtDeviceID");
        if (!device.isEmpty()) {
            u.DeviceID = device;
        }
        return Reply.json(userJson(u, "OK"));
    }

    /** The user (ID > 0, Password empty), or ID -1 for a wrong password, ID 0 for an unknown email. */
    private Reply userInfo(Request r) {
        User u = user(r.p("txtEmail"));
        if (u == null) {
            return Reply.json(emptyUser(0, ""));
        }
        String password = r.param("txtPassword");
        if (password == null || !u.Password.equals(password)) {
            return Reply.json(emptyUser(-1, ""));
        }
        return Reply.json(userJson(u, ""));
    }

    private void mail(User u, String subject, String body, long now) {
        Mail m = new Mail();
        m.To = u.Email;
        m.Subject = subject;
        m.Body = body;
        m.Time = now;
        outbox.add(m);
    }

    private Reply sendPasswordResetEmail(Request r, long now) {
        User u = user(r.p("txtEmail"));
        if (u == null) {
            return Reply.json(result("UserNotFound", "کاربری با این ایمیل یافت نشد."));
        }
        if (!u.Active) {
            return Reply.json(result("UserNotActive", "این حساب کاربری غیرفعال است. لطفا با بخش پشتیبانی تماس بگیرید."));
        }
        mail(u, "تغییر کلمه عبور", "برای تعیین کلمه عبور تازه روی پیوند زیر بزنید.", now);
        return Reply.json(result("OK", "پیوند تغییر کلمه عبور به ایمیل شما فرستاده شد."));
    }

    private Reply sendValidationEmail(Request r, long now) {
        User u = user(r.p("txtEmail"));
        if (u == null) {
            return Reply.json(result("UserNotFound", "کاربری با این ایمیل یافت نشد."));
        }
        if (u.EmailValidated) {
            return Reply.json(result("UserIsActive", "ایمیل شما قبلا فعال شده است. می\u200cتوانید وارد شوید."));
        }
        mail(u, "فعال\u200cسازی حساب کاربری", "برای فعال\u200cسازی حساب خود روی پیوند زیر بزنید.", now);
        return Reply.json(result("OK", "ایمیل فعال\u200cسازی به " + u.Email + " فرستاده شد."));
    }

    private Reply changePassword(Request r) {
        User u = user(r.p("txtEmail"));
        String password = r.param("txtPassword");
        if (u == null || password == null || !u.Password.equals(password)) {
            return Reply.json(result("BadPassword", "کلمه عبور فعلی صحیح نیست."));
        }
        String newPassword = r.p("txtNewPassword");
        if (newPassword.length() < 7 || newPassword.length() > 20) {
            return Reply.json(result("InvalidPassword", Farsi.digits("کلمه عبور تازه باید بین 7 تا 20 حرف باشد.")));
        }
        u.Password = newPassword;
        return Reply.json(result("OK", "کلمه عبور شما تغییر کرد."));
    }

    private Reply sendContactMessage(Request r, long now) {
        String title = r.p("txtTitle");
        String details = r.p("txtDetails");
        String email = r.p("txtEmail");
        if (title.isEmpty()) {
            return Reply.json(result("EmptyTitle", "ورود عنوان الزامی است."));
        }
        if (details.isEmpty()) {
            return Reply.json(result("EmptyDetails", "ورود متن پیام الزامی است."));
        }
        if (!EMAIL.matcher(email).matches()) {
            return Reply.json(result("InvalidEmail", "آدرس ایمیل صحیح نیست."));
        }
        ContactMessage m = new ContactMessage();
        m.Title = title;
        m.Details = details;
        m.Code = r.p("txtCode");
        m.Email = email;
        m.Time = now;
        contactMessages.add(m);
        return Reply.json(result("OK", Farsi.digits("پیام شما با شماره پیگیری " + contactMessages.size()
                + " دریافت شد. با سپاس از تماس شما.")));
    }

    private Reply registerBazaarPurchase(Request r, long now) {
        User u = auth(r);
        JsonObject o;
        PurchaseItem item = item(r.intParam("txtPurchaseItemID", 0));
        if (u == null) {
            o = result("BadEmailPassword", "ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید.");
        } else if (item == null || !item.Visible) {
            o = result("ItemNotFound", "کالای مورد نظر یافت نشد.");
        } else if (item.BazaarID.isEmpty()) {
            o = result("NotBazaarItem", "این کالا از طریق کافه\u200cبازار فروخته نمی\u200cشود.");
        } else {
            Transaction t = new Transaction();
            t.ID = nextTransactionId++;
            t.UserID = u.ID;
            t.ItemID = item.ID;
            t.Time = now;
            transactions.add(t);
            o = result("OK", "");
            o.addProperty("BazaarTransactionID", t.ID);
            return Reply.json(o);
        }
        o.addProperty("BazaarTransactionID", -1);
        return Reply.json(o);
    }

    private Reply finishBazaarPurchase(Request r) {
        User u = auth(r);
        if (u == null) {
            return Reply.json(result("BadEmailPassword", "ایمیل یا کلمه عبور صحیح نیست. لطفا مجددا وارد شوید."));
        }
        int id = r.intParam("txtBazaarTransactionID", 0);
        Transaction t = null;
        for (Transaction x : transactions) {
            if (x.ID == id) {
                t = x;
            }
        }
        if (t == null || t.UserID != u.ID) {
            return Reply.json(result("TransactionNotFound", "خرید مورد نظر یافت نشد."));
        }
        PurchaseItem item = item(t.ItemID);
        String sku = r.p("txtSku");
        if (!sku.isEmpty() && !sku.equals(item.BazaarID)) {
            return Reply.json(result("SkuMismatch", "کالای پرداخت شده با کالای ثبت شده یکی نیست."));
        }
        if (t.Completed) {
            return Reply.json(result("AlreadyDone", "این خرید قبلا تکمیل شده است."));
        }
        t.Completed = true;
        t.Sku = sku;
        t.OrderID = r.p("txtOrderID");
        t.PurchaseToken = r.p("txtPurchaseToken");
        u.Gilip += item.Gilip;
        return Reply.json(result("OK", Farsi.digits("خرید شما تکمیل شد و " + item.Gilip
                + " بلیت به حساب شما افزوده شد. تعداد بلیت\u200cهای شما: " + u.Gilip)));
    }

    private Reply userNotification(Request r) {
        User u = auth(r);
        UserNotification n = u == null ? new UserNotification() : u.Notification;
        return Reply.json(Reply.GSON.toJsonTree(n));
    }

    /** Mobile/AddEditUser.aspx: registers (hdnUserID 0) or updates a user; answers "OK" or the reason as text. */
    synchronized Reply addEditUser(Request r) {
        long now = System.currentTimeMillis();
        int id = r.intParam("hdnUserID", 0);
        String firstName = r.p("txtFirstName");
        String lastName = r.p("txtLastName");
        String email = r.p("txtEmail");
        String userName = r.p("txtUserName");
        String password = r.p("txtPassword");
        String mobile = r.p("txtMobile");
        int gender = r.intParam("radGender", -1);
        int stateId = r.intParam("txtState", 0);
        int cityId = r.intParam("txtCity", 0);
        String address = r.p("txtAddress");
        String image = r.p("hdnImageFileName");

        if (firstName.isEmpty()) {
            return Reply.text("ورود نام الزامی است.");
        }
        if (lastName.isEmpty()) {
            return Reply.text("ورود نام خانوادگی الزامی است.");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.text("شماره همراه صحیح نیست.");
        }
        if (gender != 0 && gender != 1) {
            return Reply.text("انتخاب جنسیت الزامی است.");
        }
        boolean stateKnown = false;
        for (IranState s : states) {
            stateKnown |= s.ID == stateId;
        }
        if (!stateKnown) {
            return Reply.text("انتخاب استان الزامی است.");
        }
        if (cityId > 0) {
            boolean cityInState = false;
            for (City c : cities) {
                cityInState |= c.ID == cityId && c.StateID == stateId;
            }
            if (!cityInState) {
                return Reply.text("شهر انتخاب شده در این استان نیست.");
            }
        } else {
            cityId = 0;
        }
        if (!image.isEmpty() && !uploads.containsKey(image)) {
            return Reply.text("تصویر فرستاده شده یافت نشد.");
        }

        User u;
        if (id > 0) {
            u = userById(id);
            if (u == null || !u.Email.equalsIgnoreCase(email) || !u.Password.equals(password)) {
                return Reply.text("اطلاعات کاربری شما معتبر نیست. لطفا از منو خارج شده و مجددا وارد شوید.");
            }
        } else {
            if (email.isEmpty()) {
                return Reply.text("ورود ایمیل الزامی است.");
            }
            if (!EMAIL.matcher(email).matches()) {
                return Reply.text("آدرس ایمیل صحیح نیست.");
            }
            if (user(email) != null) {
                return Reply.text("این ایمیل قبلا ثبت شده است.");
            }
            if (userName.length() < 3) {
                return Reply.text(Farsi.digits("نام کاربری باید بیشتر از 2 حرف باشد."));
            }
            for (User other : users) {
                if (other.UserName.equalsIgnoreCase(userName)) {
                    return Reply.text("این نام کاربری قبلا ثبت شده است.");
                }
            }
            if (password.length() < 7 || password.length() > 20) {
                return Reply.text(Farsi.digits("کلمه عبور باید بین 7 تا 20 حرف باشد."));
            }
            u = new User();
            u.ID = nextUserId++;
            u.Email = email;
            u.UserName = userName;
            u.Password = password;
            u.Active = true;
            u.EmailValidated = false;
            u.Gilip = newUserGilip;
            u.DeviceID = r.p("qsDeviceID");
            users.add(u);
            mail(u, "فعال\u200cسازی حساب کاربری", "به فروشگاه خوش آمدید. برای فعال\u200cسازی حساب خود روی پیوند زیر بزنید.", now);
        }
        u.FirstName = firstName;
        u.LastName = lastName;
        u.Mobile = mobile;
        u.Gender = gender == 1 ? "Male" : "Female";
        u.State = stateId;
        u.City = cityId;
        u.Address = address;
        if (!image.isEmpty()) {
            u.Image = image;
        }
        return Reply.text("OK");
    }

    /** General/FileUpload.ashx: stores the posted image; {"error":"","FileName":name} or an error code. */
    synchronized Reply upload(Request r) {
        Request.Part part = r.files.get("fuImage1");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        JsonObject o = new JsonObject();
        if (part == null || part.data.length == 0) {
            o.addProperty("error", "NoFile");
            o.addProperty("FileName", "");
            return Reply.json(o);
        }
        if (part.data.length > maxUploadBytes) {
            o.addProperty("error", "BigFileSize");
            o.addProperty("FileName", "");
            return Reply.json(o);
        }
        String ext = "jpg";
        int dot = part.fileName.lastIndexOf('.');
        if (dot >= 0 && dot < part.fileName.length() - 1) {
            ext = part.fileName.substring(dot + 1).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        }
        Upload up = new Upload();
        up.Name = "UserImage" + (nextUploadId++) + "-" + token(3) + "." + ext;
        up.ContentType = part.contentType.startsWith("image/") ? part.contentType
                : ext.equals("png") ? "image/png" : "image/jpeg";
        up.Data = part.data;
        up.Time = System.currentTimeMillis();
        uploads.put(up.Name, up);
        o.addProperty("error", "");
        o.addProperty("FileName", up.Name);
        return Reply.json(o);
    }

    private boolean knownImage(String name) {
        for (PurchaseItem i : items) {
            for (String s : i.ImageList) {
                if (name.equals(s)) {
                    return true;
                }
            }
        }
        for (Game g : games) {
            for (String s : g.ImageList) {
                if (name.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** General/ReadAttachment.aspx?qsUniqueString=NAME[&qsMaxWidth=W&qsMaxHeight=H][&qsDoCount=1] */
    synchronized Reply attachment(Request r) {
        String name = r.p("qsUniqueString");
        if (name.equals(APK_NAME)) {
            return Reply.bytes("application/vnd.android.package-archive", Media.placeholderApk(info.AppVersionText))
                    .header("Content-Disposition", "attachment; filename=\"SampleMarket-" + info.AppVersionText + ".apk\"");
        }
        Upload up = uploads.get(name);
        if (up != null) {
            return Reply.bytes(up.ContentType, up.Data);
        }
        if (name.isEmpty() || !knownImage(name)) {
            return new Reply(404, "text/plain; charset=utf-8", ("no attachment named " + name).getBytes(StandardCharsets.UTF_8));
        }
        double scale = 1;
        int maxW = r.intParam("qsMaxWidth", 0);
        int maxH = r.intParam("qsMaxHeight", 0);
        if (maxW > 0) {
            scale = Math.min(scale, maxW / 320d);
        }
        if (maxH > 0) {
            scale = Math.min(scale, maxH / 240d);
        }
        int w = Math.max(1, (int) Math.round(320 * scale));
        int h = Math.max(1, (int) Math.round(240 * scale));
        return Reply.bytes("image/png", Media.placeholderPng(name, w, h));
    }

    /** MobileHelp, MobileAboutUs, MobileAgreement, MobileGameHelp: the seed's page, its title as the app expects. */
    synchronized Reply page(String name) {
        for (Map.Entry<String, Page> e : pages.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                Page p = e.getValue();
                return Reply.html(200, Media.page(p.Title, "<h1>" + Media.escape(p.Title) + "</h1>\n" + p.Body));
            }
        }
        return notFound();
    }

    static Reply notFound() {
        return Reply.html(404, Media.page("یافت نشد", "<h1>صفحه مورد نظر یافت نشد</h1>"));
    }

    /** MobilePayment/ITEMID?qsEmail=...: the item's payment page. */
    synchronized Reply payment(Request r, String rest) {
        String[] parts = rest.split("/");
        int itemId;
        try {
            itemId = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return notFound();
        }
        PurchaseItem item = item(itemId);
        if (item == null || !item.Visible) {
            return notFound();
        }
        String email = r.p("qsEmail");
        User u = user(email);
        String body = "<h1>" + Media.escape(item.Title) + "</h1>"
                + "<div class=\"box\"><p>" + Media.escape(item.Description) + "</p>"
                + "<p>" + Farsi.digits(item.Gilip + " بلیت") + "</p>"
                + "<p>مبلغ قابل پرداخت: " + Media.escape(item.PriceTitle) + " تومان</p></div>"
                + (u == null
                ? "<p>برای پرداخت ابتدا در برنامه وارد شوید.</p>"
                : "<p>خریدار: " + Media.escape(u.Email) + "</p>");
        return Reply.html(200, Media.page("پرداخت اینترنتی - " + item.Title, body));
    }
}
