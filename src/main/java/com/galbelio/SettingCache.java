/*
 * Measures and clears a per-user cache folder and edits a per-user minimum battery level. onCreate
 * builds the user's cache path from the session and sizes the folder with getFolderSize. It then
 * derives the non-favorite size with getFavFolderSize, which reads the static total and so must
 * run after that total is set. Clearing goes through a confirm dialog, after which
 * deletefilefrompath loads the user's favorite paths from DBAdapter and makedeletefilesarray walks
 * the folder deleting files. The battery dialog maps a seek bar onto levels 5 to 60 and writes the
 * choice to the database on OK.
 */
package com.galbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.constants.Constant;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen for the per-user cache folder under Constant.ROOTPATH_file + "/GalbeLio/<user
 * name>/Cache/". It shows how much space the cache uses and clears it, with or without favorites.
 * It also stores the minimum battery level, from 5 to 60.
 */
public class SettingCache extends Activity implements OnClickListener {
	private RelativeLayout back;
	/**
	 * Battery level last read from the database or picked on the seek bar; the dialog listeners
	 * share it and the OK button saves it.
	 */
	int Lastprogressbattery;
	private LinearLayout clearCache, fecchachesetting_layout,
			setbatterylevel_layout;
	private TextView cacheUsed, favCacheTxt, battaryusedtext_txt,
			header_maintext, headeroptiontext;
	/**
	 * Holds only the common root until onCreate appends the user name and "/Cache/", so it is the
	 * user's cache path only after onCreate.
	 */
	private String cachePath = Constant.ROOTPATH_file + "/GalbeLio/";
	private CheckBox clear_fav_chkbox;
	/**
	 * Static so the static getFavFolderSize can reach them; both are set in onCreate, which must
	 * run before that method is called.
	 */
	private static DBAdapter db;
	private static Session session;
	/**
	 * Total bytes in the cache folder, refreshed before each clear; getFavFolderSize subtracts
	 * favorite sizes from this value.
	 */
	private static long alldownloaded_size;
	private static String size = "";
	private String without_favSize = "";
	/**
	 * Trimmed favorite file paths for the user, filled by deletefilefrompath and checked by
	 * makedeletefilesarray to spare favorites.
	 */
	ArrayList<String> allfileIncache = new ArrayList<String>();
	private int density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				SettingCache.class));
		/***************** Density Code ******************/
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.densityDpi;

		setContentView(R.layout.setting_optionmenu);
		session = new Session(SettingCache.this);
		cachePath = cachePath + session.getUserName() + "/Cache/";
		back = (RelativeLayout) findViewById(R.id.back_layout);
		clearCache = (LinearLayout) findViewById(R.id.clearcache_layout);
		cacheUsed = (TextView) findViewById(R.id.cacheused_txt);
		header_maintext = (TextView) findViewById(R.id.header_maintext);
		header_maintext.setText(getResources().getString(
				R.string.IDS_TABBTN_GENSETTING));
		headeroptiontext = (TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		favCacheTxt = (TextView) findViewById(R.id.fav_cache_used);
		battaryusedtext_txt = (TextView) findViewById(R.id.battaryusedtext_txt);
		clear_fav_chkbox = (CheckBox) findViewById(R.id.rememberpass_chkbox_clearcache);

		back.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		fecchachesetting_layout = (LinearLayout) findViewById(R.id.fecchachesetting_layout);
		fecchachesetting_layout.setVisibility(View.GONE);
		fecchachesetting_layout.setOnClickListener(this);
		setbatterylevel_layout = (LinearLayout) findViewById(R.id.setbatterylevel_layout);
		setbatterylevel_layout.setOnClickListener(this);

		db = new DBAdapter(SettingCache.this);
		System.out.println("cache path is == " + cachePath);
		// The total must be stored before the next line, since getFavFolderSize subtracts from
		// alldownloaded_size.
		alldownloaded_size = getFolderSize(new File(cachePath));
		size = Constant.size(SettingCache.this, alldownloaded_size);
		without_favSize = Constant.size(SettingCache.this, getFavFolderSize());
		cacheUsed.setText(size);
		getBatterLevel();

	}

	/**
	 * Reads the user's saved battery row and shows it; with no row, the field and the label keep
	 * their previous values.
	 */
	private void getBatterLevel() {
		db.open();
		Cursor c = db.getBatterySetting(session.getUserId());
		if (c.getCount() > 0) {
			c.moveToPosition(0);
			Lastprogressbattery = c.getInt(c.getColumnIndex("battery"));
			// The two placeholder tokens become %s%s and the percent sign is passed as an
			// argument, so a level of 20 renders as 20% without String.format treating % as a
			// specifier.
			battaryusedtext_txt.setText(String.format(getResources().getString(
					R.string.stop_minbtry).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),"" + Lastprogressbattery,"%"));
		}
		c.close();
		db.close();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == clearCache) {
			// Re-measured on each click so the dialog and getFavFolderSize reflect files added or
			// removed since onCreate.
			alldownloaded_size = getFolderSize(new File(cachePath));
			double userFav = 0;
			String alertTitle = "";
			String alertMeg = "";
			// Checked means favorites are deleted too, so the full folder size is offered;
			// otherwise only the bytes left after favorites are offered.
			if (clear_fav_chkbox.isChecked()) {
				userFav = alldownloaded_size;
				size = Constant.size(SettingCache.this, alldownloaded_size);
				alertTitle = getResources().getString(R.string.clear_cache);
				alertMeg = String.format(getResources().getString(
						R.string.NOTIFICATION_FOR_DELETE).replace("FILE_SIZE_DO_NOT_TRANSLATE", "%s").replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n"), size)
						+ getResources().getString(
								R.string.clean_all_alert_withfav);
			} else {
				// Example: 10,000,000 bytes cached, with favorites totalling 3,000,000 whose files
				// exist, gives 7,000,000; favorites larger than the total clamp to 0.
				userFav = getFavFolderSize();
				without_favSize = Constant.size(SettingCache.this, (long) userFav);
				alertTitle = getResources().getString(R.string.clear_cache);
				alertMeg = String.format(getResources().getString(
						R.string.NOTIFICATION_FOR_DELETE).replace("FILE_SIZE_DO_NOT_TRANSLATE", "%s").replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n"), without_favSize)
						+ getResources().getString(R.string.clean_all_alert);
			}
			// Zero bytes to remove shows a toast instead of the confirm dialog.
			if (userFav != 0) {
				new AlertDialog.Builder(this)
						.setTitle(alertTitle)
						.setMessage(alertMeg)
						.setPositiveButton(
								getResources().getString(
										R.string.deleteall_alert),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (clear_fav_chkbox.isChecked()) {
											// Emptied first because deletefilefrompath appends to
											// the list, so repeated clears would otherwise stack
											// duplicate paths.
											allfileIncache.clear();
											deletefilefrompath(new File(
													cachePath), true);
										} else {
											allfileIncache.clear();
											deletefilefrompath(new File(
													cachePath), false);
										}
									}

								})
						.setNegativeButton(
								getResources().getString(R.string.cancel_alert),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			} else {
				Toast.makeText(
						SettingCache.this.getApplication(),
						getResources().getString(R.string.nofiles_delete_cache),
						Toast.LENGTH_SHORT).show();
			}

		} else if (v == fecchachesetting_layout) {
			new AlertDialog.Builder(this)
					.setTitle("Clean FavoriteCache")
					.setMessage("Are you sure you want to clean FavoriteCache")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}

							})
					.setNegativeButton(
							getResources().getString(R.string.cancel_alert),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setCancelable(false).show();
		} else if (v == setbatterylevel_layout) {
			// Reloads the stored level so the dialog starts from the saved value where a row
			// exists; a level below 5, including the default 0, is raised to the slider minimum.
			getBatterLevel();
			if (Lastprogressbattery < 5) {
				Lastprogressbattery = 5;
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getString(R.string.set_btry_lvl));
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			final TextView text = new TextView(this);
			text.setPadding(10, 10, 10, 10);
			text.setText(String.format(getResources()
					.getString(R.string.stop_minbtry).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
					 Lastprogressbattery+"", "%"));
			final SeekBar seek = new SeekBar(this);
			seek.setPadding(30, 30, 30, 30);

			// progress 0..55 maps to a battery level of 5..60
			seek.setMax(55);
			// Example: a saved level of 20 sets progress 15, and moving the bar to 55 gives a
			// level of 60.
			seek.setProgress(Lastprogressbattery - 5);
			seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					text.setText(String
							.format(getResources().getString(
									R.string.stop_minbtry).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"
											),
									""
											+ (progress + 5),
									"%"));
					// The field follows the bar live, but only the OK button writes it to the
					// database.
					Lastprogressbattery = progress + 5;
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

			});
			linearLayout.addView(text);
			linearLayout.addView(seek);
			alert.setView(linearLayout);
			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							db.open();
							battaryusedtext_txt.setText(String.format(
									getResources().getString(
											R.string.stop_minbtry).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
									 Lastprogressbattery+"", "%"));
							db.updateBatterySetting(Lastprogressbattery,
									session.getUserId());
							db.close();

						}

					});
			alert.setNegativeButton(
					getResources().getString(R.string.cancel_alert),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Canceled.
						}
					});
			alert.setCancelable(false).show();

		}
	}

	/**
	 * Recursively walks aFileDirectory and deletes files only, leaving folders in place. With
	 * isfromAll every file is deleted, and each successfully deleted path has its favorite row
	 * removed at the end of that directory's call. Otherwise files whose trimmed absolute path is
	 * in allfileIncache are kept. Every call, nested ones included, then re-measures the whole
	 * cache folder and updates the shown size.
	 */
	public void makedeletefilesarray(File aFileDirectory, boolean isfromAll) {
		File[] listFile;
		listFile = aFileDirectory.listFiles();
		ArrayList<String> favArrayList = new ArrayList<String>();
		if (listFile != null) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					makedeletefilesarray(listFile[i], isfromAll);
				} else {
					if (isfromAll) {
						System.out.println("delete from cache");
						System.out.println("delete path is =  "
								+ listFile[i].getAbsolutePath().toString());
						File file = new File(listFile[i].getAbsolutePath());
						boolean result = file.delete();
						// Only files actually deleted lose their favorite row, so a file whose
						// delete fails keeps its database entry.
						if (result) {
							favArrayList.add(listFile[i].getAbsolutePath()
									.toString());
						}
						System.out.println("result is ==" + result);
					} else {
						// A file is kept only when a stored favorite path equals its absolute path
						// exactly after trimming.
						if (!allfileIncache.contains(listFile[i]
								.getAbsolutePath().trim())) {
							System.out
									.println("listFile[i].getAbsolutePath().trim()== "
											+ listFile[i].getAbsolutePath()
													.trim());
							System.out.println("delete from cache");
							File file = new File(listFile[i].getAbsolutePath());
							boolean result = file.delete();
							System.out.println("result is ==" + result);
						}
					}
				}
			}
		}
		if (isfromAll) {
			db.open();
			for (int i = 0; i < favArrayList.size(); i++) {
				db.deleteUserFavourite(session.getUserName(), favArrayList
						.get(i));
			}
			db.close();
			cacheUsed.setText(Constant.size(SettingCache.this,
					getFolderSize(new File(cachePath))));
		} else {
			cacheUsed.setText(Constant.size(SettingCache.this,
					getFolderSize(new File(cachePath))));
		}

	}

	/**
	 * Loads the user's favorite paths into allfileIncache before walking the folder; the list is
	 * filled in both modes but consulted only when favorites are kept.
	 */
	public void deletefilefrompath(File aFileDirectory, boolean isfromAll) {
		db.open();
		System.out.println("enter in database");
		Cursor c = db.getUserFavorite(session.getUserName());
		if (c.getCount() > 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				String path = c.getString(c.getColumnIndex("file_path"));
				System.out.println("fev arraylist path is == " + path);
				allfileIncache.add(path.trim());
			}
		}
		c.close();
		db.close();
		makedeletefilesarray(aFileDirectory, isfromAll);
	}

	private String deleteFiles(File cacheFile) {
		Constant.deleteDirectory(cacheFile);
		size = Constant.size(SettingCache.this, getFolderSize(cacheFile));
		return size;
	}

	/**
	 * Sums file lengths under dir recursively. A missing folder is created first, so an absent
	 * cache measures 0 and exists afterwards; an empty folder, or one where listFiles returns
	 * null, also yields 0.
	 */
	public static long getFolderSize(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					System.out.println(file.getName() + " " + file.length());
					size += file.length();
				} else {
					size += getFolderSize(file);
				}
			}
		}
		return size;
	}

	/**
	 * Adds the fsz column of each favorite whose file still exists and subtracts that sum from
	 * alldownloaded_size, clamping a negative result to 0. fsz must parse as a long after
	 * trimming, or parseLong throws.
	 */
	public static long getFavFolderSize() {
		db.open();
		Cursor c = db.getUserFavorite(session.getUserName());
		long favsize = 0;
		if (c.getCount() > 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				String totsize = c.getString(c.getColumnIndex("fsz"));
				String path = c.getString(c.getColumnIndex("file_path"));
				File f = new File(path);
				if (f.exists()) {
					favsize += Long.parseLong(totsize.trim());
				}

			}
		}
		c.close();
		db.close();
		long withoutFav = alldownloaded_size - favsize;
		return withoutFav >= 0 ? withoutFav : 0;
	}

}
