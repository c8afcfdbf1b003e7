package com.norvivia.app.aquamou.Timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivia.app.aquamou.AccountManager.AccountTest;
import com.norvivia.app.aquamou.AccountManager.LoginActivity;
import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Notifications.NotificationListActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelViewerActivity;
import com.norvivia.app.aquamou.Timeline.InputManager.NewStatusUpdateActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Item;
import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Objects.JCViewHolder;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Timeline;
import com.norvivia.app.aquamou.Timeline.Objects.ViewGenerator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

/**
 * The social timeline: a member of a channel writes a post from the blog page's "new post" item and reads it
 * back on the blog page; comments on it and likes it.
 * Before each job the server holds what the member needs: an account with a profile photo (posting asks for
 * one first) and membership of another member's channel.
 */
public class FeedTest extends AppTest {

    /** A member stored on the server the way the sign-up form stores one; returns the member's id. */
    protected String member(String first, String phone) throws Exception {
        ask("schoolfunctions.php?newstudent=true", "firstname=" + first + "&lastname=Member&email=" + first
                + "@example.com&phone=" + phone + "&password=secret1");
        String found = ask("schoolfunctions.php?findstudent=true", "query=" + phone);
        return found.replaceFirst("^\\[\\{\"id\":\"([^\"]+)\".*$", "$1");
    }

    /**
     * Ada (logged in through the login form, with a profile photo) is a member of Ben's channel "Youth"; the
     * home screen is open on the blog page. Returns it.
     */
    /** Whether adaOnTheBlog stores a profile photo for Ada first. */
    boolean adaHasAPhoto = true;

    protected HomeActivity adaOnTheBlog(String... bensPosts) throws Exception {
        String ben = member("Ben", "08022222222");
        String ada = member("Ada", "08011111111");
        String created = ask("functions.php?newgroup=true", "myid=" + ben + "&name=Youth&public=true");
        String group = created.substring(created.indexOf('|') + 1);
        ask("functions.php?addmember=true", "groupid=" + group + "&userid=" + ada);
        for (String title : bensPosts)
            ask("functions.php?gallery=true", "myid=" + ben + "&name=" + title.replace(' ', '+') + "&data=Hello&draft=false");
        if (adaHasAPhoto) uploadPhoto(ada);
        LoginActivity login = AccountTest.logIn("08011111111", "secret1");
        long end = System.currentTimeMillis() + 5000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) idle(100);
        installDatabase();
        HomeActivity home = (HomeActivity) openNextStarted();
        assertTrue(waitUntil(() -> blogOf(home) != null, 10000));
        pass(500);
        return home;
    }

    /**
     * Runs the main looper for the given time with its clock moving on as a device's does, so that work posted
     * with a delay (the home screen loads its pages after a one-second timer) runs too.
     */
    protected static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Passes time (see pass) until the condition holds or the time runs out; says whether it held. */
    protected static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            pass(100);
        }
        return true;
    }

    /** The blog page of the home screen, once it is on screen. */
    static SingleSchoolHomeFragment blogOf(HomeActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof SingleSchoolHomeFragment && f.isResumed()) return (SingleSchoolHomeFragment) f;
        return null;
    }

    /** Writes a post on the blog page's "new post" path: pick the channel, fill the editor, save. */
    protected void post(HomeActivity home, String title, String text) throws Exception {
        assertTrue(waitUntil(write(home, title, text)::isFinishing, 5000));
    }

    /** The "new post" path up to the editor's save; returns the editor. */
    private NewStatusUpdateActivity write(HomeActivity home, String title, String text) throws Exception {
        shadowOf(home).clickMenuItem(R.id.newpost);
        ListView channels = waitForDialogList(5000);
        assertTrue(shownText(channels).contains("Youth"));
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        pass(300);
        NewStatusUpdateActivity editor = (NewStatusUpdateActivity) openNextStarted();
        ((EditText) editor.findViewById(R.id.title_edit)).setText(title);
        ((EditText) editor.findViewById(R.id.edit_md)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.save);
        return editor;
    }

    static ListView waitForDialogList(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                ListView list = dialog.isShowing() ? dialog.findViewById(R.id.listView4) : null;
                if (list != null && list.getChildCount() > 0) return list;
            }
            pass(100);
        }
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) shown.append(" [").append(shownText(dialog.getWindow().getDecorView()).trim()).append(']');
        throw new AssertionError("No list dialog shown; shown:" + shown);
    }

    /** The blog row that shows the post with the title. */
    static View rowOf(HomeActivity home, String title) {
        ListView list = blogOf(home).getView().findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shownText(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        return null;
    }

    @Test
    public void profilePhotoTakenBeforePostingIsNotAttachedToThePost() throws Exception {
        adaHasAPhoto = false;
        HomeActivity home = adaOnTheBlog();
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        NewStatusUpdateActivity editor = write(home, "Choir practice", "Saturday at four, all welcome.");
        pass(500);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // "add a profile picture": OK
        pass(500);
        pickPhoto(editor);
        assertTrue(waitUntil(editor::isFinishing, 10000));
        pass(1000);
        String feed = ask("timelinefunction2.php?loadposts=true", "myid=");
        assertTrue(feed, feed.contains("Choir practice") && feed.contains("\"attachments\":[]"));
    }

    @Test
    public void likeCountsOnThePostAndOnTheServer() throws Exception {
        HomeActivity home = adaOnTheBlog();
        post(home, "Choir practice", "Saturday at four, all welcome.");
        assertTrue(waitUntil(() -> rowOf(home, "Choir practice") != null, 5000));
        View row = rowOf(home, "Choir practice");
        TextView likes = row.findViewById(R.id.likes);
        assertEquals("0 likes", likes.getText().toString());
        row.findViewById(R.id.likelayout).performClick();
        assertEquals("1 like", likes.getText().toString());
        String postId = ask("timelinefunction2.php?loadposts=true", "myid=").replaceFirst("^.*?\"data\":\\[\\{\"id\":\"([^\"]+)\".*$", "$1");
        assertTrue(waitUntil(() -> {
            try {
                return ask("functions.php?getvideosocials=true", "postid=" + postId).contains("\"likes\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    @Config(qualifiers = "w360dp-h6000dp") // tall enough for every row on one screen
    public void eachPostShowsOnceOnTheBlog() throws Exception {
        HomeActivity home = adaOnTheBlog("Choir practice", "Bible study");
        View list = blogOf(home).getView().findViewById(R.id.listView);
        assertTrue(shownText(list), waitUntil(() -> shownText(list).contains("Bible study"), 5000));
        pass(2000);
        String shown = shownText(list);
        assertEquals(shown, 1, shown.split("Choir practice", -1).length - 1);
        assertEquals(shown, 1, shown.split("Bible study", -1).length - 1);
    }

    /**
     * The answer to the page asked for after the last post, held back on its way, comes after the first page
     * of the refresh that a new post makes, as on a slow network: it is no longer awaited, and older posts load.
     */
    @Test
    public void olderPostsLoadOnScrollingAfterARefresh() throws Exception {
        Relay relay = new Relay(global);
        try {
            relay.hold("10"); // the page after the seven posts, five a page: it comes back empty
            HomeActivity home = adaOnTheBlog("Post 1", "Post 2", "Post 3", "Post 4", "Post 5", "Post 6", "Post 7");
            ListView list = blogOf(home).getView().findViewById(R.id.listView);
            assertTrue(shownText(list), scrolledDownTo(list, "Post 1"));
            assertTrue(waitUntil(() -> relay.holds("10"), 5000));
            relay.hold("0"); // the refresh's first page
            post(home, "Post 8", "A new post refreshes the blog.");
            assertTrue(waitUntil(() -> relay.holds("0"), 5000));
            relay.letGo("0");
            relay.letGo("10"); // the list takes this answer after the first page and before it asks again
            assertTrue(shownText(list), waitUntil(() -> shownText(list).contains("Post 8"), 5000));
            assertTrue(shownText(list), scrolledDownTo(list, "Post 1"));
        } finally {
            relay.stop();
        }
    }

    /** A blog of exactly one page, read to its end, then a new post: the refresh's page lets the list ask again. */
    @Test
    public void oldestPostLoadsAgainAfterARefreshOfAOnePageBlog() throws Exception {
        HomeActivity home = adaOnTheBlog("Post 1", "Post 2", "Post 3", "Post 4", "Post 5");
        ListView list = blogOf(home).getView().findViewById(R.id.listView);
        assertTrue(shownText(list), scrolledDownTo(list, "Post 1"));
        pass(1000); // the empty page after the five posts
        post(home, "Post N", "A new post refreshes the blog.");
        assertTrue(shownText(list), waitUntil(() -> shownText(list).contains("Post N"), 5000));
        assertTrue(shownText(list), scrolledDownTo(list, "Post 1"));
    }

    /**
     * Stands between the app and its server (the one in-process or the one -Dapp.host names) and passes every
     * request on, but holds back the blog's next request for the page at a held position until it is let go.
     */
    static class Relay {
        private final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        /** For each held position: the request came, it may go on, its answer went back. */
        private final Map<String, CountDownLatch[]> held = new ConcurrentHashMap<>();

        Relay(Global global) throws Exception {
            String server = global.getConnectionIPAddress();
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", ex -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                Matcher page = Pattern.compile("(^|&)position=(\\d+)(&|$)").matcher(new String(body, StandardCharsets.UTF_8));
                CountDownLatch[] hold = ex.getRequestURI().toString().contains("loadposts") && page.find()
                        ? held.get(page.group(2)) : null;
                if (hold != null) {
                    hold[0].countDown();
                    try {
                        hold[1].await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                HttpURLConnection c = (HttpURLConnection) new URL(server + ex.getRequestURI()).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null) c.setRequestProperty("Content-Type", type);
                if (body.length > 0) {
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                byte[] answer = in == null ? new byte[0] : in.readAllBytes();
                ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
                if (hold != null) hold[2].countDown();
            });
            http.start();
            global.updateConnectionIPAddress("http://127.0.0.1:" + http.getAddress().getPort());
        }

        void hold(String position) {
            held.put(position, new CountDownLatch[] {new CountDownLatch(1), new CountDownLatch(1), new CountDownLatch(1)});
        }

        boolean holds(String position) {
            return held.containsKey(position) && held.get(position)[0].getCount() == 0;
        }

        /**
         * Lets the held request go and waits, without running the main looper, until the app has handed its
         * answer to the main looper; answers let go one after the other are thus taken in that order.
         */
        void letGo(String position) throws InterruptedException {
            int queued = queued();
            CountDownLatch[] hold = held.remove(position);
            hold[1].countDown();
            hold[2].await(5, TimeUnit.SECONDS);
            long end = System.currentTimeMillis() + 5000;
            while (queued() <= queued && System.currentTimeMillis() < end) Thread.sleep(10);
        }

        private static int queued() {
            return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
        }

        void stop() {
            for (CountDownLatch[] hold : held.values()) hold[1].countDown();
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    /** Scrolls the list to its end, as a member does, until a row shows the text; says whether one did. */
    private static boolean scrolledDownTo(ListView list, String text) {
        for (int i = 0; i < 20 && !shownText(list).contains(text); i++) {
            list.setSelection(list.getCount() - 1);
            pass(300);
        }
        return shownText(list).contains(text);
    }

    /** A row shows the parts of its own section only: departments show their tiles, news no events. */
    @Test
    public void blogRowShowsItsOwnSectionOnly() throws Exception {
        String ben = member("Ben", "08022222222");
        String created = ask("functions.php?newgroup=true", "myid=" + ben + "&name=Youth&public=true");
        String group = created.substring(created.indexOf('|') + 1);
        ask("functions.php?newevent=true", "groupid=" + group + "&event=Youth+camp&date=2030-1-5+9:00:00&description=Tents");
        ask("functions.php?gallery=true", "myid=" + ben + "&name=Choir+practice&data=Hello&draft=false");
        JSONArray feed = new JSONArray(ask("timelinefunction2.php?loadposts=true", "myid=" + ben + "&events=true"));
        ManagedActivity activity = open(ManagedActivity.class, new Intent());
        ViewGenerator generator = new ViewGenerator(activity);
        View row = activity.getLayoutInflater().inflate(generator.getLayout(null), null);
        activity.setContentView(row);
        generator.getView(new Timeline(new JSONObject("{\"title\":\"Departments\",\"type\":\"departments\","
                + "\"data\":[{\"id\":\"1\",\"name\":\"Music\"}],\"id\":\"\"}")), row, null);
        idle(300);
        assertTrue(shownText(row), shownText(row).contains("Music"));
        generator.getView(new Timeline(feed.getJSONObject(0)), row, null);
        idle(300);
        assertTrue(shownText(row), shownText(row).contains("Youth camp"));
        generator.getView(new Timeline((News) new Timeline(feed.getJSONObject(1)).getDataArray().get(0)), row, null);
        idle(300);
        assertTrue(shownText(row), shownText(row).contains("Choir practice"));
        assertFalse(shownText(row), shownText(row).contains("Youth camp"));
    }

    /** A comment row: its like count follows a like and an unlike, its options open, an advert's button acts. */
    @Test
    public void commentRowCountsLikesOpensItsOptionsAndActsOnItsAdvert() throws Exception {
        ManagedActivity activity = open(ManagedActivity.class, new Intent());
        View row = activity.getLayoutInflater().inflate(R.layout.blue_utem_new, null);
        activity.setContentView(row);
        CommentViewGenerator generator = new CommentViewGenerator(activity, false, true, new Post(), new JCViewHolder(), new ArrayList<>(), null);
        String comment = "{\"content\":\"U2VlIHlvdSB0aGVyZQ==\",\"time\":\"2026-12-16 10:00:00\",\"subcommentlikes\":\"0\"";
        generator.setUp(new Comment(new JSONObject(comment + "}")), row, 0);
        idle(300);
        assertTrue(row.findViewById(R.id.likelayout).getGlobalVisibleRect(new Rect())); // below the text, not cut off
        TextView likes = row.findViewById(R.id.likes);
        row.findViewById(R.id.likelayout).performClick();
        assertEquals("1 Like", likes.getText().toString().trim());
        row.findViewById(R.id.likelayout).performClick();
        assertEquals("0 Likes", likes.getText().toString().trim());
        assertTrue(row.findViewById(R.id.imageView3).isShown()); // the options button of a comment without a file
        row.findViewById(R.id.imageView3).performClick();
        pass(300);
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Copy Comment"));

        generator.setUp(new Comment(new JSONObject(comment + ",\"calltoaction\":\"Call\",\"action\":\"08012345678\",\"postid\":\"1\"}")), row, 0);
        row.findViewById(R.id.advertBtn).performClick();
        pass(300);
        assertTrue(ShadowDialog.getShownDialogs().stream() // the advert's "Call" asks to call its number
                .anyMatch(d -> shownText(d.getWindow().getDecorView()).contains("call 08012345678")));
    }

    @Test
    public void notificationListShowsAnotherMembersReaction() throws Exception {
        String ada = member("Ada", "08011111111");
        String ben = member("Ben", "08022222222");
        String posted = ask("functions.php?gallery=true", "myid=" + ada + "&name=Choir+practice&data=Saturday&draft=false");
        ask("functions.php?like=true&degree=0", "myid=" + ben + "&postid=" + posted.substring(posted.indexOf('|') + 1));
        LoginActivity login = AccountTest.logIn("08011111111", "secret1");
        assertTrue(waitUntil(login::isFinishing, 5000));
        NotificationListActivity list = open(NotificationListActivity.class, new Intent());
        View shown = list.getWindow().getDecorView();
        assertTrue(shownText(shown), waitUntil(() -> shownText(shown).contains("reacted to your post"), 5000));
        assertTrue(shownText(shown).contains("Member Ben"));
    }

    /** Stores a profile photo for the member, as the profile page's upload does. */
    private void uploadPhoto(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(global.getConnectionIPAddress()
                + "/functions/mycampus/functions.php?uploadprofile=true").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n" + id + "\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"Image\"; filename=\"me.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).length() > 0);
        }
    }

    @Test
    public void savedPhotoIsWrittenToTheDevice() throws Exception {
        File picture = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The gallery as a post's picture opens it (PostOptions.openGallery).
        Intent intent = new Intent(global, NewGalleryActivity.class)
                .putExtra("data", Item.toString(List.of(new Item("photo", picture.getAbsolutePath(), true))));
        NewGalleryActivity gallery = open(NewGalleryActivity.class, intent);
        gallery.findViewById(R.id.morebutton).performClick();
        MemberTest.tap(MemberTest.dialogShowing("Save Photo", 3000).getWindow().getDecorView(), "Save Photo");
        long end = System.currentTimeMillis() + 5000;
        while (!"Photo saved to device".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) idle(100);
        File[] saved = new File(Environment.getExternalStorageDirectory(), global.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()) != null && saved[0].length() > 0);
    }

    /** A lesson whose title has an apostrophe shows it as written when opened again, from the offline copy. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi") // a phone's screen: the channel's pages sit below its header
    public void lessonOpenedAgainShowsItsApostropheOnce() throws Exception {
        String ben = member("Ben", "08022222222");
        String ada = member("Ada", "08011111111");
        String created = ask("functions.php?newgroup=true", "myid=" + ben + "&name=Youth&public=true");
        String group = created.substring(created.indexOf('|') + 1);
        ask("functions.php?updatechanneltype=true", "groupid=" + group + "&type=ACADEMIC");
        ask("functions.php?addtab=true", "groupid=" + group + "&name=Lessons");
        String tab = ask("functions.php?groupcurriculum=true", "groupid=" + group).replaceFirst("^\\[\\{\"id\":\"([^\"]+)\".*$", "$1");
        ask("functions.php?addmember=true", "groupid=" + group + "&userid=" + ada);
        ask("functions.php?gallery=true", "myid=" + ben + "&groupid=" + group + "&tab=" + tab
                + "&type=Note&name=Ben%27s+party&data=Saturday+at+four");
        assertTrue(waitUntil(AccountTest.logIn("08011111111", "secret1")::isFinishing, 5000));
        View channels = open(SchoolGroupsActivityViewer.class, new Intent()).findViewById(R.id.recycler3);
        assertTrue(waitForText(channels, "Youth", 10_000));
        MemberTest.tap(channels, "Youth");
        idle(1000);
        ChannelViewerActivity channel = (ChannelViewerActivity) openNextStarted();
        assertTrue(shownText(channel.viewPager), waitForText(channel.viewPager, "Ben's party", 10_000));
        for (int time = 0; time < 2; time++) { // the second time the lesson opens from the copy kept the first time
            MemberTest.tap(channel.viewPager, "Ben's party");
            idle(1000);
            SimpleCommentViewActivity post = (SimpleCommentViewActivity) openNextStarted();
            View shown = post.getWindow().getDecorView();
            assertTrue(shownText(shown), waitForText(shown, "Saturday at four", 10_000));
            assertTrue(shownText(shown), shownText(shown).contains("Ben's party"));
            assertFalse(shownText(shown), shownText(shown).contains("Ben''s"));
            post.finish();
            idle(1000);
        }
    }
}
