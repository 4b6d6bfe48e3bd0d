/*
 * Robolectric tests that sign in, open MainActivity, pick a photo or a video post from the add
 * dialog in the feed, and publish it. They check the validation toasts, the upload progress and
 * failures, the Post that Backend stores, and that the feed then shows the post on top. In each
 * test startPost must run before returnToFeed, because startPost sets the main field that
 * returnToFeed hands the result to. Pictures come from files made with AccountTest.file and given
 * to the screen with pickPicture; videos come from a row put into DownloadDao and chosen in
 * VideoSelectActivity.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.feed;
import static com.bravivex.carcorder.TestSupport.item;
import static com.bravivex.carcorder.TestSupport.text;
import static com.bravivex.carcorder.TestSupport.until;
import static com.bravivex.carcorder.activity.AccountTest.file;
import static com.bravivex.carcorder.activity.AccountTest.next;
import static com.bravivex.carcorder.activity.AccountTest.open;
import static com.bravivex.carcorder.activity.AccountTest.pickPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.nine.MyNineGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

/** Publishing a photo post and a video post from the feed, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    /**
     * The MainActivity that startPost builds; returnToFeed delivers the post screen's result to
     * it.
     */
    private MainActivity main;

    /**
     * Runs before each test; each test then signs in with its own phone number (201-204).
     */
    @Before
    public void startBackend() {
        Backend.start();
        TestSupport.newStart();
    }

    /** Signs in, opens the main screen and picks this kind of post from the feed's add button. */
    private <T extends Activity> T startPost(String phone, int kind, Class<T> screen) {
        LoginTest.signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed(main).findViewById(R.id.add).performClick();
        // kind is the id of a button in the dialog that the add button shows, either
        // R.id.add_photo or R.id.add_video.
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        return open(next(main), screen);
    }

    /** Hands the screen's result to the main screen, as returning to it does, and waits for the newest post. */
    private void returnToFeed(Activity screen, String content) {
        // 1002 is the result code the post screens set on success. Passing the screen's own intent
        // lets Robolectric find the request it was started with, so MainActivity's
        // onActivityResult receives this result.
        assertEquals(1002, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(screen.getIntent(), 1002, null);
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        // Row 0 is the newest post, so the wait ends only once the feed has reloaded and its top
        // row shows this content.
        until("the new post in the feed", () -> list.getAdapter().getItemCount() > 0 && content.equals(text(item(list, 0), R.id.title)));
    }

    /**
     * Takes the last entry of Backend.posts(), which the tests read right after a publish as the
     * post just made; an empty list throws.
     */
    private static Backend.Post newest() {
        List<Backend.Post> posts = Backend.posts();
        return posts.get(posts.size() - 1);
    }

    @Test
    public void aPhotoPostIsPublishedWithThePicturesLeftAfterOneIsRemoved() throws Exception {
        AddArticleActivity add = startPost("13800000201", R.id.add_photo, AddArticleActivity.class);
        GridView grid = add.findViewById(R.id.gridview);
        // The two files get distinct byte contents, so each upload can be told apart in Backend's
        // store.
        byte[] first = "first photo 201".getBytes();
        byte[] second = "second photo 201".getBytes();
        // The grid starts with only the add cell at index 0. Each picked picture is uploaded and
        // placed before that cell, so the count goes 1, 2, 3, and for the second pick the add cell
        // is at index 1.
        grid.performItemClick(null, 0, 0);
        pickPicture(add, file("post201a.png", first));
        until("the first upload", () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        pickPicture(add, file("post201b.png", second));
        until("the second upload", () -> grid.getAdapter().getCount() == 3);
        // Removing the first picture drops the count to 2, and the loop below checks that its
        // uploaded copy is also gone from Backend's files.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.remove).performClick();
        until("the removal", () -> grid.getAdapter().getCount() == 2);
        for (Backend.StoredFile stored : Backend.files()) {
            assertFalse(Arrays.equals(first, stored.bytes));
        }

        ((EditText) add.findViewById(R.id.content)).setText("Harbour at dawn");
        // isFinishing turns true only once the screen closes after posting, so waiting on it
        // covers the upload.
        add.findViewById(R.id.id_feedback_submit).performClick();
        until("the post", add::isFinishing);
        Backend.Post post = newest();
        assertEquals("Harbour at dawn", post.content);
        // The post's title is the author's name, which here is the phone number used to sign in.
        assertEquals("13800000201", post.title);
        // Only the second picture is left, so the post holds exactly one file, with the second
        // picture's bytes.
        assertEquals(1, post.files.size());
        assertArrayEquals(second, Backend.file(post.files.get(0)).bytes);
        returnToFeed(add, "Harbour at dawn");
        RecyclerView list = feed(main).findViewById(R.id.care_pager_rcy);
        // The nine-grid of the new post in the feed has one child, matching the single picture.
        assertEquals(1, ((MyNineGridLayout) item(list, 0).findViewById(R.id.mynine)).getChildCount());
    }

    @Test
    public void aPostNeedsTextAndAPictureAndAFailedUploadAddsNone() {
        AddArticleActivity add = startPost("13800000202", R.id.add_photo, AddArticleActivity.class);
        // The post count before any attempt, to prove that none of the failures below adds a post.
        int posts = Backend.posts().size();
        // Content is checked before pictures: an empty form gets the content toast, and text
        // without a picture gets the picture toast.
        add.findViewById(R.id.id_feedback_submit).performClick();
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content)).setText("Nothing to see");
        add.findViewById(R.id.id_feedback_submit).performClick();
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());

        GridView grid = add.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        // This file is never written, so its upload fails. The grid stays at just its add cell
        // (count 1), the screen stays open and no post is added.
        pickPicture(add, new File(add.getCacheDir(), "gone202.png"));
        until("the failed upload", () -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(add.isFinishing());
        assertEquals(posts, Backend.posts().size());
    }

    @Test
    public void aVideoPostUploadsTheChosenDownloadWithItsThumbnailAndProgress() throws Exception {
        // A 300000-byte clip is registered in DownloadDao, so VideoSelectActivity lists it. A
        // 64x36 frame is added for its path in Robolectric's metadata retriever, so the thumbnail
        // has a known width to check.
        byte[] video = new byte[300000];
        Arrays.fill(video, (byte) 7);
        File clip = file("20240301_081500_f.mp4", video);
        new DownloadDao(RuntimeEnvironment.getApplication()).insertDownloadWithId(clip.getPath(), 1709280900, video.length,
                "video_A", "/mnt/extsd/video/20240301_081500_f.mp4", 2, 1);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        AddArticleVideoActivity add = startPost("13800000203", R.id.add_video, AddArticleVideoActivity.class);
        // The video screen checks the content first, then whether a video was chosen.
        add.findViewById(R.id.id_feedback_submit).performClick();
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content)).setText("Morning commute");
        add.findViewById(R.id.id_feedback_submit).performClick();
        assertEquals("请选择要发布的视频", ShadowToast.getTextOfLatestToast());

        GridView grid = add.findViewById(R.id.gridview);
        // Cell 0 opens VideoSelectActivity, which lists the single DownloadDao row by its file
        // name. Tapping that row finishes with RESULT_OK, and the test hands that result back to
        // the post screen.
        grid.performItemClick(null, 0, 0);
        VideoSelectActivity select = open(next(add), VideoSelectActivity.class);
        RecyclerView downloads = select.findViewById(R.id.recycle_view);
        assertEquals(1, downloads.getAdapter().getItemCount());
        assertEquals("20240301_081500_f.mp4", text(item(downloads, 0), R.id.name));
        item(downloads, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(add).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());

        add.findViewById(R.id.id_feedback_submit).performClick();
        // Right after submit the loading dialog reads 0%, and after the screen finishes it reads
        // 100%, so the upload progress is written into its tipTextView.
        assertEquals("0%", text(add.loadingDialog.getWindow().getDecorView(), R.id.tipTextView));
        until("the post", add::isFinishing);
        assertEquals("100%", text(add.loadingDialog.getWindow().getDecorView(), R.id.tipTextView));
        Backend.Post post = newest();
        assertEquals("Morning commute", post.content);
        // The uploaded file holds the clip's bytes unchanged, and the thumbnail decodes to the
        // 64-pixel-wide frame registered above.
        assertArrayEquals(video, Backend.file(post.files.get(0)).bytes);
        byte[] thumb = Backend.file(post.thumb).bytes;
        assertEquals(64, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        returnToFeed(add, "Morning commute");
    }

    @Test
    public void aVideoWhoseFrameCannotBeReadIsPostedWithAnEmptyThumbnail() throws Exception {
        // No frame is registered for this path, so the retriever yields none. The post still goes
        // through, with the clip uploaded and a zero-length thumbnail file.
        byte[] video = new byte[1000];
        File clip = file("20240302_081500_f.mp4", video);
        new DownloadDao(RuntimeEnvironment.getApplication()).insertDownloadWithId(clip.getPath(), 1709367300, video.length,
                "video_A", "/mnt/extsd/video/20240302_081500_f.mp4", 2, 1);
        AddArticleVideoActivity add = startPost("13800000204", R.id.add_video, AddArticleVideoActivity.class);
        ((EditText) add.findViewById(R.id.content)).setText("No frame");
        ((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        VideoSelectActivity select = open(next(add), VideoSelectActivity.class);
        item(select.findViewById(R.id.recycle_view), 0).performClick();
        shadowOf(add).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        add.findViewById(R.id.id_feedback_submit).performClick();
        until("the post", add::isFinishing);
        Backend.Post post = newest();
        assertArrayEquals(video, Backend.file(post.files.get(0)).bytes);
        assertEquals(0, Backend.file(post.thumb).bytes.length);
    }
}
