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
import com.galbelio.wrapper.UploadFileStatusWrapper;

import java.util.List;

/**
 * Shows upload results from the list passed in. mItems is the same list handed to ArrayAdapter, so
 * getItem and getCount agree.
 */
public class BackupLogAdapter extends ArrayAdapter<UploadFileStatusWrapper>{
	
	public List<UploadFileStatusWrapper> mItems;
	private LayoutInflater mInflater;
	
	public BackupLogAdapter(Context context, List<UploadFileStatusWrapper> item) {

		super(context,0, item);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = item;
	}	

	@Override
	public UploadFileStatusWrapper getItem(int i)
	{	
		return mItems.get(i);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{	
		UploadFileStatusWrapper data = getItem(position);
		if(convertview==null)
		{
			convertview = mInflater.inflate(R.layout.fav_list_item,null);
		}

		TextView name = (TextView) convertview.findViewById(R.id.file_name);
		TextView curdirectoryView = (TextView) convertview.findViewById(R.id.file_size);
		ImageView fileimage = (ImageView) convertview.findViewById(R.id.fileimage);
		
		// The marquee scrolls only while the view is selected, so setSelected(true) keeps long
		// paths moving. A repeat limit of -1 means it repeats without end.
		name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		name.setFreezesText(true);
		name.setMarqueeRepeatLimit(-1);
		name.setSelected(true);
		name.setSingleLine(true);
		
		
		
		if(name!=null)
		{
			
			name.setText(data.getFilePath());
		}
		if(curdirectoryView!=null)
		{
			
			// Any status other than exactly "Successful" is shown in red. The comparison is
			// case-sensitive, and the status must not be null.
			if(!data.getStatus().equals("Successful")){
				curdirectoryView.setTextColor(Color.RED);
			}
			else{
				curdirectoryView.setTextColor(Color.BLUE);
			}
			curdirectoryView.setText(data.getStatus());
		}
		if(fileimage!=null)
		{
			
			fileimage.setVisibility(View.GONE);
			
		}
		return convertview;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

}
