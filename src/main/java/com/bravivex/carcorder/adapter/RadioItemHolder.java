/*
 * Groups the title text view and radio button of one row.
 */
package com.bravivex.carcorder.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class RadioItemHolder{
	TextView titleView;
	RadioButton radioButton;
}
