/*
 * Shows the signed-in user's favourite files as a list with colour-cycled rows, backed by a local
 * database table. Each resume queries the table, builds FavouriteWrapper rows for files that still
 * exist, deletes rows whose file is gone, and switches between the list and a blank layout.
 * Tapping a row hashes the file with MD5 on a background task and compares the result with the
 * row's stored fmd value: a match opens the file at once, a mismatch asks first. Long-pressing a
 * row opens a dialog whose remove entry deletes the row and rebuilds the list. The fields favWrap,
 * md and digest are shared between the list callbacks and the background task.
 */
package com.galbelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.ListFragment;

import com.galbelio.constants.Constant;
import com.galbelio.setcontent.FavouriteAdapter;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.FavouriteWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Acts as its own item click and long-click listener; getFavouritesListing attaches both to the
 * list each time it builds rows while USB storage is off.
 */
public class Favourite extends ListFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView favList;
	private FavouriteAdapter favAdapter;
	/**
	 * Rebuilt on every listing; the positions passed to the click handlers index into it, so it
	 * must hold exactly the rows given to the current adapter.
	 */
	private ArrayList<FavouriteWrapper> favWrap;
	private DBAdapter db;
	private RelativeLayout blankRl;
	private DataController controller;
	Session session;
	private String cacheFilePath = Constant.ROOTPATH_file + "/GalbeLio/";
	/**
	 * Set by OnclickCalculatingMD5.doInBackground and read back in its onPostExecute, so this
	 * outer field carries the hash from the worker thread to the UI thread.
	 */
	private MessageDigest md;

	private String digest;
	int colorcounter = 0;
	String[] colorcounter_array = { "#91A46B", "#8BB6B5", "#CAA973", "#8DA6C8",
			"#D19B8D" };

	/**
	 * Counts the rows actually added to favWrap; it is reset at the start of each listing and
	 * decides whether the list or the blank layout is shown.
	 */
	int count_fav = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the process-wide default handler for uncaught exceptions every time this
		// fragment is created.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(
				getActivity(), DisplayDevices.class));

		db = new DBAdapter(getActivity());
		controller = DataController.getInstance();
		session = new Session(getActivity());
		// This gives ROOTPATH_file/GalbeLio/<user name>/Cache/, taking the user name once per
		// fragment creation.
		cacheFilePath = cacheFilePath + session.getUserName() + "/Cache/";
		System.out.println("On create is calling");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("On create view is calling fav activity");
		System.out.println("check for log condtion in fav activity");
		// Failures in the log checks are swallowed so that the view is still inflated.
		try {
			Constant.IsLogPresent(getActivity());
			Constant.LogObserver(getActivity());
		} catch (Exception e) {
			System.out.println("no log condtion found and come in catch");
			e.printStackTrace();
		}
		// With no container no view is made, and favList stays null, which onResume needs to be
		// non-null.
		if (container == null) {
			return null;
		}
		RelativeLayout favRL = (RelativeLayout) inflater.inflate(
				R.layout.favourites, container, false);
		favList = (ListView) favRL.findViewById(android.R.id.list);
		blankRl = (RelativeLayout) favRL.findViewById(R.id.child_activity);
		// Early check over the whole favourite table, not the per-user query, so an empty table
		// shows the blank layout before any listing runs.
		db.open();
		Cursor favCursor = db.getFavourite();
		if (favCursor.getCount() == 0) {

			favList.setVisibility(View.GONE);
			blankRl.setVisibility(View.VISIBLE);
		}
		favCursor.close();
		db.close();
		return favRL;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("On Activity is created");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Same empty-table check as in onCreateView; getFavouritesListing then sets the final
		// visibility from the user's rows.
		db.open();
		Cursor favCursor = db.getFavourite();
		if (favCursor.getCount() == 0) {

			favList.setVisibility(View.GONE);
			blankRl.setVisibility(View.VISIBLE);
		}
		favCursor.close();
		db.close();
		getFavouritesListing();

	}

	/**
	 * Rebuilds favWrap and a new adapter from the current user's favourite rows, removing from the
	 * database any row whose file_path no longer exists on disk.
	 */
	private void getFavouritesListing() {
		String[] colorArray = { "#91A46B", "#8BB6B5", "#CAA973", "#8DA6C8",
				"#D19B8D" };
		favWrap = new ArrayList<FavouriteWrapper>();
		// Index of the next colour in colorArray; it restarts at zero on every call, so row
		// colours do not depend on earlier listings.
		int fixed_color_position = 0;
		count_fav = 0;
		db.open();
		Cursor c = db.getUserFavorite(session.getUserName());
		// While USB storage is on, the alert shows; favWrap stays an empty new list, the adapter
		// is rebuilt over it and the listeners are left as they were.
		if (Constant.getUsbStorageIsOn()) {
			favAdapter = new FavouriteAdapter(getActivity(), favWrap);
			favList.setAdapter(favAdapter);

			new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.tittle_alert))
					.setMessage(
							getResources().getString(
									R.string.usb_connect_alert))
					.setPositiveButton("Ok", null).setCancelable(false).show();

		} else {
			if (c.getCount() > 0) {

				for (int i = 0; i < c.getCount(); i++) {
					int color_to_set = 0;
					c.moveToPosition(i);
					int id = c.getInt(c.getColumnIndex("_id"));
					String filename = c.getString(c.getColumnIndex("dcn"));
					String filetime = c.getString(c.getColumnIndex("dtm"));
					String fmd = c.getString(c.getColumnIndex("fmd"));
					String filepath = c.getString(c.getColumnIndex("fna"));
					String filesize = c.getString(c.getColumnIndex("fsz"));
					String smt = c.getString(c.getColumnIndex("smt"));
					String st = c.getString(c.getColumnIndex("st"));
					String usr_unique_id = c.getString(c.getColumnIndex("ufi"));
					String filePath = c.getString(c.getColumnIndex("file_path"));
					// cycle through the row colours
					if (fixed_color_position < 5) {
						color_to_set = Color.parseColor(colorArray[fixed_color_position++]);
					} else {
						// After five rows the index is 5, so row six takes colour 0 and sets the
						// index to 1; row seven then takes colour 1, giving the repeating cycle
						// 0,1,2,3,4,0,1,...
						fixed_color_position = 1;
						color_to_set = Color.parseColor(colorArray[0]);
					}

					// The colour index has already advanced for this row, so a row dropped here
					// leaves a gap in the colour cycle of the rows shown.
					if (new File(filePath).exists()) {
						// fav color addition
						favWrap.add(new FavouriteWrapper(id, filename,
								filetime, fmd, filepath, filesize, smt, st,
								usr_unique_id, filePath, color_to_set));
						count_fav += 1;
					} else {
						// Removes the stale favourite so it is not offered again; it is neither
						// added to favWrap nor counted.
						db.deleteFav(id);
						System.out
								.println("yes deleted from fev    == " + "");
					}
				}

			} else {
				favList.setVisibility(View.GONE);
				blankRl.setVisibility(View.VISIBLE);
			}

			favAdapter = new FavouriteAdapter(getActivity(), favWrap);
			favList.setAdapter(favAdapter);
			favList.setOnItemClickListener(this);
			favList.setOnItemLongClickListener(this);
			// count_fav can be zero even when the cursor had rows, if every file was missing, so
			// this check rather than the cursor count decides visibility.
			if (count_fav == 0) {
				favList.setVisibility(View.GONE);
				blankRl.setVisibility(View.VISIBLE);
			} else {
				favList.setVisibility(View.VISIBLE);
				blankRl.setVisibility(View.GONE);
			}
		}
		// Cursor and database are closed on both branches, after all reads and deletes are done.
		c.close();
		db.close();

		return;

	}

	/**
	 * Copies inputPath+inputFile into outputPath in 1 KB chunks, creating the folder if needed,
	 * and deletes the source only after the copy finishes without an exception. The names are
	 * joined without a separator, so both paths must end with one.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
			new File(inputPath + inputFile).delete();
		} catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Returning true consumes the long press, so onItemClick is not also fired; position is final
	 * so the dialog listener can use it to index favWrap later.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View v,
			final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
				android.R.layout.select_dialog_singlechoice);
		aa.add(getResources().getString(R.string.remove_to_fav));
		builder.setNegativeButton(
				getResources().getString(R.string.cancel_alert),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setAdapter(aa, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry in aa, and entry 0 is the remove item
				// added above.
				if (which == 0) {
					db.open();
					// Deletes by the database id kept in the wrapper, then rebuilds the list so
					// favWrap and the adapter match the table again.
					db.deleteFav(favWrap.get(position).getId());
					db.close();
					getFavouritesListing();
				} else if (which == 1) {
					if (Constant.getUsbStorageIsOn()) {

						new AlertDialog.Builder(getActivity())
								.setTitle(
										getResources().getString(
												R.string.tittle_alert))
								.setMessage(
										getResources().getString(
												R.string.usb_connect_alert))
								.setPositiveButton("Ok", null)
								.setCancelable(false).show();
					} else {
						File file = new File(favWrap.get(position).getPath());

						MimeTypeMap mime = MimeTypeMap.getSingleton();
						String ext = file.getName();
						try {
							ext = URLEncoder.encode(ext, "UTF-16").replace("+",
									"%20");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String type = mime
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(ext));
						if (type == null)
							type = "*/*";
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						Uri fileUri = Uri.fromFile(file);
						intent.setDataAndType(fileUri, type);

						Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
						picMessageIntent.setAction(Intent.ACTION_SEND);
						// The file URI goes to the share chooser as the stream extra.
						picMessageIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
						picMessageIntent.setType("image/jpeg");
						startActivity(Intent.createChooser(picMessageIntent, "Share"));

					}

				}
			}
		});
		builder.show();
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new task is started for each tap, carrying the tapped row's position into favWrap.
		new OnclickCalculatingMD5(position).execute();
	}

	/**
	 * Shows a progress dialog, hashes the row's file off the UI thread into digest, then on the UI
	 * thread compares it with the stored fmd to open the file directly or after an alert.
	 */
	public class OnclickCalculatingMD5 extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		int position = 0;

		OnclickCalculatingMD5(int pos) {
			position = pos;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The last two arguments make the dialog determinate-off and not cancelable, so it
			// stays until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.loading), getResources().getString(
					R.string.IDS_PLEASEWAIT), false, false);
		}

		@Override
		protected Void doInBackground(Void... param) {

			System.out.println("favWrap.get(arg2).getPath()=="
					+ favWrap.get(position).getPath());
			// Cleared first so that a failed hash leaves null rather than the digest of an earlier
			// file.
			digest = null;
			try {
				md = MessageDigest.getInstance("MD5");
				// Passes an open stream on the row's file, the MD5 instance and a size of 2048 to
				// Constant.getDigest, whose result becomes the device-side hash.
				digest = Constant.getDigest(new FileInputStream(favWrap.get(
						position).getPath()), md, 2048);

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String prefMD = favWrap.get(position).getFmd();
			System.out
					.println("Facourite :: before process this file to open,  save(server) MD5 is== "
							+ prefMD + "and now in device MD5 is == " + digest);

			// If hashing threw, digest is null. A null digest fails this comparison, so the
			// edited-file alert shows.
			if (prefMD.equals(digest)) {
				System.out
						.println("Facourite :: file not edited and process to open.");
				File file = new File(favWrap.get(position).getPath());
				try {
					Constant.openFile(file, getActivity());
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			} else {
				System.out
						.println("Facourite :: file edited and alert coming");

				// On a mismatch the user can still open the file with OK; cancel only closes the
				// alert.
				new AlertDialog.Builder(getActivity())
						.setTitle(
								getResources().getString(R.string.tittle_alert))
						.setMessage(
								getResources().getString(
										R.string.IDS_editedfile_open_in_fevtab))
						.setPositiveButton(
								getResources().getString(
										R.string.IDS_NAG_BTN_OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										System.out
												.println("Facourite :: file edited and user press OK to open so process to open.");
										// Uses the position stored in the task, so it opens the
										// same row that was hashed.
										File file = new File(favWrap.get(
												position).getPath());
										try {
											Constant.openFile(file,
													getActivity());
										} catch (Exception exc) {
											exc.printStackTrace();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(
										R.string.cancel_alert), null)
						.setCancelable(false).show();

			}
		}
	}
}
