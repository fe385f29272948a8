/*
 * Empty-state fragment that shows one message saying whether a device or a folder is empty, chosen
 * by the shared DataController's pathCounter. onCreate raises pathCounter before onCreateView
 * reads it. onDestroy decrements counter and clears the Isblack_activity flag that onCreateView
 * set. The view also writes the controller's machieName into the static DisplayDevices title.
 */
package com.galbelio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

public class BlankActivity extends Fragment {
	DataController datacntrl;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datacntrl=DataController.getInstance();
		// Raised here so the view sees the new depth: a pathCounter of -1 becomes 0 and shows the
		// device-empty text, and any other result shows the folder-empty text.
		datacntrl.pathCounter++;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(
				getActivity(), DisplayDevices.class));
		datacntrl.Isblack_activity=true;
		System.out.println("On Create View is Calling");
		DisplayDevices.title.setText(datacntrl.machieName);
		View view = inflater.inflate(R.layout.blank_activity, null);
		TextView txt = (TextView) view.findViewById(R.id.nodathere_blank_text);
		TextView comingsoon = (TextView) view.findViewById(R.id.comingsoon);
		LinearLayout newandroid_blank = (LinearLayout) view
				.findViewById(R.id.newandroid_blank);
		new Session(getActivity());
		try {

			newandroid_blank.setVisibility(View.GONE);
			txt.setVisibility(View.VISIBLE);
				
				if (datacntrl.pathCounter==0) {
					txt.setText(getResources().getString(R.string.device_empty));

				} else {
					txt.setText(getResources().getString(R.string.folder_empty));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}


	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		datacntrl.Isblack_activity=false;
		// Lowers counter, not the pathCounter that onCreate raised.
		datacntrl.counter--;
	
	}
 
}
