/*
 * Shows a list of NameHolder entries, where each language_item row shows the entry's name next to
 * a radio button. Rows are inflated once and reused through a RadioItemHolder kept in the view
 * tag.
 */
package com.bravivex.carcorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.media.NameHolder;

import java.util.List;

public class LanguageListAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, so getCount and getView always read the caller's current list.
     */
    List<NameHolder> items;
    LayoutInflater inflater;

    public LanguageListAdapter(Context context, List<NameHolder> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the NameHolder, so a caller that needs the entry has to
     * index items directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the name text is refreshed on each bind. A reused row keeps its looked-up views through
     * the tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RadioItemHolder radioItemHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.language_item, viewGroup,false);
            radioItemHolder = new RadioItemHolder();
            radioItemHolder.titleView = (TextView) view.findViewById(R.id.id_name);
            radioItemHolder.radioButton = (RadioButton) view.findViewById(R.id.id_select);
            view.setTag(radioItemHolder);
        } else {
            radioItemHolder  = (RadioItemHolder) view.getTag();
        }
        radioItemHolder.titleView.setText(items.get(position).getName());
        return view;
    }
}
