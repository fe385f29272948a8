/*
 * Lists backup log entries held in the shared DataController's fileStatusWrapper through a
 * BackupLogAdapter. The blank-log layout is shown only when that list exists and is empty. Tapping
 * back closes the screen.
 */
package com.galbelio;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.setcontent.BackupLogAdapter;
import com.galbelio.wrapper.DataController;

public class ViewLogActivity extends ListActivity implements
		OnClickListener {
	private RelativeLayout back,blanklogscreen;
	private TextView headerMainText, headerOptionText;
	private BackupLogAdapter logAdapter;
	private ListView logList;
	private DataController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		headerMainText = (TextView) findViewById(R.id.header_maintext);
		headerOptionText = (TextView) findViewById(R.id.headeroptiontext);
		logList = (ListView) findViewById(android.R.id.list);
		blanklogscreen = (RelativeLayout) findViewById(R.id.blanklogscreen);

		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		headerMainText.setText("View Log");
		headerOptionText.setVisibility(View.GONE);
		controller = DataController.getInstance();
		// A null list also keeps the blank layout hidden, and the adapter is still given that null
		// list.
		if (controller.fileStatusWrapper != null) {
			if (controller.fileStatusWrapper.size() == 0) {
				blanklogscreen.setVisibility(View.VISIBLE);
			} else {
				blanklogscreen.setVisibility(View.GONE);
			}
		} else {
			blanklogscreen.setVisibility(View.GONE);
		}
		// The adapter gets the controller's list itself, so the log reflects whatever the
		// controller holds when this screen is created.
		logAdapter = new BackupLogAdapter(this,
				controller.fileStatusWrapper);

		logList.setAdapter(logAdapter);

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}

	}

}
