/*
 * Turns a list of SpeakerListingSearch rows into list rows from the speakerrow layout, putting
 * each item's name and company into its two text views, while ArrayAdapter keeps the count and
 * getItem.
 */
package com.fenrovo.conference2016;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows each SpeakerListingSearch as its name with its company under it. */
public class MySpeakerAdapter extends ArrayAdapter<SpeakerListingSearch> {

	public MySpeakerAdapter(Context context, ArrayList<SpeakerListingSearch> results) {
		super(context, R.layout.speakerrow, results);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only a null one is inflated, and
		// false keeps the inflater from attaching the new row to the list itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.speakerrow, parent, false);
		}
		SpeakerListingSearch item = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.company)).setText(item.getCompany());
		return convertView;
	}
}
