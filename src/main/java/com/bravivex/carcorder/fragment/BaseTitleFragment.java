/*
 * Gives subclasses a shared page shell: the first onCreateView inflates a base layout with a title
 * bar and a child container, inflates the subclass layout into that container, and hands the title
 * views to the subclass for setup. Subclasses supply the content layout id and the title bar
 * setup.
 */
package com.bravivex.carcorder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravivex.carcorder.R;

/**
 * Fragment的基本类
 * 公共顶部布局 TitleBar
 */
public abstract class BaseTitleFragment extends Fragment {
    private String logTag = BaseTitleFragment.class.getSimpleName();
    /**
     * Fragment根View
     */
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built once and kept for the fragment's life, so getLayoutResId and
        // initTitleBar run only on the first call and later calls return the same view.
        if(rootView== null){
            rootView = inflater.inflate(R.layout.fragment_base,container,false);
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titlr_background);
            TextView titleTextView = (TextView) rootView.findViewById(R.id.fragment_base_title_tv);
            ImageView rightButton = (ImageView) rootView.findViewById(R.id.fragment_base_right_title_iv);
            ImageView leftButton = (ImageView) rootView.findViewById(R.id.fragment_base_left_title_iv);

            ViewGroup viewGroup = rootView.findViewById(R.id.base_fragment_child_container);

            View backButton = rootView.findViewById(R.id.iv_look);
            // With attachToRoot true, inflate returns the container rather than the child layout's
            // root, so initTitleBar receives the container as its view.
            View contentView = inflater.inflate(getLayoutResId(), viewGroup,true);
            initTitleBar((ImageView) backButton, titleTextView, rightButton, leftButton,
                    contentView, titleLayout);
        }
        return rootView;
    }
    protected abstract int getLayoutResId();
    protected abstract void initTitleBar(ImageView back_button_imageview,
                                         TextView title_text_view, ImageView title_right_button,
                                         ImageView title_left_button, View view, RelativeLayout rc_real_title);
}
