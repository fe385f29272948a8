/*
 * Runs one backup-category scan per execution, chosen by index: 1 pictures, 2 music, 3 videos, 5
 * apps and 6 documents, matching the titles set in onPreExecute. onPreExecute runs on the UI
 * thread: it keeps the screen on, may clear cached lists, sets the title and may show a progress
 * dialog. doInBackground then fills the matching list in the DataController singleton from
 * MediaStore, the PackageManager or a walk of storage mount points. onPostExecute binds the result
 * to the grid or list, sets the select-all control's visibility and dismisses the dialog. Audio,
 * app and document scans are skipped while their list holds entries, and image and video scans are
 * skipped while DisplayBackupContent.all_select_factor is nonzero, so earlier selections are kept.
 */
package com.galbelio.parsing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbelio.DisplayBackupContent;
import com.galbelio.DisplayDevices;
import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.setcontent.ApksAdapter;
import com.galbelio.setcontent.BackupChildAdapter;
import com.galbelio.util.DiskUtils;
import com.galbelio.util.IsFileDocument;
import com.galbelio.util.StorageHelper;
import com.galbelio.wrapper.ApkWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ImageItem;
import com.galbelio.wrapper.MediaWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The context must be an Activity, because onPreExecute and onPostExecute cast cntx to Activity to
 * add and clear the keep-screen-on flag.
 */
public class GetAllFilesSdCard extends AsyncTask<Void, Void, Void> {
    private Context cntx;
    private Constant cons;
    /**
     * Created in onPostExecute only for index 1 and set on the grid; it stays null until then.
     */
    public ImageAdapter imgAdapter;
    /**
     * Created in onPostExecute for every index except 1 and 5, and set on the list.
     */
    public BackupChildAdapter backupChildAdapter;
    private DisplayImageOptions options;
    /**
     * color_string and colorcounter are fields, so in getAllDocument the color cycle carries on
     * across recursive calls and mount points instead of restarting in each directory.
     */
    int color_string;
    int colorcounter = 0;
    /**
     * Five color strings used in order; getallaudio and getallvideo declare their own local copy
     * and counter, which hide these fields.
     */
    String colorcounter_array[] = { "#91A46B", "#8BB6B5", "#CAA973", "#8DA6C8",
            "#D19B8D" };
    private ImageLoader loader;
    /**
     * The DataController singleton whose lists hold the scan results; ImageAdapter reads
     * controller.images from the same instance.
     */
    private DataController controller;
    /**
     * Selects the category in every lifecycle step; onPostExecute treats any value other than 1,
     * 2, 5 or 6 as video.
     */
    private int index;
    /**
     * Stays null unless doInBackground ran the image scan; onPostExecute uses that null to decide
     * whether to replace controller.images.
     */
    private ArrayList<ImageItem> scannedImages;
    /**
     * Only the image path uses grid and every other path uses list, so index 1 needs the grid
     * constructor and other indexes need the list constructor.
     */
    GridView grid;
    ListView list;

    /**
     * Constructor for the image grid; list is left null, so it suits index 1 only.
     */
    public GetAllFilesSdCard(Context context, int ind, GridView grid,
            Button textview, ImageLoader loader) {
        this.cntx = context;
        cons = new Constant();
        controller = DataController.getInstance();
        this.index = ind;
        this.grid = grid;
        this.loader = loader;

    }

    /**
     * Constructor for list-based categories; grid and loader are left null.
     */
    public GetAllFilesSdCard(Context context, int ind, ListView list) {
        this.cntx = context;
        cons = new Constant();
        controller = DataController.getInstance();
        this.index = ind;
        this.list = list;

    }

    @Override
    protected void onPreExecute() {
        ((Activity) cntx).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unless Istimetoload_imagevideo is set, cached images and videos are dropped here on the
        // UI thread before the background scan starts.
        if (!DisplayBackupContent.Istimetoload_imagevideo) {
            controller.images.clear();
            controller.videoWrapper.clear();
        }
        if (index == 1) {
            DisplayDevices.title.setText("Pictures");
            // The image dialog appears only when no item is selected, which is the same condition
            // doInBackground uses to decide whether to rescan.
            if (DisplayBackupContent.all_select_factor == 0) {
                cons.displayProgressDialog(cntx, "Images are Loading",
                        "Please wait...");
            }

        } else if (index == 2) {
            DisplayDevices.title.setText("Music");

            // Music is loaded once per process: a non-empty audioWrapper means no dialog here and
            // no rescan in doInBackground.
            if (controller.audioWrapper.isEmpty()) {
                cons.displayProgressDialog(cntx, "Musics are Loading",
                        "Please wait...");
            }
        } else if (index == 3) {
            DisplayDevices.title.setText("Videos");

            if (DisplayBackupContent.all_select_factor == 0) {
                cons.displayProgressDialog(cntx, "Videos are Loading",
                        "Please wait...");
            }

        } else if (index == 5) {
            DisplayDevices.title.setText("Apps");

            if (controller.apkWrap.isEmpty()) {
                cons.displayProgressDialog(cntx, "Apps are Loading",
                        "Please wait...");
            }
        } else if (index == 6) {
            DisplayDevices.title.setText("Documents");

            // The documents dialog is shown on every run, even when documentWrapper is already
            // filled and the walk will be skipped.
            cons.displayProgressDialog(cntx, "Document files are Loading",
                    "Please wait...");

        }
        // Image display options: stub, empty and error drawables, memory and disc caching, EXIF
        // orientation, and RGB_565, which uses 2 bytes per pixel instead of the 4 that ARGB_8888
        // uses.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on a worker thread. Only images go into a private list first; every other category
        // adds straight into the shared DataController lists.
        if (index == 1) {
            if (DisplayBackupContent.all_select_factor == 0) {
                // The scan fills a fresh list, swapped in on the UI thread, so repeated runs don't
                // add duplicate entries.
                scannedImages = new ArrayList<>();
                getallimages();
            }

        } else if (index == 2) {
            if (controller.audioWrapper.isEmpty()) {
                getallaudio();
            }
        } else if (index == 3) {
            if (DisplayBackupContent.all_select_factor == 0) {
                // Videos are cleared again here because onPreExecute skips its clear when
                // Istimetoload_imagevideo is set, and without this a rescan would append
                // duplicates.
                controller.videoWrapper.clear();
                getallvideo();
            }
        } else if (index == 5) {

            if (controller.apkWrap.isEmpty()) {
                getAllApk();
            }
        } else if (index == 6) {

            // The document mount-point list is built on every run, even when the walk below is
            // later skipped because documentWrapper already holds entries.
            ArrayList<String> mMountPoints = new ArrayList<>();
            String deviceManufacturer = Global.getDeviceName();
            // From API 23 onward, the mount points come from StorageHelper alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                for (File temp : StorageHelper.getStorages(true)) {
                    mMountPoints.add(temp.toString());
                }
            } else {

                // Below API 21, unless the device name contains the listed manufacturer string,
                // KitKat uses the EXTERNAL_STORAGE variable and older levels ask
                // Global.mountPoints. API 21 and 22, and the excluded devices, fall through to the
                // environment-variable lookup.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)&& (!deviceManufacturer.contains("Xiaomi"))) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        String sdCard = System.getenv("EXTERNAL_STORAGE");
                        File mFile = new File(sdCard);
                        System.out.println("File Dir is =" + mFile);
                        if (!mMountPoints.contains(sdCard)) {
                            mMountPoints.add(sdCard);
                        }
                    } else {

                        mMountPoints = Global.mountPoints(cntx);

                    }
                } else {


                    boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                    // Each path falls back step by step. The primary path falls back to
                    // EXTERNAL_STORAGE when null or empty. The secondary path falls back to
                    // EXTERNAL_SDCARD_STORAGE, then to Constant.ROOTPATH_file if both are still
                    // null, then to PHONE_STORAGE. For example, if only EXTERNAL_STORAGE is set,
                    // primary takes that value and secondary ends with whatever PHONE_STORAGE
                    // holds.
                    String primarySdCardPath = System.getenv("PRIMARY_STORAGE");
                    String secondarySdCardPath = System.getenv("SECONDARY_STORAGE");


                    if (secondarySdCardPath == null || secondarySdCardPath.length() == 0) {
                        secondarySdCardPath = System.getenv("EXTERNAL_SDCARD_STORAGE");
                    }

                    if (primarySdCardPath == null || primarySdCardPath.length() == 0) {
                        primarySdCardPath = System.getenv("EXTERNAL_STORAGE");
                    }
                    if (primarySdCardPath == null && secondarySdCardPath == null) {
                        secondarySdCardPath = Constant.ROOTPATH_file.toString();
                    }
                    if (secondarySdCardPath == null) {
                        secondarySdCardPath = System.getenv("PHONE_STORAGE");
                    }
                    // Either entry may still be null or empty; the walk loop below skips such
                    // entries.
                    mMountPoints.add(primarySdCardPath);
                    mMountPoints.add(secondarySdCardPath);
                    // When external media is mounted but no secondary path was found, the two
                    // environment-based entries are discarded and the StorageHelper list is used
                    // instead.
                    if (isSDPresent && secondarySdCardPath == null) {

                        mMountPoints.clear();
                        // storages are de-duplicated by their total size
                        ArrayList<Long> list = new ArrayList<>();
                        for (File temp : StorageHelper.getStorages(true)) {
                            String mountPoint = temp.toString();
                            File mFile = new File(mountPoint);
                            // The first storage is always kept; each later one is kept only if its
                            // total size differs from every size kept so far. For example,
                            // storages of 32, 32 and 64 GB keep the first and the third path.
                            if (list.size() > 0) {
                                if (!list.contains(DiskUtils.getTotalMemorySize(mFile))) {
                                    list.add(DiskUtils.getTotalMemorySize(mFile));
                                    mMountPoints.add(mountPoint);
                                }
                            } else {
                                list.add(DiskUtils.getTotalMemorySize(mFile));
                                mMountPoints.add(mountPoint);
                            }

                        }

                    }

                }
            }
            // If the list is null at this point, Global.mountPoints is asked once more.
            if (mMountPoints == null) {
                mMountPoints = Global.mountPoints(cntx);
            }
            // The walk runs only while documentWrapper is empty, so documents found on an earlier
            // run are kept and not added twice.
            if (controller.documentWrapper.isEmpty()) {

                if (mMountPoints == null) ;
                else {
                    // The catch sits outside the loop, so any Throwable, including a
                    // StackOverflowError from deep recursion, stops the remaining mount points
                    // while entries already added stay in documentWrapper.
                    try {
                        for (int i = 0; i < mMountPoints.size(); i++) {
                             // Skips null and empty entries, which the environment-variable branch
                             // can leave in the list.
                             if (mMountPoints.get(i) != null && mMountPoints.get(i).length() != 0) {

                                getAllDocument(new File(mMountPoints.get(i)));

                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }


        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (index == 1) {
            // scannedImages is null when the image scan was skipped because items were selected;
            // the controller list is then left unchanged.
            if (scannedImages != null) {
                controller.images.clear();
                controller.images.addAll(scannedImages);
            }
            // With no images, both select-all controls are hidden; otherwise only topselect_all is
            // made visible, and topselect_all_grid keeps whatever state it already had.
            if (controller.images.isEmpty()) {
                DisplayBackupContent.topselect_all.setVisibility(View.INVISIBLE);
                DisplayBackupContent.topselect_all_grid
                        .setVisibility(View.INVISIBLE);
            } else {
                DisplayBackupContent.topselect_all.setVisibility(View.VISIBLE);
            }

            System.out
                    .println("Total count of image after scan for backup is ==  "
                            + controller.images.size());
            // A new ImageAdapter is built on each run; it reads controller.images directly rather
            // than keeping a copy.
            imgAdapter = new ImageAdapter(cntx);
            grid.setAdapter(imgAdapter);

        } else if (index == 5) {
            if (controller.apkWrap.isEmpty()) {
            }
            System.out
                    .println("Total count of apk after scan for backup is ==  "
                            + controller.apkWrap.size());
            list.setAdapter(new ApksAdapter(cntx));
        } else {
            // Audio, documents and any index not handled above share this branch and end with one
            // BackupChildAdapter that is given the index.
            if (index == 2) {
                // For audio and documents, the select-all control is only hidden here when the
                // list is empty; the video branch both hides and shows it.
                if (controller.audioWrapper.isEmpty()) {
                    DisplayBackupContent.topselect_all
                            .setVisibility(View.INVISIBLE);
                }
                System.out
                        .println("Total count of audio after scan for backup is ==  "
                                + controller.audioWrapper.size());
            } else if (index == 6) {
                if (controller.documentWrapper.isEmpty()) {
                    DisplayBackupContent.topselect_all
                            .setVisibility(View.INVISIBLE);
                }
                System.out
                        .println("Total count of Document after scan for backup is ==  "
                                + controller.documentWrapper.size());
            } else {
                if (controller.videoWrapper.isEmpty()) {
                    DisplayBackupContent.topselect_all
                            .setVisibility(View.INVISIBLE);
                } else {
                    DisplayBackupContent.topselect_all
                            .setVisibility(View.VISIBLE);
                }
                System.out
                        .println("Total count of video after scan for backup is ==  "
                                + controller.videoWrapper.size());
            }
            backupChildAdapter = new BackupChildAdapter(cntx, index);
            list.setAdapter(backupChildAdapter);
        }
        // dismissDialog is called on every run, including runs where onPreExecute showed no
        // dialog.
        cons.dismissDialog();
        ((Activity) cntx).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * to get all image present on device and on sd card
     */
    private void getallimages() {

        // Rows are ordered by DATE_TAKEN, newest first, so controller.images and the grid follow
        // that order.
        String[] projection = { MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns._ID };
        Cursor images = cntx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        // The _ID column index is looked up once; the DATA and SIZE indexes are looked up again on
        // each row.
        int image_column_index = images
                .getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int count = images.getCount();
        for (int i = 0; i < count; i++) {
            images.moveToPosition(i);
            int id = images.getInt(image_column_index);
            ImageItem wrap_temp = new ImageItem();
            // A row is kept only if the file at its DATA path exists on disk and its SIZE is not
            // null. The size is parsed from the column's string value, and every new item starts
            // unselected.
            if (new File(
                    images.getString(images
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA)))
                    .exists()
                    && !images.isNull(images
                                    .getColumnIndex(MediaStore.Images.ImageColumns.SIZE))) {
                wrap_temp.filePath = images.getString(images
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                wrap_temp.size = Long.valueOf(images.getString(images
                        .getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
                wrap_temp.id = id;
                wrap_temp.selection = false;
                scannedImages.add(wrap_temp);
            }
        }
        images.close();
    }


    /**
     * Depth-first walk. Names starting with "." or "GalbeLio" are skipped, whether file or
     * directory, so those folders are never entered. A file needs a dot in its name. filechkdocument
     * receives only the bare name, without its directory, so it can judge by the name alone.
     */
    public void getAllDocument(File dir) {
            // listFiles returns null for a path that cannot be listed, and then nothing is added
            // for that directory.
            File[] listFile = dir.listFiles();
            if(listFile != null ) {
                for (int i = 0; i < listFile.length; i++) {

                    if (listFile[i].getName().startsWith(".") ||listFile[i].getName().startsWith("GalbeLio") ) {
                    } else if (listFile[i].isDirectory()) {
                        getAllDocument(listFile[i]);
                    } else {
                        if (listFile[i].getName().contains(".")) {
                            IsFileDocument obj = new IsFileDocument();
                            if (obj.filechkdocument(new File(listFile[i].getName()))) {
                                // Cycles through the five colors: matching files take indexes 0,
                                // 1, 2, 3 and 4, then the counter resets so the sixth file takes
                                // index 0 again. Only files that pass filechkdocument move the
                                // counter on.
                                if (colorcounter < colorcounter_array.length) {
                                    color_string = Color
                                            .parseColor(colorcounter_array[colorcounter]);
                                    colorcounter++;
                                } else {
                                    colorcounter = 0;
                                    color_string = Color
                                            .parseColor(colorcounter_array[colorcounter]);
                                    colorcounter++;
                                }
                                // This catches files whose starting mount point already lies under
                                // a /GalbeLio path, which the name check above cannot see.
                                if (!listFile[i].getAbsolutePath().contains("/GalbeLio")) {
                                    // A name containing any of the listed Cyrillic letters goes
                                    // through File.renameTo before it is added; other names are
                                    // added as they are. Both branches add a MediaWrapper with the
                                    // file name, a path, the type "Document", unselected, and the
                                    // current color.
                                    if (listFile[i].getName().contains("а")
                                            || listFile[i].getName().contains("Б")
                                            || listFile[i].getName().contains("В")
                                            || listFile[i].getName().contains("Д")
                                            || listFile[i].getName().contains("Г")
                                            || listFile[i].getName().contains("Е")
                                            || listFile[i].getName().contains("Ё")
                                            || listFile[i].getName().contains("Ж")
                                            || listFile[i].getName().contains("З")
                                            || listFile[i].getName().contains("И")
                                            || listFile[i].getName().contains("Й")
                                            || listFile[i].getName().contains("К")
                                            || listFile[i].getName().contains("Л")
                                            || listFile[i].getName().contains("М")
                                            || listFile[i].getName().contains("Н")
                                            || listFile[i].getName().contains("О")
                                            || listFile[i].getName().contains("П")
                                            || listFile[i].getName().contains("Р")
                                            || listFile[i].getName().contains("С")
                                            || listFile[i].getName().contains("Т")
                                            || listFile[i].getName().contains("У")
                                            || listFile[i].getName().contains("Ф")
                                            || listFile[i].getName().contains("Х")
                                            || listFile[i].getName().contains("Ц")
                                            || listFile[i].getName().contains("Ч")
                                            || listFile[i].getName().contains("Ш")
                                            || listFile[i].getName().contains("ъ")
                                            || listFile[i].getName().contains("ы")
                                            || listFile[i].getName().contains("ь")
                                            || listFile[i].getName().contains("Э")
                                            || listFile[i].getName().contains("Ю")
                                            || listFile[i].getName().contains("Я")
                                            ) {

                                        // rename holds the absolute path string and is the path
                                        // stored in the entry.
                                        String rename = listFile[i].getAbsolutePath().toString();
                                        File fromfile = new File(listFile[i].getAbsolutePath().toString());
                                        File tofile = new File(rename);
                                        fromfile.renameTo(tofile);
                                        controller.documentWrapper.add(new MediaWrapper(listFile[i].getName(), rename,
                                                "Document", false, color_string));

                                    } else {
                                        controller.documentWrapper.add(new MediaWrapper(listFile[i].getName(), listFile[i].getAbsolutePath(),
                                                "Document", false, color_string));
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
    /**
     * to get all audios present on device and on sd card
     */
    private void getallaudio() {
        // These locals hide the fields, so audio colors restart at the first color on every call
        // and leave the document counter untouched.
        int color_string;
        int i = 0;
        String colorcounter_array[] = { "#91A46B", "#8BB6B5", "#CAA973",
                "#8DA6C8", "#D19B8D" };
        String[] proj = { MediaStore.Audio.Media.DATA,
                "bucket_display_name",
                MediaStore.Audio.Media.SIZE };
        // No selection or sort order is passed, so rows arrive in the provider's default order.
        Cursor audio_cursur = cntx.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                null);
        // A null cursor or an empty result adds nothing, and the cursor is closed only when it is
        // not null.
        if (audio_cursur != null) {
            if (audio_cursur.moveToFirst()) {
                do {
                    // The color moves on for every row, including rows whose file no longer
                    // exists, so rows that are skipped still use up a color.
                    if (i < colorcounter_array.length) {
                        color_string = Color.parseColor(colorcounter_array[i]);
                        i++;
                    } else {
                        i = 0;
                        color_string = Color.parseColor(colorcounter_array[i]);
                        i++;

                    }
                    String thumbUri = audio_cursur
                            .getString(audio_cursur
                                    .getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Only rows whose DATA path exists on disk are added.
                    if (new File(thumbUri).exists()) {
                        String ext = thumbUri;

                            // Unlike the document walk, this test looks at the whole path, so a
                            // listed Cyrillic letter in any folder name also leads into the
                            // renameTo branch.
                            if (ext.contains("а")
                                    || ext.contains("Б")
                                    || ext.contains("В")
                                    || ext.contains("Д")
                                    || ext.contains("Г")
                                    || ext.contains("Е")
                                    || ext.contains("Ё")
                                    || ext.contains("Ж")
                                    || ext.contains("З")
                                    || ext.contains("И")
                                    || ext.contains("Й")
                                    || ext.contains("К")
                                    || ext.contains("Л")
                                    || ext.contains("М")
                                    || ext.contains("Н")
                                    || ext.contains("О")
                                    || ext.contains("П")
                                    || ext.contains("Р")
                                    || ext.contains("С")
                                    || ext.contains("Т")
                                    || ext.contains("У")
                                    || ext.contains("Ф")
                                    || ext.contains("Х")
                                    || ext.contains("Ц")
                                    || ext.contains("Ч")
                                    || ext.contains("Ш")
                                    || ext.contains("ъ")
                                    || ext.contains("ы")
                                    || ext.contains("ь")
                                    || ext.contains("Э")
                                    || ext.contains("Ю")
                                    || ext.contains("Я")
                                    ) {
                                String rename1 = ext.toString();
                                File fromfile2 = new File(ext.toString());
                                File tofile2 = new File(rename1);
                                fromfile2.renameTo(tofile2);
                                controller.audioWrapper.add(new MediaWrapper(new File(ext)
                                        .getName(), rename1, "Audio", false,
                                        color_string));
                            } else {
                                controller.audioWrapper.add(new MediaWrapper(new File(ext)
                                        .getName(), ext, "Audio", false,
                                        color_string));
                            }

                    }

                } while (audio_cursur.moveToNext());
            }
            audio_cursur.close();
        }
    }

    /**
     * to get all videos present on device and on sd card
     */
    private void getallvideo() {
        // Locals hide the fields, so the video color cycle restarts at the first color on each
        // call.
        int color_string;
        int i = 0;
        String colorcounter_array[] = { "#91A46B", "#8BB6B5", "#CAA973",
                "#8DA6C8", "#D19B8D" };
        String[] proj = { MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.SIZE };
        // No selection or sort order is passed, so rows arrive in the provider's default order; a
        // null cursor adds nothing.
        Cursor cursur = cntx.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                null);
        if (cursur != null) {
            if (cursur.moveToFirst()) {
                do {

                    // Every row moves the color on, whether or not its file still exists.
                    if (i < colorcounter_array.length) {
                        color_string = Color.parseColor(colorcounter_array[i]);
                        i++;
                    } else {
                        i = 0;
                        color_string = Color.parseColor(colorcounter_array[i]);
                        i++;

                    }
                    String thumbUri = cursur
                            .getString(cursur
                                    .getColumnIndex(MediaStore.Video.Media.DATA));
                    if (new File(thumbUri).exists()) {
                        String ext = thumbUri;

                            // Checks the full path, like the audio scan. Both branches add a
                            // "Video" entry holding the path, the file name and the current color,
                            // unselected.
                            if (ext.contains("а")
                                    || ext.contains("Б")
                                    || ext.contains("В")
                                    || ext.contains("Д")
                                    || ext.contains("Г")
                                    || ext.contains("Е")
                                    || ext.contains("Ё")
                                    || ext.contains("Ж")
                                    || ext.contains("З")
                                    || ext.contains("И")
                                    || ext.contains("Й")
                                    || ext.contains("К")
                                    || ext.contains("Л")
                                    || ext.contains("М")
                                    || ext.contains("Н")
                                    || ext.contains("О")
                                    || ext.contains("П")
                                    || ext.contains("Р")
                                    || ext.contains("С")
                                    || ext.contains("Т")
                                    || ext.contains("У")
                                    || ext.contains("Ф")
                                    || ext.contains("Х")
                                    || ext.contains("Ц")
                                    || ext.contains("Ч")
                                    || ext.contains("Ш")
                                    || ext.contains("ъ")
                                    || ext.contains("ы")
                                    || ext.contains("ь")
                                    || ext.contains("Э")
                                    || ext.contains("Ю")
                                    || ext.contains("Я")
                                    ) {
                                String rename = ext.toString();
                                File fromfile1 = new File(ext.toString());
                                File tofile1 = new File(rename);
                                fromfile1.renameTo(tofile1);
                                controller.videoWrapper.add(new MediaWrapper(new File(ext).getName(), rename, "Video", false, color_string));
                            } else {
                                controller.videoWrapper.add(new MediaWrapper(new File(ext).getName(), ext,
                                        "Video", false, color_string));
                            }

                    }

                } while (cursur.moveToNext());
            }
            cursur.close();
        }
    }

    /**
     * Collects the installed non-system apps for backup
     */
    private void getAllApk() {

        PackageManager pm = cntx.getPackageManager();

        // Flag 0 asks for basic ApplicationInfo for every installed package.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        for (ApplicationInfo applicationInfo : packages) {
            // Only packages without the FLAG_SYSTEM bit are kept, so updated system apps, which
            // still carry that bit, are skipped as well.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // The File wraps the APK path from sourceDir. The label and icon are loaded here
                // on the worker thread, so the adapter gets ready values.
                File applicationSize = new File(applicationInfo.sourceDir);
                controller.apkWrap
                        .add(new ApkWrapper(
                                applicationInfo.loadLabel(pm).toString(),
                                applicationSize, "Apk", applicationInfo
                                        .loadIcon(pm), false));
            }
        }

    }

    /**
     * Grid adapter showing the scanned images with a selection checkbox each.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private final ImageDownloader imageDownloader = new ImageDownloader();

        public ImageAdapter(Context context) {

            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The count is read from controller.images on each call rather than from a snapshot
            // taken when the adapter was built.
            return controller.images.size();
        }

        @Override
        public Object getItem(int position) {

            // getItem returns the position itself, not the ImageItem; the item is found by
            // indexing controller.images with it.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; the holder stored in the
            // row tag caches the image view and checkbox.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.galleryitem, null);
                holder.imageview = (ImageView) convertView
                        .findViewById(R.id.thumbImage);
                holder.checkbox = (CheckBox) convertView
                        .findViewById(R.id.itemCheckBox);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The checkbox id is set to the current position on each bind because recycled rows
            // move; the click listener reads this id to find its image.
            holder.checkbox.setId(position);
            holder.imageview.setId(position);

            // A new listener is attached on each bind and replaces the previous one on a recycled
            // checkbox.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;
                    int id = cb.getId();
                    System.out
                            .println("GetAllFilessdcard Image adaptor single image click==  "
                                    + controller.images.get(id).filePath);

                    // Toggles the selection and keeps two running totals in DisplayBackupContent:
                    // all_select_factor counts the selected items, and filesizeshow sums their
                    // File.length in bytes, read at click time.
                    if (controller.images.get(id).selection) {
                        cb.setChecked(false);
                        controller.images.get(id).selection = false;

                        DisplayBackupContent.all_select_factor -= 1;
                        DisplayBackupContent.filesizeshow -= new File(
                                controller.images.get(id).filePath).length();
                    } else {
                        cb.setChecked(true);
                        controller.images.get(id).selection = true;

                        DisplayBackupContent.all_select_factor += 1;
                        DisplayBackupContent.filesizeshow += new File(
                                controller.images.get(id).filePath).length();
                    }
                    // When the selected count equals the image count, every image is selected:
                    // isselectall is set false and both top controls show the selected drawable.
                    // Otherwise isselectall is true and the plain drawable is shown. For example,
                    // with 10 images the tenth click sets the selected drawable, and unchecking
                    // one sets the plain drawable again.
                    if (DisplayBackupContent.all_select_factor == controller.images
                            .size()) {
                        System.out
                                .println("GetAllFilessdcard GetAllFilessdcard cominggg in this all images has been selected");
                        DisplayBackupContent.isselectall = false;
                        DisplayBackupContent.topselect_all
                                .setButtonDrawable(R.drawable.top_checkbox_select);
                        DisplayBackupContent.topselect_all_grid
                                .setBackgroundResource(R.drawable.top_checkbox_select);
                    } else {
                        DisplayBackupContent.isselectall = true;
                        DisplayBackupContent.topselect_all
                                .setButtonDrawable(R.drawable.top_checkbox);
                        DisplayBackupContent.topselect_all_grid
                                .setBackgroundResource(R.drawable.top_checkbox);
                    }
                    // Counts of 0 or 1 use the single-file string, and larger counts use the
                    // plural one. The two placeholder tokens are replaced by %s and then filled in
                    // order with the count and Constant.size of the byte total. For example, 3
                    // selected files fill backup_now with "3" and the formatted size.
                    if (DisplayBackupContent.all_select_factor <= 1) {
                        DisplayBackupContent.backUp
                                .setText(String
                                        .format(cntx
                                                .getResources()
                                                .getString(
                                                        R.string.backup_now_singlefile)
                                                .replace(
                                                        "NUMBER_OF_FILES_DO_NOT_TRANSLATE",
                                                        "%s")
                                                .replace(
                                                        "SELECTED_FILELENGTH_DO_NOT_TRANSLATE",
                                                        "%s"), ""
                                                + DisplayBackupContent.all_select_factor,
                                                Constant.size(
                                                        cntx,
                                                        DisplayBackupContent.filesizeshow)));

                    } else {
                        DisplayBackupContent.backUp
                                .setText(String
                                        .format(cntx
                                                .getResources()
                                                .getString(R.string.backup_now)
                                                .replace(
                                                        "NUMBER_OF_FILES_DO_NOT_TRANSLATE",
                                                        "%s")
                                                .replace(
                                                        "SELECTED_FILELENGTH_DO_NOT_TRANSLATE",
                                                        "%s"),
                                                ""
                                                        + DisplayBackupContent.all_select_factor,
                                                Constant.size(
                                                        cntx,
                                                        DisplayBackupContent.filesizeshow)));
                    }
                }
            });
            // Images of at most 5242880 bytes, which is 5 × 1024 × 1024, get a thumbnail download
            // into the row's image view; larger files get no download call.
            if (controller.images.get(position).size <= 5242880) {
                imageDownloader
                        .download(cntx,
                                controller.images.get(position).filePath,
                                holder.imageview, false);
            } else {
                System.out.println("no thumb in this case file size >5MB");

            }
            // The checkbox state is set from the model on every bind, so a recycled row shows its
            // own item's selection and not the previous one.
            holder.checkbox
                    .setChecked(controller.images.get(position).selection);
            holder.id = position;

            return convertView;
        }

    }

    /**
     * Cache of a row's views, kept in the row tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        int id;
        ImageView imageview;
        CheckBox checkbox;
    }
}
