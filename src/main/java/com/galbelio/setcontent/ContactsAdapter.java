/*
 * Feeds a list of contact rows from the contactWrapper list of the shared DataController instance,
 * not from mItems. Each row shows a name, a number and a per-contact background colour. Tapping
 * the row opens that contact with an ACTION_VIEW intent on the Contacts content URI, and tapping
 * the checkbox flips the contact's checked flag. After each flip the adapter recounts the checked
 * contacts and updates static widgets on DisplayBackupContent: the select-all drawable, the
 * isListChecked flag and the backup label.
 */
package com.galbelio.setcontent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.DisplayBackupContent;
import com.galbelio.DisplayDevices;
import com.galbelio.R;
import com.galbelio.wrapper.ContactsWrapper;
import com.galbelio.wrapper.DataController;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
	public List<ContactsWrapper> mItems;
	Context mcntxt;
	private LayoutInflater mInflater;
	DataController controller;
	int colorcounter = 0;
	String[] colorcounter_array = {"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
	public ContactsAdapter(Context cntx) {
		mInflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		controller = DataController.getInstance();
		mcntxt = cntx;
	}

	@Override
	public int getCount() {
		// The count comes from the shared controller list, so rows track whatever that list holds
		// when the view asks.
		return controller.contactWrapper.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			// A new row sets the static DisplayDevices title as a side effect, so the title
			// changes only when a row is inflated.
			convertView = mInflater.inflate(R.layout.backup_child_item, null);
			DisplayDevices.title.setText("Contacts");
			holder.imageview = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.img_chkbox);
			holder.picbackup_layout = (LinearLayout)convertView.findViewById(R.id.picbackup_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox listener reads this id back to find its contact. It is set again on each
		// bind, so a recycled row follows its current position. The holder keeps the view
		// references, so lookups by the layout ids are not needed again.
		holder.checkbox.setId(position);
		holder.imageview.setId(position);
		holder.picbackup_layout.setId(position);
		
		holder.imageview.setBackgroundColor(controller.contactWrapper.get(position).getColor_string());
		holder.picbackup_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Uses the position captured when this listener was made. A fresh listener is
				// attached on every bind, so a recycled row opens its current contact.
				long contactId = controller.contactWrapper.get(position).getContactId();

				 Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
				 mcntxt.startActivity(intent);
			}
		});
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox chk = (CheckBox) v;
				int id1 = chk.getId();
				System.out.println("id is ==" + id1);
				// The new state comes from the stored flag, and the widget is then forced to match
				// it, so the flag stays the source of truth.
				if (controller.contactWrapper.get(id1).checked) {
					chk.setChecked(false);
					controller.contactWrapper.get(id1).checked = false;
				} else {
					chk.setChecked(true);
					controller.contactWrapper.get(id1).checked = true;
				}
			
				int check_count=0;
				
				// The count is rebuilt over the whole list on every click rather than kept as a
				// running total.
				for(int count=0;count<controller.contactWrapper.size();count++)
				{
					if(controller.contactWrapper.get(count).checked)
						check_count++;
				}
				
				// With 5 contacts and all 5 checked, isListChecked becomes false and the selected
				// drawable is shown. With 3 of 5 checked, it becomes true and the label reads
				// "Backup Now (3)".
				if(check_count==controller.contactWrapper.size())
				{
					DisplayBackupContent.isListChecked=false;
					DisplayBackupContent.topselect_all
							.setButtonDrawable(R.drawable.top_checkbox_select);
				}
				else
				{
					DisplayBackupContent.isListChecked=true;
					DisplayBackupContent.topselect_all
							.setButtonDrawable(R.drawable.top_checkbox);
				}
				
				DisplayBackupContent.backUp.setText("Backup Now (" + check_count + ")");
			}
		});
		holder.imageview.setImageResource(R.drawable.contacts);
		holder.name.setText(controller.contactWrapper.get(position).getDisplayName());
		System.out.println("and position is ===" +position);
		System.out.println("controller.contactWrapper.get(position).checked==" +controller.contactWrapper.get(position).checked);
		// Reapplies the stored flag so a recycled checkbox does not keep the previous row's state.
		holder.checkbox.setChecked(controller.contactWrapper.get(position).checked);
		holder.id = position;
		// Guards layouts that lack a number view.
		if (holder.number != null) {
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText(controller.contactWrapper.get(position).getDisplayNumber());
		}
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row, so later binds skip the lookups.
	 */
	class ViewHolder {
		int id = 0;
		ImageView imageview;
		TextView name, number;
		CheckBox checkbox;
		LinearLayout picbackup_layout;
	}
}
