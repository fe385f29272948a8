/*
 * Fragment that only inflates the fav_blank_activity layout; before inflating, onCreateView
 * installs a default uncaught-exception handler tied to this class.
 */
package com.galbelio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galbelio.util.MyExceptionHandler;

public class FavBlankActivity extends Fragment {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
			Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity(), FavBlankActivity.class));
	
	System.out.println("On Create View is Calling");
	
	// Inflated with a null parent, so the root element's layout_ attributes are ignored.
	return inflater.inflate(R.layout.fav_blank_activity,null);
    }
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	
	}
