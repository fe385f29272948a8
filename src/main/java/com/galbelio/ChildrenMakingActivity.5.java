package com.galbelio;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import androidx.fragment.app.Fragment;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.GetFiles;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener {
    private DBAdapter db;
    private Session session;
    private int batteryLvl;
    int rowId = 0;
    private long fileSize = 0L;
    DataController datacntrl;
    GetFiles getFiles;
    private File longFilePath, otherdevice_filepath;
    private MessageDigest message_digest;
    private Global global;
    private String selectMD5;
    private boolean dcn = false;
    private String device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
    String msg = "";
    private String digest = "";

    private StringBuilder pathCombine = new StringBuilder();
    private ArrayList<DeltaWrapper> finalDeltaWrap = new ArrayList<>();
    private boolean sameNameMD5 = false;

    //--on long click of a file: works out the local or cached path, checks the digest
    //--and the favourite state, and sets the message shown to the user
    public class OnLongClick extends AsyncTask<Void, Void, Void> {
        /**
         * index selects the entry in getFilesArray. It must be in range, or the lookup throws and
         * ends in the catch.
         */
        private int index;
        private boolean exist = false;

        @Override
        protected Void doInBackground(Void... params) {
            global = new Global();
            db.open();
            // If the user has no battery row, batteryLvl keeps its earlier value.
            Cursor battery = db.getBatterySetting(session.getUserId());
            if (battery.getCount() > 0) {
                battery.moveToPosition(0);
                batteryLvl = battery.getInt(battery.getColumnIndex("battery"));
            }
            db.close();
            // Reset on every run so a previous result cannot carry over.
            sameNameMD5 = false;
            try {
                // The buffer is shared across runs, so it is emptied before the path parts are
                // appended again.
                pathCombine.delete(0, pathCombine.toString().length());
                System.out.println("ChildrenMakingActivity: Current Machine id is=======" + datacntrl.currentMachineId);
                System.out.println("ChildrenMakingActivity: Selected Machine Id=======" + session.getMachineId());
                System.out.println("ChildrenMakingActivity: File path is=========" + datacntrl.filePath);
                for (int i = 0; i < datacntrl.filePath.size(); i++) {
                    pathCombine.append(datacntrl.filePath.get(i));
                }
                pathCombine.append(File.separator + getFiles.getFilesArray.get(index).fna);
                System.out.println("ChildrenMakingActivity: File name is==========" + pathCombine.toString());

                //Check for the delta file
                if (Integer.valueOf(getFiles.getFilesArray.get(index).dcn) > 0) {
                    if (Integer.valueOf(getFiles.getFilesArray.get(index).fsz) > 0) {
                        dcn = true;
                        // The delta lookup runs only above SDK 9. Below that, finalDeltaWrap is
                        // whatever an earlier run left in it.
                        if (Build.VERSION.SDK_INT > 9) {
                            // permitAll lets this thread do the network and disk work below
                            // without StrictMode penalties.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);

                            // Connectivity is read once and reused for both the toast and the
                            // branch. The toast is posted to the UI thread because it is shown
                            // from there.
                            final boolean isInternetFound = Connectivity.isInternetOn(getActivity());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isInternetFound)
                                        Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                                }
                            });
                            if (isInternetFound) {
                                finalDeltaWrap = checkDeltaMD5(getFiles.getFilesArray.get(index).ufi, selectMD5, "" + getFiles.getFilesArray.get(index).fsz);
                            } else
                                return null;
                        }
                        // Only the last entry's getDam survives as the expected digest. With an
                        // empty list, selectMD5 keeps the value from the previous run.
                        for (int i = 0; i < finalDeltaWrap.size(); i++) {
                            selectMD5 = finalDeltaWrap.get(i).getDam();
                        }

                        if (finalDeltaWrap.size() > 0) {
                            // The delta flag ends up as the inverse of the last entry's getIcd.
                            // When the list is empty, it stays true from the assignment above.
                            dcn = finalDeltaWrap.get(finalDeltaWrap.size() - 1).getIcd();
                            if (dcn)
                                dcn = false;
                            else
                                dcn = true;
                        }
                    } else {
                        dcn = false;
                        // A zero-size delta file gets a fixed expected digest instead of asking
                        // the server.
                        selectMD5 = "D41D8CD98F00B204E9800998ECF8427E";
                    }
                } else {
                    // A non-delta file is checked against the digest carried in its own entry.
                    selectMD5 = getFiles.getFilesArray.get(index).fmd;
                }

                // The session id loses every ".0" before the compare, so a session id of "12.0"
                // matches a current machine id of "12". Only then is the file treated as one on
                // this device; any other machine goes to the cache branch below.
                if(session.getMachineId().replace(".0","").equals(datacntrl.currentMachineId)) {
                    // A single leading slash, as in "/a.txt", means the file sits at the top
                    // level. Its cached copy is then looked up under tempStringForotherdevice, and
                    // the local copy under ROOTPATH_file.
                    if(pathCombine.lastIndexOf("/") == 0) {
                        String cacheFilePath = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
                        otherdevice_filepath = new File(cacheFilePath);
                        device_root_file_path = null;
                        device_root_file_path = Constant.ROOTPATH_file.toString();
                        longFilePath = new File(device_root_file_path, getFiles.getFilesArray.get(index).fna);
                        // From here on, pathCombine holds the device root and no longer the remote
                        // path.
                        pathCombine = new StringBuilder(device_root_file_path);
                        System.out.println("ChildrenMakingActivity: yes you got it    == " + otherdevice_filepath);
                    } else
                        longFilePath = new File(pathCombine.toString());
                } else
                    longFilePath = new File(pathCombine.toString());

                fileSize = Long.valueOf(getFiles.getFilesArray.get(index).fsz);
                // A new MD5 instance per run, so no state is left from an earlier digest.
                message_digest = MessageDigest.getInstance("MD5");
                System.out.println("ChildrenMakingActivity: determine before check== " + longFilePath);

                if (longFilePath.exists()) {
                    System.out.println("ChildrenMakingActivity: OnLongclick filepath already exists== " + getFiles.getFilesArray.get(index).fna);
                    // The digest is read in blocks of 2048 bytes.
                    digest = Constant.getDigest(new FileInputStream(longFilePath), message_digest, 2048);
                } else {
                    System.out.println("ChildrenMakingActivity: OnLongclick filepath already  not exists== " + getFiles.getFilesArray.get(index).fna);
                    digest = "";
                    if(session.getMachineId().replace(".0","").equals(datacntrl.currentMachineId)) {
                        String a = "" + String.valueOf(longFilePath);
                        // This keeps the parent folder with its trailing slash, e.g. "/x/y/f.txt"
                        // becomes "/x/y/".
                        a = a.substring(0, a.lastIndexOf("/") + 1);

                        //...........Create directory in case its not there...........//
                        System.out.println("ChildrenMakingActivity: make a path is " + a);
                        File dir = new File(a.trim());
                        System.out.println("length == " + dir.length());
                        dir.mkdirs();
                        // When the folder length reads 0, the lookup falls back to
                        // GalbeLio/<user>/Cache/ followed by the cache-relative path.
                        if (dir.length() == 0) {
                            String temp = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
                            System.out.println("ChildrenMakingActivity: Now again path is  == " + temp);
                            otherdevice_filepath = new File(temp);
                            System.out.println("ChildrenMakingActivity: yes again you got it   == " + otherdevice_filepath);
                            device_root_file_path = null;
                            device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
                            device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
                            device_root_file_path = device_root_file_path + temp;
                            if (device_root_file_path.contains("//"))
                                device_root_file_path = device_root_file_path.replaceAll("//", "/");
                            longFilePath = new File(device_root_file_path);
                            if (longFilePath.exists())
                                digest = Constant.getDigest(new FileInputStream(otherdevice_filepath), message_digest, 2048);
                        }
                    }
                }

                if(session.getMachineId().replace(".0","").equals(datacntrl.currentMachineId)) {
                    if (longFilePath.exists()) {
                        if (digest.equalsIgnoreCase(selectMD5)) {
                            db.open();
                            Cursor mCursor = db.getFavourite();
                            if (mCursor.getCount() > 0) {
                                for (int i = 0; i < mCursor.getCount(); i++) {
                                    mCursor.moveToPosition(i);
                                    rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                                    System.out.println("ChildrenMakingActivity: CRC is==========" + global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5));
                                    System.out.println("ChildrenMakingActivity: DB CRC is==========" + mCursor.getString(mCursor.getColumnIndex("crc")));
                                    // A favourite matches only when the stored crc, parsed as a
                                    // long, equals CRC64 of the absolute path joined with the
                                    // expected MD5. The same content at another path, or another
                                    // content at this path, does not match. A non-numeric crc
                                    // throws and ends in the catch below.
                                    if (Long.valueOf(mCursor.getString(mCursor.getColumnIndex("crc"))) == global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5)) {
                                        msg = getResources().getString(R.string.remove_to_fav);
                                        exist = true;

                                        // The first matching row wins and the remaining rows are
                                        // not read.
                                        return null;
                                    } else {
                                        // Any favourite row makes the file count as existing, even
                                        // without a match.
                                        exist = true;
                                        msg = getResources().getString(R.string.add_to_fav);
                                    }
                                }
                            } else {
                                exist = true;
                                msg = getResources().getString(R.string.add_to_fav);
                            }
                        } else {
                            msg = getResources().getString(R.string.download_to_fav);
                        }
                    } else {
                        msg = getResources().getString(R.string.download_to_fav);
                    }
                } else {
                    String temp = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
                    longFilePath = new File(temp);
                    device_root_file_path = null;
                    device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
                    device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
                    device_root_file_path = device_root_file_path + temp;
                    // The path is cut back to its folder with a trailing slash, so getFullFilePath
                    // can append the file name.
                    device_root_file_path = device_root_file_path.substring(0,device_root_file_path.lastIndexOf("/") + 1);
                    longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                    if (longFilePath.exists()){
                        digest = Constant.getDigest(new FileInputStream(longFilePath), message_digest, 2048);
                        if(digest.equals(selectMD5)){
                            db.open();
                            Cursor mCursor = db.getFavourite();
                            exist = true;
                            if (mCursor.getCount() > 0) {
                                for (int i = 0; i < mCursor.getCount(); i++) {
                                    mCursor.moveToPosition(i);
                                    mCursor.getString(mCursor.getColumnIndex("fmd"));
                                    rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                                    System.out.println("ChildrenMakingActivity: CRC is==========" + global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5));
                                    System.out.println("ChildrenMakingActivity: DB CRC is==========" + mCursor.getString(mCursor.getColumnIndex("crc")));
                                    if (Long.valueOf(mCursor.getString(mCursor.getColumnIndex("crc"))) == global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5)) {
                                        longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                                        msg = getResources().getString(R.string.remove_to_fav);
                                        break;
                                    } else {
                                        longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                                        msg = getResources().getString(R.string.add_to_fav);
                                    }
                                }
                            } else {
                                longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                                msg = getResources().getString(R.string.add_to_fav);
                            }
                            db.close();
                        } else {
                            msg = getResources().getString(R.string.download_to_fav);
                        }
                    } else {
                        db.open();
                        Cursor mCursor = db.getFavourite();
                        if (mCursor.getCount() > 0) {
                            for (int i = 0; i < mCursor.getCount(); i++) {
                                mCursor.moveToPosition(i);
                                mCursor.getString(mCursor.getColumnIndex("fmd"));
                                rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                                System.out.println("ChildrenMakingActivity: CRC is==========" + global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5));
                                System.out.println("ChildrenMakingActivity: DB CRC is==========" + mCursor.getString(mCursor.getColumnIndex("crc")));
                                if (Long.valueOf(mCursor.getString(mCursor.getColumnIndex("crc"))) == global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5)) {
                                    msg = getResources().getString(R.string.remove_to_fav);
                                    exist = true;
                                    return null;
                                } else {
                                    msg = getResources().getString(R.string.download_to_fav);
                                }
                            }
                        } else {
                            msg = getResources().getString(R.string.download_to_fav);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
