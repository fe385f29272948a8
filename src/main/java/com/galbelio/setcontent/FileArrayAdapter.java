/*
 * Binds Item objects to rows of the layout id passed in, for choosing files to back up. A row
 * whose image is "file_icon" shows a checkbox and the default file icon; any other row shows a
 * folder icon with no checkbox. Background colours cycle through five hex values in bind order,
 * not by position. Each checkbox click updates the item's flag, the adapter's running fileCount
 * and totalfilesize, and the static FileChooser backup label and file count.
 */
package com.galbelio.setcontent;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.FileChooser;
import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.wrapper.Item;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {

	private Context c;
	private int id;
	private List<Item> items;
	String[] colorcounter_array = {"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
	int colorcounter = 0;
	/**
	 * Running sum of getfilesize over the items checked through this adapter. It rises or falls on
	 * each click.
	 */
	long totalfilesize = 0;
	/**
	 * Number of items checked through this adapter. An uncheck never takes it below zero.
	 */
	int fileCount = 0;
	public FileArrayAdapter(Context context, int textViewResourceId,
			List<Item> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		items = objects;
	}

	@Override
	public Item getItem(int i) {
		return items.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}

		final Item item_object = items.get(position);
		if (item_object != null) {
			CheckBox checkbox = (CheckBox) v.findViewById(R.id.file_chk);
			TextView t1 = (TextView) v.findViewById(R.id.TextView01);
			TextView t2 = (TextView) v.findViewById(R.id.TextView02);
			t2.setVisibility(View.GONE);
			TextView t3 = (TextView) v.findViewById(R.id.TextViewDate);
			ImageView imageCity = (ImageView) v.findViewById(R.id.fd_Icon1);
			imageCity.setImageResource(R.drawable.folder);
			// The counter runs from 0 to 4, indexing the colour array, and then increments. On the
			// sixth bind it is 5, so it resets to 0, uses "#91A46B" and becomes 1. Because it
			// advances per bind, scrolling can change a row's colour.
			if(colorcounter<5)
			{
				imageCity.setBackgroundColor(Color.parseColor(colorcounter_array[colorcounter]));
				colorcounter++;
			}
			else
			{
				colorcounter = 0;
				imageCity.setBackgroundColor(Color.parseColor(colorcounter_array[colorcounter]));
				colorcounter++;
			}
			// Restores the item's flag so a recycled checkbox shows this item's state.
			if (item_object.isCheck())
				checkbox.setChecked(true);
			else
				checkbox.setChecked(false);
			checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// By the time onClick runs, the CheckBox has already toggled itself, so
					// isChecked reports the new state.
					if (((CheckBox) v).isChecked() == true) {
						item_object.setCheck(true);
						fileCount += 1;

						totalfilesize = totalfilesize+item_object.getfilesize();

						System.out.println(fileCount);

						// A count of 0 or 1 uses the singular string, and 2 or more uses the
						// plural one. Both tokens become %s and are filled in order with the count
						// and the formatted total size.
						if(fileCount <= 1){
							FileChooser.back_up.setText(String.format(c.getResources().getString(R.string.backup_now_singlefile).replace(
									"NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
									"SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), fileCount+"",  Constant.size(c, totalfilesize)));
						}//plural
						else{
							FileChooser.back_up.setText(String.format(c.getResources().getString(R.string.backup_now).replace(
									"NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
									"SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), fileCount+"",  Constant.size(c, totalfilesize)));
						}
					} else {
						if (fileCount > 0)
							fileCount -= 1;
						item_object.setCheck(false);
						totalfilesize = totalfilesize-item_object.getfilesize();
						System.out.println(fileCount);

						if(fileCount <= 1){
							FileChooser.back_up.setText(String.format(c.getResources().getString(R.string.backup_now_singlefile).replace(
									"NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
									"SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), fileCount+"",  Constant.size(c, totalfilesize)));
						}//plural
						else{
							FileChooser.back_up.setText(String.format(c.getResources().getString(R.string.backup_now).replace(
									"NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
									"SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), fileCount+"",  Constant.size(c, totalfilesize)));
						}

					} 
					// Copies the count into FileChooser's static field so that screen can read it.
					FileChooser.file_count_filechosser = fileCount;
					
				}
			});
			// getImage must not be null, because equals is called on it.
			if (item_object.getImage().equals("file_icon")) 
			{
				checkbox.setVisibility(View.VISIBLE);
				imageCity.setImageResource(R.drawable.bydefault);
			} else {
				checkbox.setVisibility(View.GONE);
			}
			if (t1 != null)
				t1.setText(item_object.getName());
			if (t2 != null)
				t2.setText(item_object.getData());
			if (t3 != null)
				t3.setText(item_object.getDate());
		}
		return v;
	}

}
