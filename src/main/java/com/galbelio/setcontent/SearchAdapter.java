/*
 * Binds SearchWrapper results to the same fav_list_item layout used for favourites. Each row shows
 * the name as a marquee, the getDin text in the size field, and the default icon over a background
 * colour taken from a five-colour cycle that advances per bind.
 */
package com.galbelio.setcontent;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.R;
import com.galbelio.wrapper.SearchWrapper;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchWrapper> {

	public List<SearchWrapper> mItems;
	private LayoutInflater mInflater;
	int colorcounter = 0;
	String[] colorcounter_array = {"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
	public SearchAdapter(Context context, List<SearchWrapper> items) {
		super(context, 0, items);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public SearchWrapper getItem(int position) {
		return mItems.get(position);
	}

	// builds the row for one search result
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchWrapper sw = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fav_list_item, null);
		}
		TextView filenameFav = (TextView) convertView.findViewById(R.id.file_name);
		TextView fileSize = (TextView) convertView.findViewById(R.id.file_size);
		ImageView fileimage = (ImageView) convertView.findViewById(R.id.fileimage);
		
		// A marquee scrolls only while the view is selected and single-line.
		filenameFav.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		filenameFav.setFreezesText(true);
		filenameFav.setMarqueeRepeatLimit(-1);	// -1 keeps repeating
		filenameFav.setSelected(true);
		filenameFav.setSingleLine(true);
		
		if (filenameFav != null) {
			filenameFav.setText(sw.getFna());
		}
		if (fileSize != null) {
			// The size view shows the getDin text as it stands, with no size formatting.
			fileSize.setText(sw.getDin());
		}
		if (fileimage != null) {
			fileimage.setImageResource(R.drawable.bydefault);
			// Binds use the colour indices 0 to 4 in turn. When the counter reaches 5, it is reset
			// to 0 and the first colour is used.
			if(colorcounter<5)
			{
				fileimage.setBackgroundColor(Color.parseColor(colorcounter_array[colorcounter]));
				colorcounter++;
			}
			else
			{
				colorcounter = 0;
				fileimage.setBackgroundColor(Color.parseColor(colorcounter_array[colorcounter]));
			}
		}
		
		return convertView;
	}
}
