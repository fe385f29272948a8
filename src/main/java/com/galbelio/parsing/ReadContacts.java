/*
 * Fills the shared DataController contact list from the phone contacts provider on a background
 * thread, with a progress dialog shown from start to finish. onPreExecute opens the dialog.
 * doInBackground clears and refills controller.contactWrapper, one entry per phone-number row,
 * ordered by display name. onPostExecute attaches a new ContactsAdapter to the ListView and
 * dismisses the dialog.
 */
package com.galbelio.parsing;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.galbelio.constants.Constant;
import com.galbelio.setcontent.ContactsAdapter;
import com.galbelio.wrapper.ContactsWrapper;
import com.galbelio.wrapper.DataController;

/**
 * Reads the phone contacts into DataController.contactWrapper and shows them in the list.
 */
public class ReadContacts extends AsyncTask<Void, Void, Void> {
	private Context cntx;
	private ListView list;
	private Constant cons;
	private DataController controller;
	int colorcounter = 0;
	/**
	 * Entries get these colors in turn, so the sixth row wraps back to the first color.
	 */
	String colorcounter_array[] = { "#91A46B", "#8BB6B5", "#CAA973", "#8DA6C8", "#D19B8D" };

	public ReadContacts(Context context, ListView list) {
		this.cntx = context;
		this.list = list;
		cons = new Constant();
		controller = DataController.getInstance();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		cons.displayProgressDialog(cntx, "Contacts are Loading", "Please wait...");
	}

	@Override
	protected Void doInBackground(Void... params) {
		controller.contactWrapper.clear();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		// The getLong and getString indexes below follow this projection order; reordering it
		// shifts every column.
		Cursor cursor = cntx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// With no cursor the list stays cleared, and onPostExecute still sets the adapter and
		// closes the dialog.
		if (cursor == null)
			return null;
		while (cursor.moveToNext()) {
			if (colorcounter >= colorcounter_array.length)
				colorcounter = 0;
			int color = Color.parseColor(colorcounter_array[colorcounter++]);
			controller.contactWrapper.add(new ContactsWrapper(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), false, color));
		}
		cursor.close();
		System.out.println("Total count of Contacts after scan for backup is ==  " + controller.contactWrapper.size());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		list.setAdapter(new ContactsAdapter(cntx));
		cons.dismissDialog();
	}
}
