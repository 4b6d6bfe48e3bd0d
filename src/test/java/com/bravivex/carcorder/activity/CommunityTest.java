/*
 * Drives the community feed and the post detail through Robolectric against Backend, whose users,
 * posts, comments and files each test sets up and then checks after the UI has acted. Each test
 * starts Backend and TestSupport, and tests that need a user call LoginTest.signIn before building
 * a MainActivity. The feed's RecyclerView is reached through feed, and openPost taps a row, then
 * opens the detail that the tap started through AccountTest's next and open. pull and row advance
 * the main looper's clock so that scheduled UI work has run before the next check.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.nine.MyNineGridLayout;
import com.bravivex.carcorder.videoplayer.SampleCoverVideo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;

/** The community jobs from the feed and the post detail, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Before
    public void startBackend() {
        Backend.start();
        TestSupport.newStart();
    }

    @Test
    public void theFeedShowsTenPostsAPageRefreshesAndLoadsMore() {
        // Eleven posts with two images each, then one video post. The newest post comes first, so
        // item 0 is the video post 12 and item 1 is post 11.
        Backend.User author = Backend.addUser("13800000101", "author101", "secret101");
        for (int i = 1; i <= 11; i++) {
            Backend.addPost(author, "post " + i, "p" + i + "a.png", "p" + i + "b.png");
        }
        Backend.addPost(author, "post 12", "clip12.mp4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        until("the first page", () -> list.getAdapter().getItemCount() == 10);
        View video = item(list, 0);
        assertEquals("post 12", text(video, R.id.title));
        SampleCoverVideo player = video.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.mynine).getVisibility());
        // Pressing play makes this player the listener of GSYVideoManager.
        player.getStartButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(player, GSYVideoManager.instance().listener());
        View images = item(list, 1);
        assertEquals("post 11", text(images, R.id.title));
        assertEquals(View.GONE, images.findViewById(R.id.video_view).getVisibility());
        assertEquals(2, ((MyNineGridLayout) images.findViewById(R.id.mynine)).getChildCount());

        SmartRefreshLayout refresh = feed(main).findViewById(R.id.swipe);
        int total = Backend.posts().size();
        // A failed load-more leaves its page to the next one.
        Backend.failNext();
        pull(refresh::autoLoadMore);
        until("the failure", () -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        pull(refresh::autoLoadMore);
        until("the second page", () -> list.getAdapter().getItemCount() == Math.min(20, total));
        assertEquals("post 2", text(item(list, 10), R.id.title));
        Backend.addPost(author, "post 13", "p13.png");
        // A refresh replaces the list with a first page of 10 again, with the new post 13 on top.
        pull(refresh::autoRefresh);
        until("the refreshed first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("post 13", text(item(list, 0), R.id.title));
    }

    /** Opens the post at this position of the feed as a tap does, and waits for its detail. */
    static ArticleDetailActivity openPost(MainActivity main, int position) {
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        // Waits until the feed holds more rows than the position, so the tap lands on a bound row.
        until("the feed", () -> list.getAdapter().getItemCount() > position);
        item(list, position).performClick();
        ArticleDetailActivity detail = open(next(main), ArticleDetailActivity.class);
        // The detail counts as loaded once the author name is filled.
        until("the detail", () -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    /** The labels of the share dialog shown last. */
    static List<String> actions() {
        // Each label is read from a cell view built from the grid's adapter. Nothing needs to be
        // laid out.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(text(grid.getAdapter().getView(i, null, grid), R.id.share));
        }
        return labels;
    }

    static void chooseAction(int position) {
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(null, position, position);
    }

    @Test
    public void aPostsDetailTakesAReplyWithEmojiAndACommentAndDeletesOnlyOnesOwnComment() {
        Backend.User author = Backend.addUser("13800000111", "author111", "secret111");
        Backend.Post post = Backend.addPost(author, "Night drive", "night111.png");
        Backend.Comment question = Backend.addComment(author, post, "Where is this?");
        LoginTest.signIn("13800000112");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A detail that cannot be fetched closes with the error.
        RecyclerView feedList = feed(main).findViewById(R.id.care_pager_rcy);
        until("the feed", () -> feedList.getAdapter().getItemCount() > 0);
        // The failed fetch finishes the detail. The method reference is taken once from the opened
        // detail, and until checks it again and again.
        Backend.failNext();
        item(feedList, 0).performClick();
        until("the failed detail", open(next(main), ArticleDetailActivity.class)::isFinishing);
        ArticleDetailActivity detail = openPost(main, 0);
        assertEquals("Night drive", text(detail, R.id.title));
        assertEquals(MediaUtils.formatUnixTime("" + post.time), text(detail, R.id.tv_time));
        ExpandableListView list = detail.findViewById(R.id.detail_page_lv_comment);
        until("the comments", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter comments = list.getExpandableListAdapter();
        assertEquals(1, comments.getGroupCount());
        // The signed-in user did not write the question, so a long press on it shows no popup
        // menu.
        row(list, 0).performLongClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        row(list, 0).findViewById(R.id.comments).performClick();
        EditText edit = detail.findViewById(R.id.bar_edit_text);
        assertEquals("回复 author111", edit.getHint().toString());
        edit.setText("On the coast ");
        // The cursor goes to the end so that the emoji is added after the text. The 100 ms idle
        // lets the emoji pager build its first page.
        edit.setSelection(edit.length());
        detail.findViewById(R.id.emotion_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager emojis = detail.findViewById(R.id.vp_complate_emotion_layout);
        ((GridView) emojis.getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals("On the coast \uD83D\uDE00", edit.getText().toString());
        detail.findViewById(R.id.bar_btn_send).performClick();
        // Sending gives the list a new adapter object, so the wait compares it by identity with
        // the old one.
        until("the reply", () -> list.getExpandableListAdapter() != comments);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        Backend.Comment reply = last(Backend.comments());
        assertEquals("On the coast \uD83D\uDE00", reply.content);
        // A reply carries the id of the comment it answers in rid. A top-level comment has an
        // empty rid, as checked below.
        assertEquals(question.id, reply.rid);

        detail.findViewById(R.id.detail_page_do_comment).performClick();
        edit.setText("Lovely road");
        detail.findViewById(R.id.bar_btn_send).performClick();
        ExpandableListAdapter before = list.getExpandableListAdapter();
        until("the comment", () -> list.getExpandableListAdapter() != before);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        Backend.Comment mine = last(Backend.comments());
        assertEquals("", mine.rid);

        // At flat position 2 is the user's own comment: group 0, its reply, then the new group.
        // Its popup's first item deletes it, both in the list and in Backend.
        row(list, 2).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        until("the deletion", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertFalse(Backend.comments().stream().anyMatch(c -> c.id.equals(mine.id)));
    }

    /** Pulls the list as a drag does, once it has settled from the last pull. */
    static void pull(BooleanSupplier pull) {
        // The first idle lets the last pull settle, so that autoLoadMore or autoRefresh starts and
        // returns true. The second idle lets the load it started run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pull.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The row at this flat position (groups and replies in turn) of the laid-out list. */
    static View row(ExpandableListView list, int position) {
        // Uses the laid-out children after a 100 ms idle, so only rows on screen can be reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position);
    }

    static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    @Test
    public void aGuestIsSentToLoginAndASignedInUserLikesAndUnlikesFromTheFeed() {
        Backend.Post post = Backend.addPost(Backend.addUser("13800000121", "author121", "secret121"), "Sunrise", "sunrise121.png");
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView guestList = feed(guest).findViewById(R.id.care_pager_rcy);
        until("the feed", () -> guestList.getAdapter().getItemCount() > 0);
        // Without a user, the like and add buttons of the feed and the detail's comment, like,
        // follow and more buttons all start CodeLoginActivity, and no like reaches Backend.
        item(guestList, 0).findViewById(R.id.lin_zan).performClick();
        assertEquals(CodeLoginActivity.class.getName(), next(guest).getComponent().getClassName());
        feed(guest).findViewById(R.id.add).performClick();
        assertEquals(CodeLoginActivity.class.getName(), next(guest).getComponent().getClassName());
        ArticleDetailActivity detail = openPost(guest, 0);
        for (int control : new int[]{R.id.detail_page_do_comment, R.id.zan, R.id.guanzhu, R.id.more}) {
            detail.findViewById(control).performClick();
            assertEquals(CodeLoginActivity.class.getName(), next(detail).getComponent().getClassName());
        }
        assertTrue(post.likes.isEmpty());

        LoginTest.signIn("13800000122");
        Backend.User me = Backend.userByPhone("13800000122");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        until("the feed", () -> list.getAdapter().getItemCount() > 0);
        View item = item(list, 0);
        item.findViewById(R.id.lin_zan).performClick();
        // The count changes as soon as the button is clicked. The until after it waits for Backend
        // to record the like.
        assertEquals("1", text(item, R.id.support));
        until("the like", () -> post.likes.contains(me.id));
        item.findViewById(R.id.lin_zan).performClick();
        assertEquals("0", text(item, R.id.support));
        until("the unlike", post.likes::isEmpty);
    }

    @Test
    public void aPostsDetailLikesThePostAndFollowsItsAuthor() {
        Backend.User author = Backend.addUser("13800000131", "author131", "secret131");
        Backend.Post post = Backend.addPost(author, "Rain", "rain131.png");
        LoginTest.signIn("13800000132");
        Backend.User me = Backend.userByPhone("13800000132");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleDetailActivity detail = openPost(main, 0);
        // The label loaded with the detail has two spaces before the count, while the label set by
        // the click has one. The reopened detail shows the loaded form again, with the new count.
        assertEquals("赞  0", text(detail, R.id.support));
        detail.findViewById(R.id.zan).performClick();
        assertEquals("赞 1", text(detail, R.id.support));
        until("the like", () -> post.likes.contains(me.id));

        View follow = detail.findViewById(R.id.guanzhu);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // Following hides the button, and a detail opened again keeps it hidden.
        until("the follow", () -> follow.getVisibility() == View.GONE);
        assertTrue(me.following.contains(author.id));
        ArticleDetailActivity again = openPost(main, 0);
        assertEquals(View.GONE, again.findViewById(R.id.guanzhu).getVisibility());
        assertEquals("赞  1", text(again, R.id.support));
    }

    @Test
    public void aVideoPostIsSharedToWeChatAndItsVideoSaved() throws Exception {
        Backend.Post post = Backend.addPost(Backend.addUser("13800000141", "author141", "secret141"), "Tunnel", "tunnel141.mp4");
        byte[] video = Backend.file(post.files.get(0)).bytes;
        LoginTest.signIn("13800000142");
        // Adds the package named here before the share dialog is built. The dialog then lists two
        // share targets and a save action.
        LoginTest.installApp("com.tencent.mm");
        ArticleDetailActivity detail = openPost(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_view).getVisibility());
        detail.findViewById(R.id.more).performClick();
        assertEquals(Arrays.asList("微信", "朋友圈", "保存视频"), actions());
        chooseAction(0);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastPlatform());
        // The shared UMVideo points at Backend's URL for the file and uses the post title as its
        // description.
        UMVideo shared = (UMVideo) ShareAction.getLastMedia();
        assertEquals(Backend.fileUrl(post.files.get(0)), shared.toUrl());
        assertEquals("Tunnel", shared.getDescription());

        DownloadServise service = Robolectric.buildService(DownloadServise.class).get();
        // Binding to DownloadServise goes to this service instance, so the save action can hand it
        // the download.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(detail, DownloadServise.class), service.onBind(null));
        detail.findViewById(R.id.zhuanfa).performClick();
        chooseAction(2);
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        File saved = new File(MediaUtils.videoDir, "tunnel141.mp4");
        // Waits until the saved file has the full length of the source file, then compares the
        // bytes.
        until("the saved video", () -> saved.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deletingOnesOwnPostReloadsTheFeedAndOthersPostsOfferNothing() {
        LoginTest.signIn("13800000151");
        Backend.User me = Backend.userByPhone("13800000151");
        Backend.addPost(Backend.addUser("13800000152", "author152", "secret152"), "Bridge", "bridge152.png");
        // The user's own post is newer, so it is row 0 and the other author's post is row 1. The
        // other author's post offers no actions, only a toast.
        Backend.Post mine = Backend.addPost(me, "My first drive", "first151.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        openPost(main, 1).findViewById(R.id.more).performClick();
        assertEquals("没有可用的操作", ShadowToast.getTextOfLatestToast());

        ArticleDetailActivity detail = openPost(main, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.guanzhu).getVisibility());
        detail.findViewById(R.id.more).performClick();
        // The user's own post has no follow button and offers only one action, which deletes it.
        // The detail finishes with result code 1002.
        assertEquals(Arrays.asList("删除"), actions());
        chooseAction(0);
        until("the deletion", detail::isFinishing);
        assertEquals(1002, shadowOf(detail).getResultCode());
        assertFalse(Backend.posts().stream().anyMatch(p -> p.id.equals(mine.id)));
        // Passing the 1002 result back to the feed makes it reload, after which the other author's
        // post is on top.
        shadowOf(main).receiveResult(detail.getIntent(), 1002, null);
        until("the reloaded feed", () -> "Bridge".equals(text(item(list, 0), R.id.title)));
    }
}
