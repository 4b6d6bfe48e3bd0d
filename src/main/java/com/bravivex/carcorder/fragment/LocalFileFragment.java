/*
 * Hosts three local media lists in a tabbed pager and drives an edit mode for whichever page is
 * showing. initView reads the tab titles from resources, then setupViews creates the video, photo
 * and emergency-video MediaListFragment3 pages, each given this fragment, in that order. Clicks on
 * the edit, cancel and select-all controls swap which header controls are visible and forward a
 * numbered action to the current page through dispatchToCurrent. Swiping to another page ends edit
 * mode on the page being left. Pages can report back through postMessage, whose handler adjusts
 * the same header controls, and currentPage decides which page receives each action.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.tab.WeTabLayout;
import com.bravivex.carcorder.widget.BaseFragment;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

//本地文件管理，分视频、照片和紧急视频
@SuppressLint("ValidFragment")
public class LocalFileFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    private WeTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled in initView before setupViews runs, because the tab strip and getPageTitle both read
     * it.
     */
    private String[] titles;
    /**
     * Index of the page that dispatchToCurrent targets; it changes only in onPageSelected, and
     * starts at 0 to match the pager's first page.
     */
    private int currentPage = 0;
    public LinearLayout editLayout;
    private TextView cancelButton;
    private TextView selectAllButton;
    private LinearLayout bottomLayout;
    /**
     * Only the one-argument constructor sets bottomLayout. Page changes, cancel, edit and handler
     * message 2 all use it, so a fragment built with this constructor must not reach those paths;
     * MainActivity builds the tab anew rather than let the system restore it with this one.
     */
    public LocalFileFragment() {
    }

    private MediaListFragment3 videoFragment;
    private MediaListFragment3 videoSosFragment;
    private MediaListFragment2 spareFragment;
    private MediaListFragment2 spareFragment2;
    private MediaListFragment3 photoFragment;
    //用于本地视频退出编辑模式时，更改布局位置
    public LocalFileFragment(LinearLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_local;
    }

    @Override
    protected void initData() {

    }

    private void setupViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);
        tabLayout = (WeTabLayout) rootView.findViewById(R.id.wetablayout);
        editLayout = (LinearLayout) rootView.findViewById(R.id.edit_a);
        videoFragment = new MediaListFragment3("video_A", this);
        videoSosFragment = new MediaListFragment3("videoA_SOS", this);
        photoFragment = new MediaListFragment3("photo_A", this);
        // The add order fixes the page indices as 0 video, 1 photo, 2 SOS; dispatchToCurrent's
        // cases and the order of the video_type titles must follow it.
        fragments.add(videoFragment);
        fragments.add(photoFragment);
        fragments.add(videoSosFragment);
        LocalFileTabAdapter adapter = new LocalFileTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, titles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Reselecting the page that is already current does nothing.
                if (currentPage != position) {
                    // 102 reaches the page being left, before currentPage moves to the new one.
                    dispatchToCurrent(102);
                    currentPage = position;
                    // Leaving a page always ends edit mode: the label goes back to select-all and
                    // the header returns to its normal layout with the bottom bar shown.
                    selectAllButton.setText(getResources().getString(R.string.select_all));
                    bottomLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    selectAllButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // These two are found only after the listener and setCurrentItem(0) above. That order
        // holds up only because currentPage is already 0, so the guard skips that first selection
        // before the buttons exist.
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        selectAllButton = (TextView) rootView.findViewById(R.id.click_all);
        editLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

    }


    @Override
    protected void initView(View rootView) {
        this.rootView=rootView;
        titles = getResources().getStringArray(R.array.video_type);
        setupViews();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel sends 102 and restores the normal header; unlike a page change,
                // currentPage stays where it is.
                dispatchToCurrent(102);
                selectAllButton.setText(getResources().getString(R.string.select_all));
                editLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.click_all:
                // The button's own text holds the select-all state: showing cancel_all means all
                // is selected, so a tap sends 104 and flips the label back. For example, the first
                // tap after entering edit mode sees select_all, takes the else branch, switches
                // the label to cancel_all and sends 103.
                if (selectAllButton.getText().equals(getResources().getString(R.string.cancel_all))) {
                    selectAllButton.setText(getResources().getString(R.string.select_all));
                    dispatchToCurrent(104);
                } else {
                    selectAllButton.setText(getResources().getString(R.string.cancel_all));
                    dispatchToCurrent(103);
                }
                break;
            //编辑
            case R.id.edit_a:
                // Entering edit mode hides the bottom bar and the edit entry, shows cancel and
                // select-all with the label reset, then sends 101 to the current page.
                bottomLayout.setVisibility(View.GONE);
                selectAllButton.setText(getResources().getString(R.string.select_all));
                editLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                dispatchToCurrent(101);
                break;
        }
    }

    //101 进入编辑，102 退出编辑，103 全选，104 取消全选
    public void dispatchToCurrent(int action) {
        // A currentPage outside 0 to 2 sends nothing.
        switch (currentPage) {
            case 0:
                videoFragment.sendEvent(action);
                break;
            case 1:
                photoFragment.sendEvent(action);
                break;
            case 2:
                videoSosFragment.sendEvent(action);
                break;
        }
    }

    //根据消息改变编辑布局
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 and 1 only show or hide the edit entry. 2 restores the whole normal header
                // like cancel but sends no 102. 3 and 4 set the select-all label, keeping
                // click_all's text-based state in step with the page.
                case 0:
                    editLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    editLayout.setVisibility(View.GONE);

                    break;
                case 2:
                    editLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    selectAllButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    selectAllButton.setText(getResources().getString(R.string.select_all));
                    break;
                case 4:
                    selectAllButton.setText(getResources().getString(R.string.cancel_all));
                    break;
            }
        }
    };

    public void postMessage(int what) {
        // obtainMessage hands back a pooled Message already targeted at handler, so sendMessage
        // needs only what set.
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }

    final class LocalFileTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public LocalFileTabAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the resource titles by page index, so video_type needs at least three entries.
            return titles[position];
        }
    }

}
