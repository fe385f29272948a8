/*
 * Lists one category of files, or the device contacts, and lets the user select items and back
 * them up. The integer "tag" argument picks the category, and the selection flags live in the
 * DataController singleton. onCreateView and onResume bind the shared header select-all controls,
 * count what is already selected and start a loader task for the list or grid. selectallAsync
 * toggles every item and updates the static counters all_select_factor and filesizeshow. A click
 * on the backup area runs account, permission, battery and network checks in onClick and
 * backingFiles, then BackupExecute. That task collects the checked paths, sorts them by size and
 * compares their total with the account's remaining space before opening UploadActivity or
 * UpgradeAccount.
 */
package com.galbelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MisaRa.UploadActivity;
import com.galbelio.constants.Constant;
import com.galbelio.parsing.GetAllFilesSdCard;
import com.galbelio.parsing.ReadContacts;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.ContactsWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ImageItem;
import com.galbelio.wrapper.MediaWrapper;
import com.galbelio.wrapper.SortFilePathWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Although it extends BaseActivity, it uses fragment calls such as onCreateView, getArguments and
 * getActivity. As the click listener it handles the backup area and both header select-all
 * controls, telling them apart by reference.
 */
public class DisplayBackupContent  extends BaseActivity implements View.OnClickListener{
/**
 * Category from the "tag" argument: 1 is controller.images in a grid; 2 audioWrapper, 3
 * videoWrapper, 4 contactWrapper, 5 apkWrap and 6 documentWrapper, all in the list. A missing
 * argument gives 0, for which no loader is started.
 */
private int tag;
private ListView mediaList;
private GridView imgGrid;
private DataController controller;
/**
 * Label showing the selected count and total size. It is static and reassigned in each
 * onCreateView, so it refers to the view of the most recently created instance.
 */
public static TextView backUp;
private LinearLayout backup_layout;
/**
 * Set true in onResume when tag 1 or 3 has at least one selected item, and reset to false in
 * onDestroy.
 */
public static boolean Istimetoload_imagevideo=false;
/**
 * Holds the latest select-all task so onResume can skip its reset work while that task is running.
 */
private selectallAsync selectallAsync;
public static CheckBox select_all;
public static Button select_all_grid;
/**
 * Points to DisplayDevices' header CheckBox, so every instance shares and rewires the same
 * control.
 */
public static CheckBox topselect_all;
/**
 * Points to DisplayDevices' header Button, the grid-style select-all used below API 11.
 */
public static Button topselect_all_grid;
/**
 * List categories (tag above 1): true means the next header click checks everything; it becomes
 * false after a select-all so the following click clears everything.
 */
public static boolean isListChecked=true;
/**
 * Grid counterpart of isListChecked for tag 1 images.
 */
public static boolean isselectall=true;
/**
 * Number of selected items. onClick refuses to back up unless it is above zero; it is reset to 0
 * in onDestroy.
 */
public static int	all_select_factor;
/**
 * Total byte length of the selected files, summed with File.length(). BackupExecute recomputes it
 * from the collected paths before comparing it with the account's remaining space.
 */
public static long filesizeshow;
private BackupExecute backupExecute;
private GetAllFilesSdCard GetAllFilesSdCard;
public @Override
void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		
		// Thread.setDefaultUncaughtExceptionHandler is process-wide, so this handler catches
		// uncaught exceptions from every thread once this screen has been created.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this.getActivity(),DisplayDevices.class)); 
	}
	/**
	 * Read once per instance and compared against 11 to choose between the CheckBox and the Button
	 * header control.
	 */
	int apiLevel = android.os.Build.VERSION.SDK_INT;

	@Override
	public void onResume() {
		// Nothing below runs when Constant.lowStorage reports low storage, including the
		// password-change exit.
		super.onResume();
		if (!Constant.lowStorage(getActivity(), true)) {

	        //Checking log folder size.
	        try {
	            // Wrapped in try so that a failure while checking the log folder does not stop the
	            // screen from resuming.
	            Constant.IsLogPresent(getActivity());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	
		// Returning while a loader, select-all or backup task is running keeps onResume from
		// resetting the toggles or starting a second loader over results that are still being
		// written.
		if (GetAllFilesSdCard != null
				&& GetAllFilesSdCard.getStatus().equals(AsyncTask.Status.RUNNING)) {
			return;
		} 
		if (selectallAsync != null && selectallAsync.getStatus().equals(AsyncTask.Status.RUNNING)) 
		{
			return;
		} else if (backupExecute != null && backupExecute.getStatus().equals(AsyncTask.Status.RUNNING)) 
		{
			return;
		}
		else {
			// Only the image grid and the video list are reloaded on every resume; the other
			// categories load once in onCreateView.
			if (tag == 1 || tag == 3) {
				// Resetting both toggles to true, and the header to its unchecked drawable, means
				// the next header click selects all. Later steps set them back to false if
				// everything is already selected.
				isListChecked = true;isselectall=true;
				topselect_all.setButtonDrawable(R.drawable.top_checkbox);
				System.out.println("DisplaybackupContant: calling on resume...");
				db = new DBAdapter(getActivity());
				session = new Session(getActivity());
				// selectall btn posit set
				if (tag > 1) {
					topselect_all.setOnClickListener(this);
				} else {
					if (apiLevel >= 11 && tag == 1) {
						topselect_all.setOnClickListener(this);
					} else if (apiLevel <= 11 && tag == 1) {
						topselect_all_grid.setOnClickListener(this);
					} else {
						topselect_all.setVisibility(View.GONE);
						topselect_all_grid.setVisibility(View.VISIBLE);
					}
				}

				// Categories above 1 show the ListView; tag 1 shows the GridView.
				if (tag > 1) {
					mediaList.setVisibility(View.VISIBLE);
					imgGrid.setVisibility(View.GONE);
				} else {
					mediaList.setVisibility(View.GONE);
					imgGrid.setVisibility(View.VISIBLE);
				}

				// For images the count and size are not recomputed here; the values left in the
				// static counters are reused. When every image is selected and there is at least
				// one, the header is drawn as checked: the Button background below or at API 11,
				// otherwise the CheckBox drawable.
				if (tag == 1) {

					/* Condition comming when user select all items in onResume() method */
					if(all_select_factor == controller.images.size())
					{
						if(all_select_factor!=0)
						{
							if(all_select_factor<=1)
							{
								// The resource text carries two placeholder tokens. They are
								// replaced with %s and filled with the count and Constant.size of
								// the byte total. For example, 1 file of 2048 bytes uses the
								// singular string with "1" and the size text.
								backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor ,Constant.size(getActivity(), filesizeshow)));
							}
							else
							{
								backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor , Constant.size(getActivity(),filesizeshow)));
							}
							if(apiLevel<=11)
							{
								topselect_all_grid.setBackgroundResource(R.drawable.top_checkbox_select);
								select_all_grid.setVisibility(View.GONE);
								topselect_all.setVisibility(View.GONE);
							}
							else
							{
								select_all_grid.setVisibility(View.GONE);
								topselect_all_grid.setVisibility(View.GONE);
								topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
							}
							System.out.println("DisplaybackupContant: cominggg in this all");
						}
					}
					// Runs whether or not everything is selected, so the label matches the current
					// count; a count of 0 also uses the singular string.
					if(all_select_factor<=1)
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor ,Constant.size(getActivity(), filesizeshow)));
					}
					else
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor , Constant.size(getActivity(),filesizeshow)));
					}
				}
				// Video selections are recounted from the checked flags. For example, 2 of 4
				// videos checked, at 1000 and 500 bytes, give a factor of 2, a filesizeshow of
				// 1500 and the plural label, with the header left unchecked.
				if (tag == 3) {
					all_select_factor = 0;
					filesizeshow=0;
				
					for (int v = 0; v < controller.videoWrapper.size(); v++) {
	
						if (controller.videoWrapper.get(v).checked) {
							all_select_factor++;
							filesizeshow += new File(controller.videoWrapper.get(v).getFilePath()).length();
						}
	
					}
					if(all_select_factor == controller.videoWrapper.size())
					{
						if(all_select_factor!=0)
						{
							if(all_select_factor<=1)
							{
								backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor ,Constant.size(getActivity(), filesizeshow)));
							}
							else
							{
								backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor , Constant.size(getActivity(),filesizeshow)));
							}
							topselect_all_grid.setVisibility(View.GONE);
							topselect_all.setVisibility(View.VISIBLE);
							topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
						}
					}
					if(all_select_factor<=1)
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor ,Constant.size(getActivity(), filesizeshow)));
					}
					else
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+all_select_factor , Constant.size(getActivity(),filesizeshow)));
					}
				}
				// External storage must report MEDIA_MOUNTED before the file loaders below are
				// started.
				boolean sdCard = Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);
				// With nothing selected, the light clear resets the image or video flags only; the
				// toggles and vcfContactsWrapper are left alone. Otherwise a full selection flips
				// the toggle so the next header click deselects.
				if(all_select_factor<1)
				{
					onDestoryClearAllselectedData(true);
				}
				else
				{
					Istimetoload_imagevideo=true;
					if(tag==1)
					{
						if(all_select_factor==controller.images.size())
						{
							isselectall=false;
						}
					}
					else if(tag==3)
					{
						if(all_select_factor==controller.videoWrapper.size())
						{
							isListChecked=false;
						}
					}
				}
				// Tag 1 gives the loader the grid, the header Button and imageLoader; tag 3 gives
				// it only the list. The task is kept in GetAllFilesSdCard so the running check
				// above can see it.
				if (tag == 1) {
					if (sdCard) {
						GetAllFilesSdCard = new GetAllFilesSdCard(getActivity(), tag, imgGrid,topselect_all_grid,imageLoader);
						GetAllFilesSdCard.execute();
					}
				} else if (tag == 3) {
					if (sdCard) {
						GetAllFilesSdCard = new GetAllFilesSdCard(getActivity(), tag, mediaList);
						GetAllFilesSdCard.execute();
					}
				}
			}
			// After a password change the host gets result code 2 and finishes. onDestroy then
			// clears the flag and opens SignUpIn.
			if(Splash.Ispasswordchange)
			{
				System.out.println("DisplayBackupContent:: in onresume() Ispasswordchange condition meet== "+Splash.Ispasswordchange);
				getActivity().setResult(2);
				getActivity().finish();
			}
		}
		}
		
	}

	 /**
	  * Created in onCreateView, and again in onResume for tags 1 and 3; used by onClick and
	  * backingFiles to read per-user settings.
	  */
	 private  DBAdapter db;
	 private Session session;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header CheckBox is fetched and shown before the container check, so
		// DisplayDevices.topchk_all must already be set whenever this runs, even when no view is
		// returned.
		controller = DataController.getInstance();
		topselect_all=DisplayDevices.topchk_all;
		topselect_all.setVisibility(View.VISIBLE);
		if (container == null) {
			return null;
		}
		// getArguments() must be non-null here; a missing "tag" key yields 0.
		tag = getArguments().getInt("tag", 0);
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.backupchild_layout, container, false);
		backUp = (TextView) view.findViewById(R.id.back_up);
		backup_layout=(LinearLayout)view.findViewById(R.id.back_up_layout);
		// The list uses the platform id android.R.id.list, while the grid, label and in-layout
		// select-all controls use app ids.
		mediaList = ( ListView) view.findViewById(android.R.id.list);
		imgGrid = (GridView) view.findViewById(R.id.img_grid);
		select_all=(CheckBox)view.findViewById(R.id.select_all);
		select_all_grid=(Button)view.findViewById(R.id.select_all_grid);
		topselect_all_grid=DisplayDevices.topchk_all_grid;
		// A click on the backup area starts the checks in onClick.
		backup_layout.setOnClickListener(this);
		topselect_all.setButtonDrawable(R.drawable.top_checkbox);
		
		db = new DBAdapter(getActivity());
		session = new Session(getActivity());
		// selectall btn posit set
		if (tag > 1) {
			topselect_all.setOnClickListener(this);
		} else {
			if (apiLevel >= 11 && tag == 1) {
				topselect_all.setOnClickListener(this);
			} else {
				topselect_all.setVisibility(View.GONE);
				topselect_all_grid.setVisibility(View.VISIBLE);
			}
		}
		if (tag > 1) {
			mediaList.setVisibility(View.VISIBLE);
			imgGrid.setVisibility(View.GONE);
		} else {
			mediaList.setVisibility(View.GONE);
			imgGrid.setVisibility(View.VISIBLE);
		}
		// The grid Button gets this listener whenever it exists, in addition to the CheckBox
		// wiring above.
		try {
			if(topselect_all_grid!=null){
				topselect_all_grid.setOnClickListener(this);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Audio selections are counted into a local variable with their byte total.
		// all_select_factor is not changed here. When every item is selected and there is at least
		// one, the header switches to the checked CheckBox.
		if (tag == 2) {

			int check_getselect_audio = 0;
			filesizeshow=0;
			for (int m = 0; m < controller.audioWrapper.size(); m++) {

				if (controller.audioWrapper.get(m).checked) 
				{
					check_getselect_audio++;
					filesizeshow += new File(controller.audioWrapper.get(m).getFilePath()).length();
				}

			}

			if(check_getselect_audio == controller.audioWrapper.size() && check_getselect_audio!=0)
			{

				if(check_getselect_audio<=1)
				{
					backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_audio ,Constant.size(getActivity(), filesizeshow)));
				}
				else
				{
					backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_audio , Constant.size(getActivity(),filesizeshow)));
				}
				topselect_all_grid.setVisibility(View.GONE);
				topselect_all.setVisibility(View.VISIBLE);
				topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
			}
			// Sets the label even when not everything is selected; counts of 0 and 1 use the
			// singular string.
			if(check_getselect_audio<=1)
			{
				backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_audio ,Constant.size(getActivity(), filesizeshow)));
			}
			else
			{
				backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_audio , Constant.size(getActivity(),filesizeshow)));
			}
		}

		int check_getselect_document = 0;
		// Documents follow the same counting as audio: local count, byte total in filesizeshow,
		// and a checked header only when all items are selected.
		if(tag==6)
		{
			filesizeshow=0;
			for (int m = 0; m < controller.documentWrapper.size(); m++) {

				if (controller.documentWrapper.get(m).checked) {
				
					check_getselect_document++;
					filesizeshow += new File(controller.documentWrapper.get(m).getFilePath()).length();
				}

			}
			if(check_getselect_document == controller.documentWrapper.size() && check_getselect_document!=0)
			{

				if(check_getselect_document<=1)
				{
					backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_document ,Constant.size(getActivity(), filesizeshow)));
				}
				else
				{
					backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_document , Constant.size(getActivity(),filesizeshow)));
				}
				topselect_all_grid.setVisibility(View.GONE);
				topselect_all.setVisibility(View.VISIBLE);
				topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
			}
			if(check_getselect_document<=1)
			{
				backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_document ,Constant.size(getActivity(), filesizeshow)));
			}
			else
			{
				backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+check_getselect_document , Constant.size(getActivity(),filesizeshow)));
			}
		}
	
		
		int check_getselect_contacs = 0;
		// Contacts have no file size, so the label is the literal text with just the count. For
		// example, 3 checked gives "Backup Now (3)".
		if (tag == 4) {
			for (int j = 0; j < controller.contactWrapper.size(); j++) {

				if (controller.contactWrapper.get(j).checked) {
				
					check_getselect_contacs++;
				}

			}
			if(check_getselect_contacs == controller.contactWrapper.size() && check_getselect_contacs!=0)
			{

				
				backUp.setText("Backup Now (" + check_getselect_contacs + ")");
				topselect_all_grid.setVisibility(View.GONE);
				topselect_all.setVisibility(View.VISIBLE);
				topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
			}

			backUp.setText("Backup Now (" + check_getselect_contacs + ")");

		}
	
		// Audio and documents need mounted external storage. Contacts use ReadContacts, which is
		// not stored in a field, so onResume does not see it running. Tag 5 starts its loader
		// without the storage check.
		boolean sdCard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (tag == 2) {
			if (sdCard) {
				GetAllFilesSdCard = new GetAllFilesSdCard(getActivity(), tag, mediaList);
				GetAllFilesSdCard.execute();
			}
		} else if (tag == 6) {
			if (sdCard) {
				 GetAllFilesSdCard = new GetAllFilesSdCard(getActivity(), tag, mediaList);
				 GetAllFilesSdCard.execute();
			}
		} else if (tag == 4) {
			new ReadContacts(getActivity(), mediaList).execute();
		}

		else if (tag == 5) {
			GetAllFilesSdCard = new GetAllFilesSdCard(getActivity(), tag, mediaList);
			GetAllFilesSdCard.execute();
		}
		return view;

	}
	
	/* asyncTask to select and deselect all file in viewPager*/
	public class selectallAsync extends AsyncTask<Void, Void, Integer> {
		
		/**
		 * Shows the progress dialog in onPreExecute and dismisses it in onPostExecute.
		 */
		private Constant cons;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Keeps the screen on during the toggle; onPostExecute clears the flag.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			cons=new Constant();
			cons.displayProgressDialog(getActivity(), "Images are Loading", "Please wait...");
		}

		/**
		 * For list categories it checks or clears every row up to the adapter count, and the
		 * wrapper list for the tag must hold at least that many entries. When selecting, sizes are
		 * summed for audio, documents and the default video branch; contacts and apkWrap add no
		 * size. For example, tag 2 with three files of 100, 200 and 300 bytes sets
		 * all_select_factor to 3 and filesizeshow to 600, then returns 3.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			System.out.println("DisplaybackupContant:   Do in background calling ===========");
			// Reset first, so the deselect paths report a size of 0 and the select paths start
			// from an empty sum.
			filesizeshow = 0;
			if (tag > 1) {
				int mediaListCount = mediaList.getAdapter().getCount();
				if (isListChecked) {
					all_select_factor = mediaListCount;
					for (int i = 0; i < mediaListCount; i++) 
					{
						if (tag == 4) {
							controller.contactWrapper.get(i).checked = true;
						} else if (tag == 2) {
							controller.audioWrapper.get(i).checked = true;
							filesizeshow += new File(controller.audioWrapper.get(i).getFilePath()).length();
						} else if (tag == 5) {
							controller.apkWrap.get(i).checked = true;
						} else if (tag == 6) {
							controller.documentWrapper.get(i).checked = true;
							filesizeshow += new File(controller.documentWrapper.get(i).getFilePath()).length();
						} else{
							controller.videoWrapper.get(i).checked = true;
							filesizeshow += new File(controller.videoWrapper.get(i).getFilePath()).length();
						}
					}
					return mediaListCount;
				} else {
					all_select_factor = 0;
					for (int i = 0; i < mediaListCount; i++) 
					{
						if (tag == 4) {
							controller.contactWrapper.get(i).checked = false;
						} else if (tag == 2) {
							controller.audioWrapper.get(i).checked = false;
						} else if (tag == 5) {
							controller.apkWrap.get(i).checked = false;
						} else if (tag == 6) {
							controller.documentWrapper.get(i).checked = false;
						} else {
							controller.videoWrapper.get(i).checked = false;
						}
					}
					return mediaListCount;
				}
			} else {
				// For the grid, all_select_factor is left alone when selecting and set from the
				// result in onPostExecute; when deselecting it is cleared here.
				int imgGridCount = imgGrid.getCount();
				if (isselectall) 
				{
					for (int i = 0; i < imgGridCount; i++) 
					{
						controller.images.get(i).selection = true;	
					}
					for (int m = 0; m < imgGridCount; m++) 
					{
						filesizeshow += new File(controller.images.get(m).filePath).length();
					}
				} else {
					filesizeshow = 0;
					all_select_factor = 0;
					for (int i = 0; i < imgGridCount; i++) 
					{
						controller.images.get(i).selection = false;
					}
				}
				return imgGridCount;
			}
		}
	
		/**
		 * Runs on the UI thread. It flips the toggle that was just applied, redraws the header and
		 * label, and then tells the adapter to redraw the row or image checkmarks.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			cons.dismissDialog();
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			System.out.println("DisplaybackupContant: On post exectue is calling==========");
			if(tag>1)
	 		{
				if(isListChecked)
				{
					
					 // check box select
					topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
					// assign false to know that check box now check
					isListChecked=false;
					// A result of 0 or 1 uses the singular string; larger counts use the plural
					// string with the summed size.
					if(result<=1)
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+result ,Constant.size(getActivity(), filesizeshow)));
					}
					else
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+result , Constant.size(getActivity(),filesizeshow)));
					}
				}
			else
			{
				 // The deselect branch shows a count of 0, with filesizeshow already 0 from the
				 // start of doInBackground.
				 isListChecked=true;
				 topselect_all.setButtonDrawable(R.drawable.top_checkbox);
				
				 backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+0 ,Constant.size(getActivity(), filesizeshow)));
			}
				((android.widget.BaseAdapter) mediaList.getAdapter()).notifyDataSetChanged();
	 		}
	 		else
	 		{
				// For the grid, both header controls are updated because either one may be the
				// visible one, depending on the API level.
				if(isselectall)
				{
					topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);
					topselect_all_grid.setBackgroundResource(R.drawable.top_checkbox_select);
					isselectall=false;
					
					// all_select_factor is set here, after the background pass, for the grid only;
					// the list branch set it in doInBackground.
					all_select_factor=result;
					if(result<=1)
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+result ,Constant.size(getActivity(), filesizeshow)));
					}
					else
					{
						backUp.setText(String.format(getResources().getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+result , Constant.size(getActivity(),filesizeshow)));
					}
				}
			else
			{
				 isselectall=true;
				 topselect_all.setButtonDrawable(R.drawable.top_checkbox);
				 topselect_all_grid.setBackgroundResource(R.drawable.top_checkbox);
				 backUp.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE","%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"),""+0 ,Constant.size(getActivity(), filesizeshow)));
			}
				// Refreshes the image adapter held by GetAllFilesSdCard so the grid checkmarks are
				// redrawn.
				GetAllFilesSdCard.imgAdapter.notifyDataSetChanged();
	 		}
	 	
		}

	}
	/**
	 * Resets this category's selections and the static counters so a new instance starts from
	 * zero. The cache trim is in try so its failure does not stop the reset.
	 */
	public @Override
	void onDestroy() {
		super.onDestroy();
		try {
			  Constant.trimCache(getActivity());
              Constant.trimCacheinternal(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		 onDestoryClearAllselectedData(false);
		 Istimetoload_imagevideo=false;
		 all_select_factor=0;
		 filesizeshow=0;
		 // Completes the password-change exit that onResume began: it clears the flag so it fires
		 // once, opens SignUpIn and finishes the host.
		 if(Splash.Ispasswordchange)
			{
			    System.out.println("DisplayBackupContent:: in onDestroy()  Ispasswordchange condition meet== "+Splash.Ispasswordchange);
				Splash.Ispasswordchange=false;
				Intent intent= new Intent(getActivity(), SignUpIn.class);
				startActivity(intent);
				getActivity().finish();
			}
			
	}

	  /**
	   * With false it clears the flags for tags 1 to 4 and 6, empties
	   * controller.vcfContactsWrapper and resets both toggles; apkWrap flags are not touched. With
	   * true it clears only the image or video flags, for the empty-selection case in onResume.
	   * Exceptions are printed rather than thrown.
	   */
	  public void onDestoryClearAllselectedData(boolean destroy)
	    {
	        if(!destroy)
	        {
	            try {
	                if(tag==1)
	                {
	                    for(ImageItem image:controller.images)
	                    {
	                        image.selection=false;
	                    }
	                }
	                else if(tag==4)
	                {
	                    for(ContactsWrapper conatcs:controller.contactWrapper)
	                    {
	                        conatcs.checked=false;
	                    }
	                }
	                else if(tag==2)
	                {
	                    for(MediaWrapper audio:controller.audioWrapper)
	                    {
	                        audio.checked=false;
	                    }
	                }
	                else if(tag==3)
	                {
	                    for(MediaWrapper video:controller.videoWrapper)
	                    {
	                        video.checked=false;
	                    }
	                }
	                else if(tag==6)
	                {
	                    for(MediaWrapper document:controller.documentWrapper)
	                    {
	                        document.checked=false;
	                    }
	                }

	                if(controller!=null)
	                    controller.vcfContactsWrapper.clear();

	                isListChecked=true;
	                isselectall=true;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	        }else
	        {
	            try {
	                if(tag==1)
	                {
	                    for(ImageItem image:controller.images)
	                    {
	                        image.selection=false;
	                    }
	                }
	                else if(tag==3)
	                {
	                    for(MediaWrapper video:controller.videoWrapper)
	                    {
	                        video.checked=false;
	                    }
	                }
	            }catch (Exception e){
	                e.printStackTrace();
	            }


	        }
	    }
	
	
	
	/**
	 * Captured when BackupExecute is built and read in its onPostExecute.
	 */
	private  boolean usbStorage;
	private boolean storageSpace;
	/**
	 * Network setting from the database. 0 allows Wi-Fi or mobile data and 1 is Wi-Fi only. With
	 * no row, or with another value, the previous value stays, starting at 0.
	 */
	private int network;
	/**
	 * User battery threshold from the database. It keeps its old value, starting at 0, when no row
	 * exists.
	 */
	private int batteryLvl;
	/**
	 * Keeps only the checked paths whose files exist and returns them sorted by ascending size. A
	 * path that throws is logged and skipped. For example, paths a (500 bytes), b (missing) and c
	 * (100 bytes) give [c, a], so the list can be shorter than its input.
	 */
	private ArrayList<String> returnShortFilePath()
	{
		ArrayList<String> shortlisting = new ArrayList<String>();
		ArrayList<SortFilePathWrapper> file = new ArrayList<SortFilePathWrapper>();

		for (int i = 0; i < controller.checkedFilePath.size(); i++) {
			try {
				File localFile = new File(controller.checkedFilePath.get(i));
				long size = localFile.length();
				if (localFile.exists()) {
					file.add(new SortFilePathWrapper(size,localFile.getAbsolutePath()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Collections.sort(file, new SizeComparator());
		System.out.println("After shorting backup files detail are below files count is == "+file.size());
		for(int s=0;s<file.size();s++)
		{
			System.out.println("short detail "+(s)+". "+file.get(s).filePath+"  and size is == "+file.get(s).size+" bytes");
			shortlisting.add(file.get(s).filePath);
		}
		return shortlisting;
	}
	
	
	
	
	/**
	 * Orders by ascending size. When neither size is smaller, the raw bits of the sizes as doubles
	 * decide: equal sizes give 0, and a NaN size still gets a consistent order.
	 */
	public class SizeComparator implements Comparator<SortFilePathWrapper>
	{

	    @Override
	    public int compare(SortFilePathWrapper file1, SortFilePathWrapper file2)
	    {

	        if(file1.size<file2.size)
	        {
	            return -1;
	            }
	        else if(file1.size > file2.size)
	        {
	            return 1;
	        }
	        else
	        {
	            final long thisFileLength = Double.doubleToLongBits(file1.size) ,
	            o2FileLength = Double.doubleToLongBits(file2.size);
	            return (thisFileLength == o2FileLength ? 0: (thisFileLength >= o2FileLength ? 1: -1));
	        }


	    }

	}
	
	
	
	/**
	 * Reads the first network-setting row for the current user, then routes. Setting 0 shows the
	 * mobile-data confirmation if a data connection is active, uploads if Wi-Fi is active, and
	 * otherwise shows a no-internet toast. Setting 1 uploads only on Wi-Fi and otherwise offers
	 * NetworkSetting. batteryLowLevel is passed through unchanged.
	 */
	private void backingFiles(boolean batteryLowLevel)
	{
	
		db.open();
		Cursor cursor = db.getNetworkSetting(session.getUserId());
		if (cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			if (cursor.getInt(cursor.getColumnIndex("network")) == 1) 
			{

				network = 1;

			} else if (cursor.getInt(cursor.getColumnIndex("network")) == 0) 
			{
				network = 0;

			}
		}
		cursor.close();
		db.close();
		if (network == 0) 
		{
			System.out.println("User network is == wifi or dataplan");
			if (Connectivity.isInternetOn(getActivity())) {
				if (Connectivity.checkDataConnection(getActivity())) {
					System.out.println("User use network for backup is == dataplan");
					displayDataPlanAlert(batteryLowLevel);
				} else {
					if (Connectivity.checkWiFi(getActivity())) {
						System.out.println("User use network for backup is ==  wifi and start backup now");
						upload(batteryLowLevel);

					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
						Toast.LENGTH_LONG).show();
			}
		} 
	else 
	{
		if (network == 1) 
		{
			System.out.println("User network is == wifi only");
			if (Connectivity.checkWiFi(getActivity())) 
			{
				System.out.println("User network is wifi only and start backup now");
				 upload(batteryLowLevel);
			} else {
				System.out.println("User network is wifi only and wifi not connected");

				// Cancel only dismisses the dialog, and setCancelable(false) stops the back key
				// from closing it.
				new AlertDialog.Builder(getActivity()).setTitle("Connectivity")
						.setMessage(getResources().getString(R.string.internet_message))
						.setPositiveButton(getResources().getString(R.string.view_internet_setting),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										startActivity(new Intent(getActivity(), NetworkSetting.class));	
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCancelable(false).show();

			}
		}
	}
	
	
	}
	
	/**
	 * Stored in a field so onResume sees the backup running and leaves the screen state alone.
	 */
	private void upload(boolean batteryLowLevel)
   {
	
	backupExecute = new BackupExecute(getActivity(),batteryLowLevel);
	backupExecute.execute();
   }


/**
 * Runs the backup decision. In the background it appends the paths checked for the current tag to
 * controller.checkedFilePath, which onClick cleared, totals their sizes and sorts them. On the UI
 * thread it compares the total with the account's remaining space and picks the next screen.
 */
public class BackupExecute extends AsyncTask<Void,Void,Void>
{
	private ProgressDialog dialog;

	private 	Context	cntx;
	private  boolean batteryLowLevel;
	/**
	 * USB and device-space states are captured at construction, before execute. storageSpace is
	 * true when free space is below 104857600 bytes, that is 100 MiB.
	 */
	public BackupExecute(Context context,boolean batteryLowLevel)
	{
		this.cntx=context;
		this.batteryLowLevel=batteryLowLevel;
		usbStorage=Constant.getUsbStorageIsOn();
		// device needs at least 100 MB free
		storageSpace=Constant.calculateStorageSpace() < 104857600L;

	}
	/**
	 * The non-cancelable dialog and the keep-screen-on flag last until onPostExecute.
	 */
	@Override
	 protected void onPreExecute() {
			super.onPreExecute();
			 getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dialog=new ProgressDialog(cntx);
			dialog.setTitle(getResources().getString(R.string.loading));
			dialog.setMessage(getResources().getString(R.string.IDS_PLEASEWAIT));
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * Each file category loops up to the view's row count, so its wrapper list must hold at
		 * least that many entries. It sets Constant.smt to a per-category value and adds each
		 * selected path, lowercased when Constant.isLowerCaseSupported allows it. Tag 4 adds
		 * nothing, so contacts reach onPostExecute with an empty path list.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
   		
   		if (tag == 1 ) 
		{
   			// Nothing is collected, and Constant.smt is left unchanged, when the grid is empty.
   			if (imgGrid.getCount() > 0) 
				{
   				Constant.smt=8;
					// Mark the pictures in the main list
					for (int i = 0; i < imgGrid.getCount(); i++) 
{
						
						String path = controller.images.get(i).filePath;
						if (controller.images.get(i).selection) 
						{ 
							path=Constant.isLowerCaseSupported(path)?path.toLowerCase():path;
							// add path for find path in userdatabase or not
							controller.checkedFilePath.add(path);
						}
					}

				}
   			
		} 
   		else if (tag == 2) 
		{
			

			if (mediaList.getCount() > 0) {
				Constant.smt=16;
				for (int i = 0; i < mediaList.getCount(); i++) 
				{

					String filePath = controller.audioWrapper.get(i).getFilePath();
					if (controller.audioWrapper.get(i).checked) 
					{
						filePath=Constant.isLowerCaseSupported(filePath)?filePath.toLowerCase():filePath;
						controller.checkedFilePath.add(filePath);
					}

				}

			
			}

		} else if (tag == 3) 
		{
			
			if (mediaList.getCount() > 0)
			{
				Constant.smt=4;
				// Mark the pictures in the main list
				for (int i = 0; i < mediaList.getCount(); i++) 
				{

					String filePath = controller.videoWrapper.get(i).getFilePath();
					if (controller.videoWrapper.get(i).checked) 
					{
						filePath=Constant.isLowerCaseSupported(filePath)?filePath.toLowerCase():filePath;
						controller.checkedFilePath.add(filePath);
					}

				}
			}
		} else if (tag == 4) 
		{
			
		}

		else if (tag == 5) 
		{
		
			if (mediaList.getCount() > 0) 
			{
				Constant.smt=0;
				for (int i = 0; i < mediaList.getCount(); i++) 
				{

					String filePath = controller.apkWrap.get(i).getFilePath().toString();
					if (controller.apkWrap.get(i).checked) 
					{
						filePath=Constant.isLowerCaseSupported(filePath)?filePath.toLowerCase():filePath;
						controller.checkedFilePath.add(filePath);
					}

				}
			
					
			}
		} else if (tag == 6) 
		{
			
			// Mark the pictures in the main list
			if (mediaList.getCount() > 0) 
			{
				Constant.smt=2;
				for (int i = 0; i < mediaList.getCount(); i++) 
				{

					String filePath = controller.documentWrapper.get(i).getFilePath().toString();
					if (controller.documentWrapper.get(i).checked) 
					{
						filePath=Constant.isLowerCaseSupported(filePath)?filePath.toLowerCase():filePath;
						controller.checkedFilePath.add(filePath);
					}

				}
		
			}
		}

///	================fetch size of all file to compair with remaining space ===========
		
		filesizeshow=0;
		// Recomputes the total from the collected paths; File.length() counts a missing file as 0.
		// For example, paths of 1048576 and 3145728 bytes give 4194304. The list is then replaced
		// by the existing files sorted by size.
		for(int v=0;v<controller.checkedFilePath.size();v++)
		{
			filesizeshow+=new File(controller.checkedFilePath.get(v)).length();
		}
		
		
		// short all collected file path into controller class array checkedFilePath
				controller.checkedFilePath=returnShortFilePath();
   		return null;
   	}
   	/**
   	 * The USB and device-space checks and the launch run only when the total fits the account.
   	 * Otherwise UpgradeAccount opens with the same three extras.
   	 */
   	@Override
   	protected void onPostExecute(Void result) {
   		super.onPostExecute(result);
 		if(dialog.isShowing())
 			dialog.dismiss();
 		 getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		
 		// Remaining account space is computed from the session and saved back into it before the
 		// comparison.
 		long remainningSpace = Constant.calculateReaminningSpace(session);
 		session.setRemainningSpace(remainningSpace);
 		
 		System.out.println("remainningSpace in User account is== "+remainningSpace);
 		System.out.println("and selected file size show== "+filesizeshow);
		if(filesizeshow<=remainningSpace)
		{
			
	
		
			// USB storage in use blocks the backup with an OK-only notice.
			if (usbStorage) 
			{ 
				System.out.println("Your device USB storage is ON");
				new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.tittle_alert)).setMessage(getResources().getString(R.string.usb_connect_alert)).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false).show();
			}
			else if(storageSpace)
			{
				System.out.println("Your device doesn't have min storage condition min storage req. is == 104857600");
				// The message's placeholder is replaced with %s and filled with 104857600 bytes
				// formatted by Constant.size; pressing OK finishes the host activity.
				new AlertDialog.Builder(getActivity()).setTitle( getString(R.string.tittle_alert)).setMessage(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"),Constant.size(getActivity(),104857600.0))).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
						
					}
				}).show();
			}
			else 
			{
				System.out.println("Your device USB storage is OFF and min storage condition is also true");
				// Each tag from 1 to 6 maps to the same "select one" string; any other tag gives
				// an empty message.
				String messageFileUploadFail= (tag==1)?getResources().getString(R.string.IDS_SELECT_ONE_TOBKP):(tag==2)?getResources().getString(R.string.IDS_SELECT_ONE_TOBKP):(tag==3)?getResources().getString(R.string.IDS_SELECT_ONE_TOBKP):(tag==4)?getResources().getString(R.string.IDS_SELECT_ONE_TOBKP):(tag==5)?getResources().getString(R.string.IDS_SELECT_ONE_TOBKP):(tag==6)?getResources().getString(R.string.IDS_SELECT_ONE_TOBKP):"";

				// The count comes from the sorted list, so it includes only files that still
				// exist.
				if(controller.checkedFilePath.size()>0)
				{
				
					System.out.println("Display BackupContant class pass now this to UploadActivity class here all condition running well");
					 Intent mlintent=new Intent(getActivity(),UploadActivity.class);
				
					 mlintent.putExtra("totalFileCount", controller.checkedFilePath.size());
					 mlintent.putExtra("batteryLowLevel", batteryLowLevel);
					 mlintent.putExtra("tag", tag);
					 startActivity(mlintent);

				}
				else 
				{
					Toast.makeText(getActivity(), messageFileUploadFail, Toast.LENGTH_LONG).show();
				}	
			
			}
		 
		 }
		 else
		 {
			 System.out.println("selected file size is not enough for backup condition UpgradeAccount");
			 Intent intent = new Intent(getActivity(), UpgradeAccount.class);
			 intent.putExtra("totalFileCount",controller.checkedFilePath.size());
             intent.putExtra("batteryLowLevel", batteryLowLevel);
			 intent.putExtra("tag", tag);
			 startActivity(intent);
		 }
   	}
	
	
}

	/**
	 * The backup area requires all_select_factor above 0; otherwise it shows a toast. Either
	 * header control starts a new selectallAsync and replaces the stored task.
	 */
	@Override
	public void onClick(View view) {

		if (view ==backup_layout )
		{
			if(all_select_factor>0)
			{
				try
				{
					System.out.println("Start backup button press on device name = " +Build.MODEL +" brand = "+Build.BRAND +" OS version = "+Build.VERSION.RELEASE+" SDK version = "+Build.VERSION.SDK_INT);
				}catch (Exception e)
				{
					System.out.println("device not allow to detect its version model name ");
				}
				System.out.println("DisplaybackupContant: backup button click and detail is = "+backUp.getText().toString());
				// Compared later with exactly "True" and "False"; any other value leads to no
				// action.
				String allowBackup= session.getAllowBackUp();
				// value become false cancel action not perform;
				controller.cancel=false;
				controller.filesCount=0;
				controller.progress=0;
				controller.updateSize=0;
				controller.batteryLowLevel=false;

				////////////check battery level before upload start here/////////////////
				db.open();
					// Only the first row is read. For example, a threshold of 30 with the battery
					// at 25 shows the low-battery dialog, while 40 continues to backingFiles.
					Cursor cursor = db.getBatterySetting(session.getUserId());
					if (cursor.getCount() > 0) {

						cursor.moveToPosition(0);
						batteryLvl = cursor.getInt(cursor.getColumnIndex("battery"));
					}
					cursor.close();
				db.close();
				
				
				// Emptied here because BackupExecute only appends to it.
				controller.checkedFilePath.clear();
				
				try {
					  Constant.trimCache(getActivity());
		              Constant.trimCacheinternal(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
					String
					headingString="";
					String mainTextBody ="";
					String btnText="";
				
					// Account state 1 gets the upgrade dialog and 2 the renewal dialog; both open
					// WebViewas with controller.upgradeUrl. No backup starts in either case.
					if(session.get_Isexpaireversion()==1)
					{
						System.out.println("user account is not upgrade so UPGRAD NOW TEXT alert coming");
						headingString=getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
						 // The two placeholder tokens, separated by a space, become a blank line.
						 mainTextBody =getResources().getString(R.string.upgrade_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
						 btnText=getResources().getString(R.string.IDS_UPGRADNOWTEXT);
					
					}
					else if(session.get_Isexpaireversion()==2)
					{
						System.out.println("user account is expire so EXPIRE HEADING alert coming");
						mainTextBody =getResources().getString(R.string.renew_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
						btnText=getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
						headingString=getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
					}
					
					if(session.get_Isexpaireversion()==1||session.get_Isexpaireversion()==2)
					{
						new AlertDialog.Builder(getActivity()).setTitle(headingString).setMessage(mainTextBody).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getActivity(), WebViewas.class);
								intent.putExtra("url", controller.upgradeUrl);
								startActivity(intent);
							}
						}).setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
					}
					else
						{
						if(allowBackup.equals("True"))
						{
						System.out.println("user allow to backup ");
					
						// When the charger is connected the battery threshold is skipped and
						// backingFiles runs at once.
						if (Constant.getPlugin(getActivity())) 
						{
							System.out.println("device is attached with charger so process of backingFiles() method");
							backingFiles(false);
							return;
						}
						
						if (batteryLvl>Constant.getBatteryLevel(getActivity())) 
						{
							System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
							// The two placeholder tokens become "%s%s" and are filled with the
							// threshold and a percent sign, so 30 reads "30%".
							new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.lowbattery)).setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%")).setPositiveButton(getResources().getString(R.string.view_battery_settings), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(getActivity(), SettingCache.class));	
									
								}
							}).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setCancelable(false).show();
						} else {
							System.out.println("battery condition pass and continue for backingFiles() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
							backingFiles(false);
						}
					}
			else
			{
				if(allowBackup.equals("False"))
				{
					//User not allow Backup permission so alert are generate
					System.out.println("user not allow backup alert coming");
					new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
					.setMessage(getString(R.string.IDS_blockforoperation))
					.setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null)
					.setCancelable(false).show();
					 }
				}
			}
		}
		else {
		 	Toast.makeText(getActivity(), getResources().getString(R.string.IDS_SELECT_ONE_TOBKP), Toast.LENGTH_LONG).show();
		}
		} 
		else if (view == topselect_all) 
		{
			System.out.println("DisplaybackupContant: click on topselectall chkbox");
			selectallAsync= new selectallAsync();
			selectallAsync.execute();
			
		}
		else if (view == topselect_all_grid)
		{
			System.out.println("DisplaybackupContant: click on topselect_all_grid(API level <11) chkbox");
			 selectallAsync= new selectallAsync();
			 selectallAsync.execute();
		}
}

/**
 * Mobile-data uploads need confirmation: OK calls upload, and Cancel does nothing.
 * setCancelable(false) keeps the back key from closing the dialog.
 */
private void displayDataPlanAlert(final boolean batteryLowLevel) {
	new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.using_mobnetworkupload_alert)).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			System.out.println("User network is dataplan and start backup now");
			upload(batteryLowLevel);

		}
	}).setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
}
}
