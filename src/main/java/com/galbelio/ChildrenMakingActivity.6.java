package com.galbelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.GetFiles;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener {
	private Session session;
	private DBAdapter db;
    private Global global;
    private int batteryLvl;
	GetFiles getFiles;
	private File longFilePath;
	private String selectMD5;
	String msg = "";
	int rowId = 0;
    private long fileSize = 0;
    private boolean dcn = false;
	private boolean IsFilerename_before = false;
	private ArrayList<DeltaWrapper> deltaWrap = new ArrayList<DeltaWrapper>();
    private int position = 0;
	private int deltaCheckPosition = 0;
	private boolean sameNameMD5 = false;
    CharSequence[] fileReplace_optionArray;



	/**
	 * Background step for a long press on a file. onPostExecute runs on the main thread, closes
	 * the progress dialog and offers the action held in msg for the file at index.
	 */
	public class OnLongClick extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;

		private int index;
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss only while still visible, before the choice dialog replaces it.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // This catch only covers building and showing the dialog. The click listeners run
            // later, outside it, so exceptions thrown there are not caught here. If the fragment
            // is detached, getResources() throws and the exception is printed instead of shown.
            try {

                // Creating the alert dialog box
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        getActivity(),
                        android.R.layout.select_dialog_singlechoice);
                // msg is the only item in the list, and the tap handler below reads the msg field
                // again when the item is tapped. The action taken therefore follows the value msg
                // has at that moment, not when the dialog was built.
                arrayAdapter.add(msg);

                builder.setNegativeButton(getResources().getString(R.string.cancel_alert),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                builder.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is the position of the tapped row in arrayAdapter.
                                if (which == 0) {
                                    System.out.println("ChildrenMakingActivity: onlongclick result  " + msg);

                                    // The action is picked by matching the label against localized
                                    // string resources. Whatever sets msg must use exactly these
                                    // resource strings, or no branch runs.
                                    if (msg.equals(getResources().getString(R.string.download_to_fav))) {

                                        // With delta entries present, check against the last one
                                        if (deltaWrap.size() > 0 && dcn) {
                                            deltaCheckPosition = deltaWrap
                                                    .size();

                                            deltaCheckPosition--;
                                        }
                                        System.out.println("ChildrenMakingActivity: Delta Check Position========="
                                                + deltaCheckPosition);
                                        System.out.println("ChildrenMakingActivity: Position========="
                                                + position);

                                        // A same-named file is one that exists locally and whose
                                        // name equals the listed entry's name at index. index must
                                        // be a valid position in getFilesArray, or get() throws
                                        // inside this click handler.
                                        if (longFilePath.exists()&&longFilePath.getName().equals(getFiles.getFilesArray.get(index).fna)) {
                                            sameNameMD5 = true;
                                        }

                                        // The user picks from fileReplace_optionArray, with item 0
                                        // checked at first. The choice only takes effect through
                                        // the OK button.
                                        if (sameNameMD5) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setSingleChoiceItems(fileReplace_optionArray, 0, null)
                                                    .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.dismiss();
                                                            // Position 0 sets IsFilerename_before; any other
                                                            // checked position clears it.
                                                            final int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                                            if (selectedPosition == 0) {
                                                                IsFilerename_before = true;
                                                            } else {
                                                                IsFilerename_before = false;
                                                            }
                                                            // The download route is chosen by position. When
                                                            // deltaCheckPosition equals position, filesToDownlod
                                                            // is used; any other position goes through
                                                            // DeltaDownloadFileURL.
                                                            if (deltaCheckPosition == position) {

                                                                // Battery gate. While charging, the check is
                                                                // skipped. Otherwise the low-battery dialog is shown
                                                                // and nothing is downloaded when the user's
                                                                // threshold is above the current level. For example,
                                                                // a threshold of 30 blocks the download at 25 but
                                                                // not at 30, so an equal level passes.
                                                                if (Constant.getPlugin(getActivity())) {
                                                                    System.out.println("device is attached with charger so process of filesToDownlod() method");
                                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                                } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                                    System.out.println("battery condition fail " +
                                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                    // Non-cancelable, so the user has to choose either
                                                                    // the settings screen or cancel. Cancel does
                                                                    // nothing, and the download is not retried.
                                                                    new AlertDialog.Builder(getActivity())
                                                                            .setTitle(getResources().getString(R.string.lowbattery))
                                                                            .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                                            .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            startActivity(new Intent(getActivity(), SettingCache.class));
                                                                                        }
                                                                                    }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    }).setCancelable(false)
                                                                            .show();
                                                                } else {
                                                                    System.out.println("battery condition pass and continue for filesToDownlod() method " +
                                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                                }
                                                            } else {
                                                                // 15 * 1024 * 1024 is 15,728,640 bytes. Files above
                                                                // that need confirmation before the delta request,
                                                                // while files of exactly that size or smaller go
                                                                // straight through. The product fits in an int and
                                                                // is widened to long for the compare.
                                                                if (fileSize > (15 * 1024 * 1024)) {
                                                                    new AlertDialog.Builder(getActivity())
                                                                            .setTitle(
                                                                                    getResources().getString(
                                                                                            R.string.tittle_alert))
                                                                            .setMessage(
                                                                                    getResources().getString(
                                                                                            R.string.filemake_sometime))
                                                                            .setPositiveButton(
                                                                                    getResources().getString(R.string.alert_yes),
                                                                                    new DialogInterface.OnClickListener() {

                                                                                        @Override
                                                                                        public void onClick(DialogInterface arg0, int arg1) {

                                                                                            if (Constant.getPlugin(getActivity())) {
                                                                                                System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
                                                                                                // In this same-name branch, the last argument is
                                                                                                // false on the charger path and true on the
                                                                                                // battery-pass path and the small-file path. Keep
                                                                                                // each value with its path if these branches are
                                                                                                // merged.
                                                                                                DeltaDownloadFileURL(
                                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                                .get(index).ufi),
                                                                                                        index, selectMD5,
                                                                                                        longFilePath, fileSize, dcn, false);
                                                                                            } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                                                                System.out.println("battery condition fail " +
                                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                                                new AlertDialog.Builder(getActivity())
                                                                                                        .setTitle(getResources().getString(R.string.lowbattery))
                                                                                                        .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                                                                        .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                                                                new DialogInterface.OnClickListener() {
                                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                                        startActivity(new Intent(getActivity(), SettingCache.class));
                                                                                                                    }
                                                                                                                }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                    }
                                                                                                }).setCancelable(false)
                                                                                                        .show();
                                                                                            } else {
                                                                                                System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method " +
                                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);
                                                                                                DeltaDownloadFileURL(
                                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                                .get(index).ufi),
                                                                                                        index, selectMD5,
                                                                                                        longFilePath, fileSize, dcn, true);
                                                                                            }

                                                                                        }
                                                                                    })
                                                                            .setNegativeButton(getResources().getString(R.string.alert_no), null)
                                                                            .setCancelable(false).show();
                                                                } else {
                                                                    DeltaDownloadFileURL(
                                                                            Integer.valueOf(getFiles.getFilesArray
                                                                                    .get(index).ufi),
                                                                            index, selectMD5, longFilePath, fileSize, dcn, true);

                                                                }
                                                            }
                                                        }
                                                    }).show();
                                        } else {
                                            // Without a same-named local file, every call below
                                            // passes false as the last argument.
                                            if (deltaCheckPosition == position) {

                                                if (Constant.getPlugin(getActivity())) {
                                                    System.out.println("device is attached with charger so process of filesToDownlod() method");
                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                    System.out.println("battery condition fail " +
                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle(getResources().getString(R.string.lowbattery))
                                                            .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                            .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            startActivity(new Intent(getActivity(), SettingCache.class));
                                                                        }
                                                                    }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).setCancelable(false)
                                                            .show();
                                                } else {
                                                    System.out.println("battery condition pass and continue for filesToDownlod() method " +
                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                }
                                            } else {
                                                // Same 15,728,640-byte threshold as the same-name
                                                // branch. Only the button labels differ here.
                                                if (fileSize > (15 * 1024 * 1024)) {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle(
                                                                    getResources().getString(
                                                                            R.string.tittle_alert))
                                                            .setMessage(
                                                                    getResources().getString(
                                                                            R.string.filemake_sometime))
                                                            .setPositiveButton(
                                                                    getResources().getString(R.string.download_file),
                                                                    new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(DialogInterface arg0, int arg1) {

                                                                            if (Constant.getPlugin(getActivity())) {
                                                                                System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
                                                                                DeltaDownloadFileURL(
                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                .get(index).ufi),
                                                                                        index, selectMD5, longFilePath,
                                                                                        fileSize, dcn, false);
                                                                            } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                                                System.out.println("battery condition fail " +
                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                                new AlertDialog.Builder(getActivity())
                                                                                        .setTitle(getResources().getString(R.string.lowbattery))
                                                                                        .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                                                        .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                                                new DialogInterface.OnClickListener() {
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                        startActivity(new Intent(getActivity(), SettingCache.class));
                                                                                                    }
                                                                                                }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                    }
                                                                                }).setCancelable(false)
                                                                                        .show();
                                                                            } else {
                                                                                System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method " +
                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);
                                                                                DeltaDownloadFileURL(
                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                .get(index).ufi),
                                                                                        index, selectMD5, longFilePath,
                                                                                        fileSize, dcn, false);
                                                                            }

                                                                        }
                                                                    })
                                                            .setNegativeButton(getResources().getString(R.string.cancel_alert), null)
                                                            .setCancelable(false).show();
                                                } else {
                                                    DeltaDownloadFileURL(
                                                            Integer.valueOf(getFiles.getFilesArray.get(index).ufi),
                                                            index, selectMD5, longFilePath, fileSize, dcn, false);

                                                }
                                            }
                                        }

                                    } else if (msg.equals(getResources().getString(R.string.add_to_fav))) {


                                        // The key is computed from the absolute path joined
                                        // directly to selectMD5, so the same path with a different
                                        // MD5 gives a different input. It is stored as a decimal
                                        // string.
                                        long checkNumber = global.convertCRC64(longFilePath.getAbsolutePath()+selectMD5);
                                        boolean result = Constant.SaveFavourite_InDatabase(getActivity(),

                                                getFiles.getFilesArray.get(index).dcn,
                                                getFiles.getFilesArray.get(index).dtm,
                                                getFiles.getFilesArray.get(index).fmd,
                                                getFiles.getFilesArray.get(index).fna,
                                                getFiles.getFilesArray.get(index).fsz,
                                                getFiles.getFilesArray.get(index).smt,
                                                getFiles.getFilesArray.get(index).st,
                                                getFiles.getFilesArray.get(index).ufi,
                                                longFilePath.getAbsolutePath(),
                                                session.getUserName(),String.valueOf(checkNumber));

                                        // The save result is only logged, and the user gets no
                                        // feedback either way.
                                        if (result) {

                                            System.out.println("Succesfually save in DB");

                                        } else {
                                            System.out.println("Succesfually not save in DB");

                                        }

                                    } else if (msg.equals(getResources().getString(R.string.remove_to_fav))) {
                                        System.out.println("ChildrenMakingActivity: Id is======"
                                                + rowId);
                                        // The favourite is deleted by rowId, which is 0 unless set
                                        // elsewhere. Open and close surround the single delete.
                                        db.open();
                                        db.deleteFav(rowId);
                                        db.close();

                                    }
                                } else if (which == 1) {
                                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                                    String encodedFileName = longFilePath.getName();
                                    try {
                                        encodedFileName = URLEncoder.encode(encodedFileName, "UTF-16");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String ext = MimeTypeMap.getFileExtensionFromUrl(encodedFileName);
                                    String type = mime.getMimeTypeFromExtension(ext);
                                    // An unknown or empty extension gives no MIME type, so a
                                    // wildcard type is used.
                                    if (type == null)
                                    {

                                        type = "*/*";
                                    }

                                    Intent share = new Intent(Intent.ACTION_SEND);

                                    Uri fileUri = Uri.fromFile(longFilePath);
                                    share.setDataAndType(fileUri, type);
                                    Intent shareC = new Intent();
                                    shareC.setAction(Intent.ACTION_SEND);
                                    shareC.putExtra(Intent.EXTRA_STREAM, fileUri);
                                    shareC.setType("image/jpeg");
                                    startActivity(Intent.createChooser(shareC, "Share"));


                                }
                            }
                        });
                // Back and outside taps do not close this dialog; only cancel or tapping the item
                // does.
                builder.setCancelable(false).show();

                // This runs as soon as the dialog is shown, not after the user picks. The remove
                // branch opens and closes the database itself for that reason.
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
