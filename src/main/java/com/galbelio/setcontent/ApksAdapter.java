package com.galbelio.setcontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.DisplayBackupContent;
import com.galbelio.R;
import com.galbelio.wrapper.ApkWrapper;
import com.galbelio.wrapper.DataController;

import java.util.List;

/**
 * Rows and counts always come from DataController's shared apkWrap list; the mItems field is never
 * read here.
 */
public class ApksAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private DataController controller;
	
	public List<ApkWrapper> mItems;
	public ApksAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		controller = DataController.getInstance();
		
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.backup_child_item, null);
			holder.imageview = (ImageView) convertview.findViewById(R.id.img);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.number = (TextView) convertview.findViewById(R.id.number);
			holder.checkbox = (CheckBox) convertview
					.findViewById(R.id.img_chkbox);
			holder.picbackup_layout = (LinearLayout) convertview
					.findViewById(R.id.picbackup_layout);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// Recycled views get their ids reset to the current position so the click handler can
		// recover the row with getId().
		holder.checkbox.setId(position);
		holder.imageview.setId(position);
		holder.picbackup_layout.setId(position);
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				int id = checkBox.getId();
				System.out.println("id is =="+id);
				// The checked flag in apkWrap decides the new state, and the checkbox is set to
				// match it rather than left to its own toggle.
				if (controller.apkWrap.get(id).checked) {
					checkBox.setChecked(false);
					controller.apkWrap.get(id).checked = false;
				} else {
					checkBox.setChecked(true);
					controller.apkWrap.get(id).checked = true;
				}
				
				int countval = 0;
				for (int i = 0; i < controller.apkWrap.size(); i++) {
					if (controller.apkWrap.get(i).checked) {
						countval++;
					}
				}
				
					// The header box shows selected only when every item is checked. For example,
					// 3 of 3 checked gives top_checkbox_select, and 2 of 3 gives top_checkbox.
					if(countval == controller.apkWrap.size()){
					
							DisplayBackupContent.isListChecked = false;
							DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);

					}
					else{
						DisplayBackupContent.isListChecked = true;
						DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox);
							}
				DisplayBackupContent.backUp.setText("Backup Now (" + countval
						+ ")");
			}
		});
		// The checked items are recounted on every row bind so the button label stays current.
		// With an empty list the loop never runs and the label is left unchanged.
		int countval = 0;
		for (int i = 0; i < controller.apkWrap.size(); i++) {
			if (controller.apkWrap.get(i).checked) {
				countval++;
				if (countval == controller.apkWrap.size()) {
					DisplayBackupContent.backUp.setText("Backup Now(" + countval+ ")");
					DisplayBackupContent.topselect_all.
							setVisibility(View.VISIBLE);DisplayBackupContent.topselect_all.
                            setButtonDrawable(R.drawable.top_checkbox_select);
				}
			}
			DisplayBackupContent.backUp.setText("Backup Now(" + countval + ")");
		}
		holder.name.setText(controller.apkWrap.get(position).getFileName());
		// Shows the character count of the path string. For example, "/sdcard/a.apk" shows 13.
		holder.number.setText("" + controller.apkWrap.get(position).getFilePath().length());
		
		holder.imageview.setImageDrawable(controller.apkWrap.get(position).getDrawable());
		holder.imageview.setBackgroundColor(0);
		holder.checkbox.setChecked(controller.apkWrap.get(position).checked);
		holder.id = position;
		return convertview;

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return controller.apkWrap.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		CheckBox checkbox;
		TextView name;
		int id;
		ImageView imageview;
		TextView number;
		LinearLayout picbackup_layout;
	}
}
