/*
 * Builds a four-page swipeable tab screen with an add button. initView stores the inflated root
 * and runs setupViews. setupViews finds the pager, tab strip and button, fills the fragment list
 * with four CareFragment pages, and binds them to the pager through EcosphereTabAdapter. The
 * adapter takes each page's title from the titles array at the same index. Tapping the add button
 * opens AddOptionDialog, whose photo and video choices each start a different activity for a
 * result and then close the dialog.
 */
package com.bravivex.carcorder.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.activity.AddArticleActivity;
import com.bravivex.carcorder.activity.AddArticleVideoActivity;
import com.bravivex.carcorder.tab.WeTabLayout;
import com.bravivex.carcorder.widget.AddOptionDialog;
import com.bravivex.carcorder.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EcosphereFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private ViewPager viewPager;
    private WeTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index-matched to fragments: getPageTitle reads titles[position], so this array needs at
     * least as many entries as there are pages, four here.
     */
    String[] titles = {"关注", "最新", "事故现场", "违章曝光"};
    private ImageView addButton;

    @Override
    protected int getLayoutId() {
        return R.layout.ecosphere_fragment;
    }

    @Override
    protected void initData() {}

    private void setupViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.ecosphere_viewpager);
        // With four pages, a limit of 3 on each side of the current page covers every other page,
        // so swiping does not destroy and recreate a page's view.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (WeTabLayout) rootView.findViewById(R.id.wetablayout);
        addButton = (ImageView) rootView.findViewById(R.id.add);
        addButton.setOnClickListener(this);
        // The four adds give page indices 0 to 3, which line up one to one with the entries of
        // titles.
        fragments.add(new CareFragment());
        fragments.add(new CareFragment());
        fragments.add(new CareFragment());
        fragments.add(new CareFragment());
        EcosphereTabAdapter adapter = new EcosphereTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    protected void initView(View rootView) {
                this.rootView=rootView;
        setupViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            final AddOptionDialog dialog = new AddOptionDialog(getContext(), R.style.confirm_dialog);
            dialog.show();
            // Listeners are set right after show on the same thread, before any tap can be
            // handled, so this order still catches the first tap.
            dialog.setPhotoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Photo and video both pass request code 1001, so the code alone does not say
                    // which activity returned.
                    startActivityForResult(new Intent(getContext(), AddArticleActivity.class), 1001);
                    dialog.dismiss();
                }
            });
            dialog.setVideoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getContext(), AddArticleVideoActivity.class), 1001);
                    dialog.dismiss();
                }
            });
        }
    }

    final class EcosphereTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public EcosphereTabAdapter(androidx.fragment.app.FragmentManager fm) {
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
            return titles[position];
        }
    }

}
