/*
 * Binds FavouriteWrapper items to fav_list_item rows. Each row shows the file name as a scrolling
 * marquee, a formatted size and an icon chosen from a numeric type code. The size text comes from
 * Constant.size, with a fallback to the bytes string resource when that result is blank. For the
 * icon, a null, empty or literal "null" code, or one that does not parse, gives the default icon.
 * mItems is the same list passed to the ArrayAdapter superclass.
 */
package com.galbelio.setcontent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.wrapper.FavouriteWrapper;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter<FavouriteWrapper>{
    
	public List<FavouriteWrapper> mItems;	 
    private LayoutInflater mInflater;  
    private Context cntx;
    public FavouriteAdapter(Context cntx, List<FavouriteWrapper> items) {  
            super(cntx, 0, items); 
            this.cntx = cntx;
            mInflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            mItems = items;
    }  
	
	@Override
	public boolean hasStableIds() {
		 return true;
	}

    @Override
    public FavouriteWrapper getItem(int position) {
            // Reads mItems directly, which is the list the superclass also holds.
            return mItems.get(position);
    } 
 
	// builds the row for one favourite file
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FavouriteWrapper sw = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fav_list_item, null);
		}
		TextView filenameFav = (TextView) convertView.findViewById(R.id.file_name);
		TextView fileSize = (TextView) convertView.findViewById(R.id.file_size);
		ImageView fileimage = (ImageView) convertView.findViewById(R.id.fileimage);
		
		// A marquee scrolls only while the view is selected and single-line, so setSelected(true)
		// and setSingleLine(true) are both needed.
		filenameFav.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		filenameFav.setFreezesText(true);
		filenameFav.setMarqueeRepeatLimit(-1);	// -1 keeps repeating
		filenameFav.setSelected(true);
		filenameFav.setSingleLine(true);
		
		if (filenameFav != null) {filenameFav.setText(sw.getFna());}
			// getFsz must hold a whole-number string, because parseLong throws otherwise. When
			// Constant.size gives a blank string, the raw size is shown through the bytes string
			// instead.
			if(Constant.size(cntx, Long.parseLong(sw.getFsz())).trim().equals("")) {
				// The placeholder token in the resource text is turned into %s, so String.format
				// can put the raw size string in its place.
				fileSize.setText("Size: "+ String.format(cntx.getResources().getString(R.string.bytes).replace(
						"FILE_SIZE__DO_NOT_TRANSLATE", "%s"), sw.getFsz()));
			}else{
				fileSize.setText("Size: "+ Constant.size(cntx, Long.parseLong(sw.getFsz())));
			} 
		
		fileimage.setBackgroundColor(sw.getColorstring());
		if(sw.getSmt() != null){
			try {
				if(sw.getSmt().equals("") || (sw.getSmt().equals("null"))){
					fileimage.setImageResource(R.drawable.bydefault);
				}else{
				
				// For example, "4" gives the video icon and "16" gives the music icon, while "8"
				// or any other number gives the pictures icon.
				int smt = Integer.parseInt(sw.getSmt());
				
				switch(smt){
				case 4: fileimage.setImageResource(R.drawable.video);
						break;
				case 8:	fileimage.setImageResource(R.drawable.pictures);
						break;
				case 16: fileimage.setImageResource(R.drawable.music);
						break;
				case 20:fileimage.setImageResource(R.drawable.pictures);
						break;
				case 40:fileimage.setImageResource(R.drawable.pictures);
						break;
				case 80:fileimage.setImageResource(R.drawable.pictures);
						break;
				case 100:fileimage.setImageResource(R.drawable.pictures);
						break;
				default:fileimage.setImageResource(R.drawable.pictures);
						break;
				} 
			}
			}catch(NumberFormatException e){
				e.printStackTrace();
				
				fileimage.setImageResource(R.drawable.bydefault);
			}catch(Exception e){
				e.printStackTrace();
				fileimage.setImageResource(R.drawable.bydefault);
			}
		}else{
				fileimage.setImageResource(R.drawable.bydefault);
		}
		return convertView;
	}
	
	
}
