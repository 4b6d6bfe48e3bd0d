/*
 * Hosts three MediaFragment pages in a ViewPager with a tab strip, in the order video_A, photo_A,
 * videoA_SOS, under a title bar of back, edit, cancel and select-all controls. Clicks on that bar
 * change which controls show and forward a code to the page named by currentPage through
 * sendToPage: 101 on edit, 103 or 104 on select-all, 105 on cancel or back. sendUiMessage posts
 * codes 0 to 4 to uiHandler, which toggle the edit control, leave edit mode or switch the
 * select-all label. Page switches send 105 and 102, and loadData sends 102 to the video page.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.activity.V536CarcorderActivity;
import com.bravivex.carcorder.tab.WeTabLayout;
import com.bravivex.carcorder.widget.LazyFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MediaTabFragment extends LazyFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private WeTabLayout tabLayout;
    private View rootView;
    private LinearLayout editLayout;
    private ImageView backButton;

    private TextView cancelText;
    private TextView selectAllText;

    private String[] tabTitles;
    /**
     * Index order is video, photo, SOS, matching sendToPage's cases 0, 1 and 2.
     */
    private List<Fragment> pageFragments = new ArrayList<>();

    private MediaFragment videoFragment;
    private MediaFragment sosFragment;
    private MediaListFragment mediaListFragment;
    private MediaListFragment mediaListFragment2;
    private MediaFragment photoFragment;

    private V536CarcorderActivity activity;

    public MediaTabFragment() {}

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);
        tabLayout = (WeTabLayout) rootView.findViewById(R.id.wetablayout);
        editLayout = (LinearLayout) rootView.findViewById(R.id.edit_a);
        backButton = rootView.findViewById(R.id.iv_back);
        cancelText = rootView.findViewById(R.id.cancel);
        selectAllText = rootView.findViewById(R.id.click_all);

        backButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    /**
     * Index of the page that sendToPage targets; it changes only when a different page is
     * selected.
     */
    private int currentPage = 0;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull @org.jetbrains.annotations.NotNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {
                    editLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    editLayout.setVisibility(View.GONE);
                    break;
                }
                case 2:
                {
                    backButton.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.GONE);

                    sendToPage(105);
                    break;
                }
                // The label holds state: onClick chooses between 103 and 104 by comparing it with
                // the cancel_all string.
                case 3: {
                    //设置全选
                    selectAllText.setText(getResources().getString(R.string.select_all));
                    break;
                }
                case 4: {
                    //设置取消全选
                    selectAllText.setText(getResources().getString(R.string.cancel_all));
                    break;
                }
            }
        }
    };
    /**
     * Goes to the video page whatever currentPage is, and needs onCreateView to have made
     * videoFragment.
     */
    @Override
    protected void loadData() {
        videoFragment.sendMessage(102);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel:
                backButton.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                selectAllText.setVisibility(View.GONE);

                sendToPage(105);
                break;
            // The back button shows only outside edit mode, so this branch leaves it visible and
            // resets only the other controls.
            case R.id.iv_back:
                activity.showPage(0);

                editLayout.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                selectAllText.setVisibility(View.GONE);

                sendToPage(105);
                break;
            // Starting with the select_all label makes the first select-all tap send 103.
            case R.id.edit_a:
                selectAllText.setText(getResources().getString(R.string.select_all));

                backButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.VISIBLE);

                sendToPage(101);
                break;
            case R.id.click_all:
                // Toggles: with the select_all label a tap sends 103 and switches to cancel_all;
                // the next tap sends 104 and switches back.
                if(selectAllText.getText().equals(getResources().getString(R.string.cancel_all))){
                    selectAllText.setText(getResources().getString(R.string.select_all));

                    sendToPage(104);
                } else{
                    selectAllText.setText(getResources().getString(R.string.cancel_all));

                    sendToPage(103);
                }
                break;
        }
    }

    /**
     * currentPage values other than 0, 1 and 2 send nothing.
     */
    public void sendToPage(int what) {
        switch (currentPage){
            case 0:{
                videoFragment.sendMessage(what);
                break;
            }
            case 1:{
                photoFragment.sendMessage(what);
                break;
            }
            case 2:
            {
                sosFragment.sendMessage(what);
                break;
            }
        }
    }

    /**
     * The code is handled later by uiHandler rather than within this call.
     */
    public void sendUiMessage(int what) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        uiHandler.sendMessage(msg);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_file_device, container ,false);
        tabTitles = getResources().getStringArray(R.array.video_type);
        // The host must be a V536CarcorderActivity, or this cast throws ClassCastException.
        activity = (V536CarcorderActivity) getActivity();
        initViews();

        // Made once: a new view of this fragment finds the same pages in its child fragment
        // manager, so sendToPage reaches the pages shown.
        if (pageFragments.isEmpty()) {
            videoFragment = new MediaFragment("video_A", this);
            sosFragment = new MediaFragment("videoA_SOS", this);
            photoFragment = new MediaFragment("photo_A", this);

            pageFragments.add(videoFragment);
            pageFragments.add(photoFragment);
            pageFragments.add(sosFragment);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page switch sends 105 to the page being left, resets the bar and sends 105
                // and then 102 to the newly selected page.
                if(currentPage!=position){
                    sendToPage(105);
                    currentPage = position;

                    // Reset so the first select-all tap on the new page sends 103.
                    selectAllText.setText(getResources().getString(R.string.select_all));

                    backButton.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.GONE);

                    sendToPage(105);
                    sendToPage(102);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);

        return rootView;
    }

    /**
     * Built afresh with each view on the child fragment manager; titles are read by page index, so
     * video_type needs an entry for each of the three pages.
     */
    final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
