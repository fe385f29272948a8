/*
 * Shows the user's machines from a UserMachineList array in devicesnameshow_item rows. Each row
 * has a name, an icon looked up by drawable name, a cycled background colour, and the last backup
 * time or a no-data text. The superclass gets no list, so getCount returns data.length and getView
 * indexes the array directly.
 */
package com.galbelio.setcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.DisplayDevicesList;
import com.galbelio.R;
import com.galbelio.wrapper.UserMachineList;

public class SetDeviceList  extends ArrayAdapter<UserMachineList[]>
{
	Context context;
	UserMachineList data[] = null;
	private LayoutInflater mInflater;
	String[] colorcounter_array = {"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
	int colorcounter = 0;
	
	public SetDeviceList(Context context,UserMachineList data[])
	{
		// No objects go to the superclass, which is why getCount is overridden to use the array.
		super(context,0);

		this.context=context;
		this.data=data;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// data must not be null, since its length is read here. An empty array hides the static
		// blankdevicescreen view.
		if(data.length==0){
			DisplayDevicesList.blankdevicescreen.setVisibility(View.GONE);
		}
		
	}

	
	@Override
	public int getCount() 
	{	
		return data.length;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.devicesnameshow_item, null);
		}
		
		TextView devides_name = (TextView) convertView.findViewById(R.id.devicenametext); 
		ImageView devimage=(ImageView) convertView.findViewById(R.id.deviceimage);
		
		
		Resources res = convertView.getResources();
		int resID = 0;
		// umt must name a drawable in this package. getIdentifier returns 0 for an unknown name,
		// and getDrawable(0) throws Resources.NotFoundException.
		resID = res.getIdentifier(data[position].umt,"drawable", context.getPackageName());

		devimage.setImageDrawable(res.getDrawable(resID));
		TextView last_bckuptime=(TextView) convertView.findViewById(R.id.lastbackuptime);
		// The first five binds use indices 0 to 4. When the counter reaches 5, it resets to 0 and
		// the first colour is used.
		if(colorcounter<5)
		{
			devimage.setBackgroundColor(Color.parseColor(colorcounter_array[colorcounter]));
			colorcounter++;
		}
		else
		{
			colorcounter=0;
			devimage.setBackgroundColor(Color.parseColor(colorcounter_array[0]));
		}
		
		// The backup time is written only when the name view is found.
		if (devides_name != null) {
			devides_name.setText(data[position].umn);
			// isEmpty treats both null and "" as no data; otherwise the label text is followed by
			// ldt as stored.
			if(TextUtils.isEmpty(data[position].ldt)){
				last_bckuptime.setText(context.getResources().getString(R.string.no_data));
			}
			else {
			last_bckuptime.setText(context.getResources().getString(R.string.IDS_LASTBACKUPTEXT)+data[position].ldt);
			}
		}
		
		return convertView;
	}
	
}
