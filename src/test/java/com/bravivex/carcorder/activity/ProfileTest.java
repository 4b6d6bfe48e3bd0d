/*
 * Robolectric tests that drive the app from MainActivity's feed into another user's home page, the
 * signed-in user's own home page, the following and fans lists and the image preview, with every
 * reply served by the in-process Backend. Each test seeds users, posts and follows through Backend
 * and starts screens by tapping views. It reads each started intent with next, builds the screen
 * it names with open, and wraps every check that depends on a backend reply in until with a label.
 * Native graphics mode is set on the class so that drawing into a Bitmap gives real pixels, which
 * the divider check reads.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.feed;
import static com.bravivex.carcorder.TestSupport.item;
import static com.bravivex.carcorder.TestSupport.text;
import static com.bravivex.carcorder.TestSupport.until;
import static com.bravivex.carcorder.activity.AccountTest.next;
import static com.bravivex.carcorder.activity.AccountTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.adapter.PhotoPagerAdapter;
import com.bravivex.carcorder.nine.MyNineGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

/** Home pages, the following and fans lists and the image preview, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Runs before every test, starting Backend ahead of TestSupport.newStart; each test then seeds
     * its own users under its own phone numbers (301-303, 311-313, 321), so no test depends on
     * another's data.
     */
    @Before
    public void startBackend() {
        Backend.start();
        TestSupport.newStart();
    }

    /** Opens the main screen and taps the avatar of the newest post in the feed. */
    private static Intent tapNewestAvatar() {
        // Builds a new MainActivity on every call, so the feed shows whatever was seeded before
        // the call, and row 0 is taken as the newest post. Which screen the returned intent names
        // depends on that post's author: HomePageActivity for another user, MyHomePageActivity
        // when the signed-in user wrote it, as the two tests show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        // The feed fills asynchronously, and row 0 is clicked next, so this waits for at least one
        // row.
        until("the feed", () -> list.getAdapter().getItemCount() > 0);
        item(list, 0).findViewById(R.id.cv_imager).performClick();
        return next(main);
    }

    @Test
    public void aUsersHomePageShowsTheirZoneAndPostsAndTogglesTheFollow() {
        // Seeds the author with two posts and one existing fan, so the page starts at 2 posts and
        // 1 fan; following then raises the fan count to 2 and unfollowing returns it to 1.
        Backend.User author = Backend.addUser("13800000301", "author301", "secret301");
        Backend.Post old = Backend.addPost(author, "Old road", "old301.png");
        Backend.addPost(author, "Coast", "coast301.mp4");
        Backend.addUser("13800000303", "fan303", "secret303").following.add(author.id);
        // Nobody is signed in yet, so this first visit checks the guest behaviour.
        HomePageActivity guest = open(tapNewestAvatar(), HomePageActivity.class);
        until("the zone", () -> "1".equals(text(guest, R.id.fensi)));
        // As a guest, the follow button starts CodeLoginActivity instead of following.
        guest.findViewById(R.id.lin_guanzhu).performClick();
        assertEquals(CodeLoginActivity.class.getName(), next(guest).getComponent().getClassName());
        guest.findViewById(R.id.fan_lin).performClick();
        FanActivity guestFans = open(next(guest), FanActivity.class);
        RecyclerView fanRows = guestFans.findViewById(R.id.recyclerView);
        until("the fans", () -> fanRows.getAdapter().getItemCount() == 1);
        // The follow button inside the fans list behaves differently for a guest: it opens no
        // login screen and only shows this toast.
        item(fanRows, 0).findViewById(R.id.guanzhu).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Signs in with a number no test seeded; the user record is then fetched from Backend by
        // that phone, so its following set can be checked.
        LoginTest.signIn("13800000302");
        Backend.User me = Backend.userByPhone("13800000302");
        // A new HomePageActivity, now signed in, loads the same author's page again.
        HomePageActivity home = open(tapNewestAvatar(), HomePageActivity.class);
        assertEquals("author301", text(home, R.id.title));
        RecyclerView posts = home.findViewById(R.id.recyclerView);
        until("the posts", () -> posts.getAdapter().getItemCount() == 2);
        // Posts are listed newest first: Coast was added after Old road, so Coast is row 0 and Old
        // road is row 1, which the detail check at the end relies on.
        assertEquals("Coast", text(item(posts, 0), R.id.title));
        assertEquals("2", text(home, R.id.news_num));
        // The user is not following yet, so the cancel button is hidden until the follow succeeds.
        assertEquals(View.GONE, home.findViewById(R.id.guanzhu_cancle).getVisibility());
        home.findViewById(R.id.lin_guanzhu).performClick();
        // Waiting on the fan count covers the round trip; the backend set and the button swap are
        // checked only after it.
        until("the follow", () -> "2".equals(text(home, R.id.fensi)));
        assertTrue(me.following.contains(author.id));
        assertEquals(View.VISIBLE, home.findViewById(R.id.guanzhu_cancle).getVisibility());
        home.findViewById(R.id.guanzhu_cancle).performClick();
        until("the unfollow", () -> "1".equals(text(home, R.id.fensi)));
        assertFalse(me.following.contains(author.id));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_guanzhu).getVisibility());

        // Row 1 is the older post, so its id must be the one passed in the detail intent's id
        // extra.
        item(posts, 1).performClick();
        Intent detail = next(home);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(old.id, detail.getStringExtra("id"));
    }

    @Test
    public void myHomePageShowsMyPostsAndItsListsToggleFollows() {
        // The signed-in user follows friend312 and is followed by fan313, so both counts are 1.
        // Their only post is the newest in the feed, so the avatar opens MyHomePageActivity.
        LoginTest.signIn("13800000311");
        Backend.User me = Backend.userByPhone("13800000311");
        Backend.User friend = Backend.addUser("13800000312", "friend312", "secret312");
        Backend.User fan = Backend.addUser("13800000313", "fan313", "secret313");
        me.following.add(friend.id);
        fan.following.add(me.id);
        Backend.addPost(me, "My trip", "trip311.png");
        MyHomePageActivity mine = open(tapNewestAvatar(), MyHomePageActivity.class);
        // Only news_num is waited on, so the title and the two counts asserted right after are
        // expected to be filled by the same load. The title is the phone number, which is this
        // user's name.
        until("the zone", () -> "1".equals(text(mine, R.id.news_num)));
        assertEquals("13800000311", text(mine, R.id.title));
        assertEquals("1", text(mine, R.id.guanzhu));
        assertEquals("1", text(mine, R.id.fensi));
        RecyclerView posts = mine.findViewById(R.id.recyclerView);
        until("the posts", () -> posts.getAdapter().getItemCount() == 1);
        assertEquals("My trip", text(item(posts, 0), R.id.title));

        // The following list shows friend312 as already followed; tapping that button unfollows,
        // the row leaves the list (1 to 0), and Backend's set loses the id.
        mine.findViewById(R.id.guanzhu_lin).performClick();
        AttentionActivity following = open(next(mine), AttentionActivity.class);
        RecyclerView rows = following.findViewById(R.id.recyclerView);
        until("the following", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("friend312", text(item(rows, 0), R.id.name));
        assertEquals("已关注", text(item(rows, 0), R.id.guanzhu));
        item(rows, 0).findViewById(R.id.guanzhu).performClick();
        until("the unfollow", () -> rows.getAdapter().getItemCount() == 0);
        assertFalse(me.following.contains(friend.id));

        // The fans list shows fan313 with the plain follow label, because this user does not
        // follow them back.
        mine.findViewById(R.id.fan_lin).performClick();
        FanActivity fans = open(next(mine), FanActivity.class);
        RecyclerView fanRows = fans.findViewById(R.id.recyclerView);
        until("the fans", () -> fanRows.getAdapter().getItemCount() == 1);
        assertEquals("fan313", text(item(fanRows, 0), R.id.name));
        assertEquals("关注", text(item(fanRows, 0), R.id.guanzhu));
        // the row's divider fills the gap below it
        Bitmap shot = Bitmap.createBitmap(fanRows.getWidth(), fanRows.getHeight(), Bitmap.Config.ARGB_8888);
        // Samples the middle column 5 px below the first row's bottom and expects the f6 colour
        // there; this needs the list laid out with a non-zero size and the class's native graphics
        // mode.
        fanRows.draw(new Canvas(shot));
        assertEquals(fans.getColor(R.color.f6), shot.getPixel(fanRows.getWidth() / 2, fanRows.getChildAt(0).getBottom() + 5));
        // Following back swaps the label to the followed text and adds fan313's id to this user's
        // following set.
        item(fanRows, 0).findViewById(R.id.guanzhu).performClick();
        until("the follow back", () -> "已关注".equals(text(item(fanRows, 0), R.id.guanzhu)));
        assertTrue(me.following.contains(fan.id));
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG; the quality argument has no effect on
     * this lossless format. The three sizes used below give three different byte arrays, because
     * the size is written into the file, so the saved file matches the third picture alone.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Collects each child's enabled flag in order. The preview enables the dot of the page on
     * show, so page 1 of 3 gives false, true, false.
     */
    private static List<Boolean> dots(LinearLayout row) {
        List<Boolean> enabled = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            enabled.add(row.getChildAt(i).isEnabled());
        }
        return enabled;
    }

    @Test
    public void theImagePreviewPagesThroughAPostsPicturesAndSavesOne() throws Exception {
        Backend.User author = Backend.addUser("13800000321", "author321", "secret321");
        byte[] third = png(60, 30);
        // Creates one post with three files and keeps the third file's bytes, to compare them with
        // what the save writes.
        Backend.addPost(author, "Three views", Backend.addFile(author, "view321a.png", png(30, 30)),
                Backend.addFile(author, "view321b.png", png(40, 30)), Backend.addFile(author, "view321c.png", third));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        until("the feed", () -> list.getAdapter().getItemCount() > 0);
        MyNineGridLayout grid = item(list, 0).findViewById(R.id.mynine);
        // Tapping the second picture (index 1) opens the preview on page 1, so only the middle dot
        // is enabled.
        grid.getChildAt(1).performClick();
        ImagePreviewActivity preview = open(next(main), ImagePreviewActivity.class);
        LinearLayout dots = preview.findViewById(R.id.main_linear);
        assertEquals(Arrays.asList(false, true, false), dots(dots));
        ViewPager pager = preview.findViewById(R.id.imageBrowseViewPager);
        // Paging to 2 moves the enabled dot to the last one.
        pager.setCurrentItem(2);
        assertEquals(Arrays.asList(false, false, true), dots(dots));

        // Advances the main looper's clock by 100 ms, so tasks posted there with a delay run
        // before the view of the current page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getCurrentView gives the PhotoView of the page on show; its picture loads
        // asynchronously, so the save is started only once it has a drawable.
        PhotoView photo = ((PhotoPagerAdapter) pager.getAdapter()).getCurrentView();
        until("the picture", () -> photo.getDrawable() != null);

        // Registers the binder of a DownloadServise built here under that component, so a
        // bindService to it, which the save goes through, receives this instance's binder.
        DownloadServise service = Robolectric.buildService(DownloadServise.class).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(preview, DownloadServise.class), service.onBind(null));
        // The long press opens a dialog whose takephoto button starts the save; the toast only
        // says the file joined the download list.
        photo.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        // The file is written into MediaUtils.picDir under the picture's stored name. The test
        // waits for the full length before comparing, so it never reads a half-written file.
        File saved = new File(MediaUtils.picDir, "view321c.png");
        until("the saved picture", () -> saved.length() == third.length);
        assertArrayEquals(third, Files.readAllBytes(saved.toPath()));
    }
}
