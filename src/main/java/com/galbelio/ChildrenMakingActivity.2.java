package com.galbelio;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.wrapper.CommanWrapperForListing;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.GetDir;
import com.galbelio.wrapper.GetDirArray;
import com.galbelio.wrapper.GetFiles;
import com.galbelio.wrapper.GetFilesArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Fragment that shows one level of a listing. It builds a row for each folder, then one for each
 * file, from the data DataController holds under hash_key.
 */
public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener {

    private ObservableScrollView parentScrollView;
    private LinearLayout parentView_linear;
    private String machineId;
    private String isAlreadyRetrived;
    GetDir getDir;
    GetFiles getFiles;
    /**
     * On success these are replaced by references into DataController's maps, so changes made
     * through them change the shared cache.
     */
    public HashMap<String, ArrayList<CommanWrapperForListing>> alreadyRetrived_hashmap_wrapper = new HashMap<String, ArrayList<CommanWrapperForListing>>();
    public ArrayList<CommanWrapperForListing> alreadyRetrived_arraylist_wrapper = new ArrayList<CommanWrapperForListing>();
    private String hash_key = "";
    DataController datacntrl;
    private String device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";

    int density;
    private int margin;
    private float scaleFactor;
    private float widthDp;
    private int widthPixels;

    private int lvl;
    CharSequence[] fileReplace_optionArray;
    private Global global;
    private Session session;
    private int imageWidth;
    private int imgHeight;
    private int network;
    private int batteryLvl;
    private DisplayMetrics metrics;
    private DBAdapter db;

    /**
     * Five icon background colours, cycled per row. The limit of 5 in the row loops depends on
     * this length.
     */
    String[] colorcounter_array = {"#91A46B", "#8BB6B5", "#CAA973", "#8DA6C8", "#D19B8D"};

    /**
     * Orders files by fna, case-sensitively, so "Zeta" sorts before "alpha". String.valueOf turns
     * a null fna into the text "null" instead of throwing.
     */
    public static class fileComparator implements Comparator<GetFilesArray> {
        @Override
        public int compare(GetFilesArray left, GetFilesArray right) {
            return String.valueOf(left.fna).compareTo(String.valueOf(right.fna));
        }
    }

    /**
     * Same ordering as fileComparator, applied to dna.
     */
    public static class dirComparator implements Comparator<GetDirArray> {
        @Override
        public int compare(GetDirArray left, GetDirArray right) {
            return String.valueOf(left.dna).compareTo(String.valueOf(right.dna));
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("ChildrenMakingActivity: On Activity Create is Calling");
        try {
            db = new DBAdapter(getActivity());
            if (datacntrl==null) {
                datacntrl = DataController.getInstance();
            }
            session = new Session(getActivity());
            // The per-user cache folder becomes ROOTPATH_file + "/GalbeLio/" + user name +
            // "/Cache/".
            device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                    metrics);
            density = getResources().getDisplayMetrics().densityDpi;
            widthPixels = metrics.widthPixels;
            scaleFactor = metrics.density;
            // Converts the screen width to dp. For example, 1080 px at density 3.0 gives 360 dp.
            widthDp = widthPixels / scaleFactor;
            Bundle bundle = getArguments();
            fileReplace_optionArray = new CharSequence[]{getActivity().getResources().getString(R.string.IDS_filerename_option), getActivity().getResources().getString(R.string.IDS_filereplace)};
            machineId = bundle.getString("machineId");
            hash_key = bundle.getString("hash_key");
            isAlreadyRetrived = bundle.getString("isretrived");
            lvl = bundle.getInt("lvl", 0);
            // Both branches add one to the bundle's lvl, so anything opened from this screen is
            // one level deeper than the caller. A missing "isretrived" argument throws here. The
            // catch below then leaves getDir and getFiles unset, and no rows are built.
            if (isAlreadyRetrived.equals("yes")) {
                alreadyRetrived_hashmap_wrapper = datacntrl.caching_machine.get(datacntrl.currentMachineId);
                lvl++;
            } else {
                alreadyRetrived_hashmap_wrapper = datacntrl.hashmap_wrapper_datacntrlr;
                lvl++;
            }
            System.out.println("ChildrenMakingActivity: Hash Key is=========" + hash_key);

            // Only the first wrapper stored under hash_key is read. An unknown key gives a null
            // list, which ends up in the catch like any other failure here.
            alreadyRetrived_arraylist_wrapper = alreadyRetrived_hashmap_wrapper.get(hash_key);
            getFiles = alreadyRetrived_arraylist_wrapper.get(0).getGetFiles();
            getDir = alreadyRetrived_arraylist_wrapper.get(0).getGetDir();
            // Collections.sort reorders these lists in place. They are the lists held in the
            // DataController cache, so every later view of this level sees the sorted order too.
            if (getDir != null && getDir.getDirArray.size()>0) {
                Collections.sort(getDir.getDirArray, new dirComparator());
            }
            if (getFiles != null && getFiles.getFilesArray.size()>0) {
                Collections.sort(getFiles.getFilesArray, new fileComparator());
            }
            global = new Global();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh pass reloads the network setting and re-reads the same bundle-driven state,
        // but does not re-sort. Clearing refreshView at the end means only the first view created
        // after a refresh takes this path.
        if (datacntrl.refreshView) {
            try {
                if (datacntrl==null) {
                    datacntrl = DataController.getInstance();
                }
                session = new Session(getActivity());
                db.open();
                Cursor networkcursor = db.getNetworkSetting(session.getUserId());
                // network only changes when the stored value is exactly 0 or 1, and only when a
                // row exists.
                if (networkcursor.getCount() > 0) {
                    networkcursor.moveToPosition(0);
                    if (networkcursor.getInt(networkcursor.getColumnIndex("network")) == 1) {
                        network = 1;
                    } else if (networkcursor.getInt(networkcursor.getColumnIndex("network")) == 0) {
                        network = 0;
                    }

                }
                db.close();
                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                        metrics);
                density = getResources().getDisplayMetrics().densityDpi;
                widthPixels = metrics.widthPixels;
                scaleFactor = metrics.density;
                widthDp = widthPixels / scaleFactor;
                Bundle bundle = getArguments();
                machineId = bundle.getString("machineId");
                hash_key = bundle.getString("hash_key");
                isAlreadyRetrived = bundle.getString("isretrived");
                lvl = bundle.getInt("lvl", 0);
                if (isAlreadyRetrived.equals("yes")) {
                    alreadyRetrived_hashmap_wrapper = datacntrl.caching_machine.get(datacntrl.currentMachineId);
                    lvl++;
                } else {
                    alreadyRetrived_hashmap_wrapper = datacntrl.hashmap_wrapper_datacntrlr;
                    lvl++;
                }
                System.out.println("ChildrenMakingActivity: Hash Key is=========" + hash_key);
                alreadyRetrived_arraylist_wrapper = alreadyRetrived_hashmap_wrapper.get(hash_key);
                getFiles = alreadyRetrived_arraylist_wrapper.get(0).getGetFiles();
                getDir = alreadyRetrived_arraylist_wrapper.get(0).getGetDir();
            } catch (Exception e) {
                e.printStackTrace();

            }
            datacntrl.refreshView = false;
        }

        db.open();
        Cursor batterycursor = db.getBatterySetting(session.getUserId());
        // Without a stored row, batteryLvl keeps its current value, which is 0 on a fresh
        // instance.
        if (batterycursor.getCount() > 0) {
            batterycursor.moveToPosition(0);
            batteryLvl = batterycursor.getInt(batterycursor.getColumnIndex("battery"));
        }
        db.close();
        DisplayDevices.title.setText(datacntrl.machieName);

        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // Apps targeting API 34 or later must pass an export flag when registering a receiver at
        // runtime, or registration throws. The flag form only exists from API 33, so older levels
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // TIRAMISU is API level 33
            getActivity().registerReceiver(refreshReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, filter);
        }

        parentScrollView = (ObservableScrollView) getActivity().findViewById(R.id.scroll);
        parentView_linear = ((LinearLayout) getActivity().findViewById(R.id.child_activity));
        LinearLayout topLayout = new LinearLayout(getActivity());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams topLayoputParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topLayout.setLayoutParams(topLayoputParam);
        parentScrollView.setScrollViewListener(this);
        // Folder rows are added before file rows, each followed by a divider.
        if (getDir != null) {
            try {
                int countColor = 0;
                for (int i = 0; i < getDir.getDirArray.size(); i++) {
                    LinearLayout whole_dir_linear = new LinearLayout(getActivity());
                    whole_dir_linear.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams morebtn_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    whole_dir_linear.setLayoutParams(morebtn_params1);
                    whole_dir_linear.setGravity(Gravity.CENTER_VERTICAL);
                    whole_dir_linear.setBackgroundResource(R.drawable.layout_selector);

                    ImageView dir_imageView = new ImageView(getActivity());
                    if (density == 240) {
                        System.out.println("ChildrenMakingActivity: Density is high");

                    }
                    if (density == 480) {
                        System.out.println("ChildrenMakingActivity: Density is xxhigh");

                    }
                    if (density == 640) {
                        System.out.println("ChildrenMakingActivity: Density is xxxhigh");

                    }

                    if (density == 213) {
                        System.out.println("ChildrenMakingActivity: Density is Tv");

                    }
                    // The width checks are exact float comparisons and run before any density
                    // check. For example, 1200 px at density 2.0 gives exactly 600 dp and takes
                    // the 45/11 sizes whatever its dpi. A width that is not exactly 600 or 720
                    // falls through to the density branches.
                    if (widthDp == 600f) {
                        imageWidth = 45;
                        imgHeight = 45;
                        margin = 11;
                    } else if (widthDp == 720f) {
                        // icon size and margin stay as set before
                    } else if (density == DisplayMetrics.DENSITY_HIGH) { // 240
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    } else if (density == DisplayMetrics.DENSITY_XHIGH) { // 320
                        imageWidth = 60;
                        imgHeight = 60;
                        margin = 17;
                    } else if (density == DisplayMetrics.DENSITY_LOW) { // 120
                        imageWidth = 30;
                        imgHeight = 30;
                        margin = 9;
                    } else if (density == DisplayMetrics.DENSITY_MEDIUM) { // 160
                        imageWidth = 40;
                        imgHeight = 40;
                        margin = 10;
                    }   else if (density == DisplayMetrics.DENSITY_XXHIGH) { // 480
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 25;
                    } else if (density == DisplayMetrics.DENSITY_XXXHIGH) { // 640
                        imageWidth = 120;
                        imgHeight = 120;
                        margin = 30;
                    } else {
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    }

                    // imageWidth, imgHeight and margin are used as raw pixels, not dp.
                    LinearLayout.LayoutParams imgDirLayoutParam = new LinearLayout.LayoutParams(imageWidth, imgHeight);
                    imgDirLayoutParam.setMargins(margin, margin, margin, margin);
                    dir_imageView.setImageResource(R.drawable.folder);
                    // countColor walks indexes 0 to 4. After the fifth row it restarts at index 0
                    // and is set to 1, so the colours repeat in order. For example, the sixth row
                    // (i = 5) gets colorcounter_array[0]. The limit 5 must match the length of
                    // colorcounter_array.
                    if (countColor < 5) {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[countColor]));
                        countColor++;
                    } else {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[0]));
                        countColor = 1;
                    }
                    whole_dir_linear.addView(dir_imageView, imgDirLayoutParam);
                    TextView dirTextView = new TextView(getActivity());
                    LinearLayout.LayoutParams dirTextViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first character is upper-cased. An empty or null dna throws here, and
                    // the outer catch ends the folder loop, so rows already added stay but later
                    // folders are not shown.
                    dirTextView.setText(getDir.getDirArray.get(i).dna.substring(0, 1).toUpperCase() + getDir.getDirArray.get(i).dna.substring(1));
                    dirTextView.setSingleLine(true);
                    // The marquee only scrolls while the view is selected and single-line. A
                    // repeat limit of -1 repeats it forever.
                    dirTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    dirTextView.setFocusableInTouchMode(true);
                    dirTextView.setFreezesText(true);
                    dirTextView.setMarqueeRepeatLimit(-1);
                    dirTextView.setFocusable(true);
                    dirTextView.setSelected(true);
                    dirTextView.setGravity(Gravity.CENTER);
                    dirTextView.setTextColor(Color.BLACK);
                    dirTextView.setTextSize(15);
                    whole_dir_linear.addView(dirTextView, dirTextViewLayoutParam);
                    topLayout.addView(whole_dir_linear, morebtn_params1);
                    // This is a final copy of i so the listener reads the row it was built for,
                    // not the loop's final value.
                    final int index = i;

                    whole_dir_linear.setOnClickListener(new View.OnClickListener() {

                        // Each row's listener keeps its own last-click time, so the one-second
                        // guard applies per row, not across rows.
                        long mLastClickTime = 0;

                        @Override
                        public void onClick(View v) {
                            // Disallow rapid-click
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                            {
                                System.out.println("only one click in one sec on dir click");
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            System.out.println("ChildrenMakingActivity: Counter Value When Click==========" + datacntrl.counter);
                            System.out.println("ChildrenMakingActivity: Path counter value when click======" + datacntrl.pathCounter);
                            System.out.println("ChildrenMakingActivity: did value when click====== " + getDir.getDirArray.get(index).did);
                            System.out.println("ChildrenMakingActivity: folder name when click====== " + getDir.getDirArray.get(index).dna);
                            if (Connectivity.isInternetOn(getActivity())) {

                                try {
                                    // Unregistering throws if the receiver is no longer
                                    // registered, for example after an earlier row click. The
                                    // catch swallows that, and navigation still runs in finally.
                                    getActivity().unregisterReceiver(refreshReceiver);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {


                                    // Only at counter 0 is the tapped name appended to
                                    // tempStringForotherdevice, with every colon removed. For
                                    // example, "C:" is appended as "C".
                                    if(datacntrl.counter==0)
                                    {
                                        if(getDir.getDirArray.get(index).dna.contains(":")) {
                                        String dirnamereplace = getDir.getDirArray.get(index).dna.replace(":","");
                                        datacntrl.tempStringForotherdevice = datacntrl.tempStringForotherdevice.concat(dirnamereplace);
                                        }
                                        else{
                                            datacntrl.tempStringForotherdevice =
                                                    datacntrl.tempStringForotherdevice.concat(getDir.getDirArray.get(index).dna);
                                        }
                                    }

                                    // A cached did opens the child from memory. did, dno, udi and
                                    // lvl are pushed onto DataController's lists together so they
                                    // stay the same length. did and udi must parse as integers.
                                    if (datacntrl.caching_machine.get(datacntrl.currentMachineId).containsKey(getDir.getDirArray.get(index).did)) {

                                        datacntrl.did.add(Integer.valueOf(getDir.getDirArray.get(index).did));
                                        datacntrl.current_refresh_folder_dno_string.add(getDir.getDirArray.get(index).dno);
                                        datacntrl.udi.add(Integer.parseInt(getDir.getDirArray.get(index).udi));
                                        datacntrl.lvl.add(lvl);
                                        // In this branch colons are stripped from the name before
                                        // it goes onto filePath, e.g. "/C" for "C:".
                                        if (datacntrl.pathCounter >= 0) {
                                            if(getDir.getDirArray.get(index).dna.contains(":")) {
                                                String dirnamereplace = getDir.getDirArray.get(index).dna.replace(":", "");
                                                datacntrl.filePath.add(File.separator + dirnamereplace);
                                            }
                                            else{
                                                datacntrl.filePath.add(File.separator + getDir.getDirArray.get(index).dna);
                                            }
                                        }
                                        ((BaseContainerFragment) getParentFragment()).replaceFragment(createNewChildForDir(index, machineId, lvl), true, true);
                                    } else {
                                        //since the data not cached so add the dir path in to the path list
                                        if (datacntrl.pathCounter >= 0) {
                                            // Here the name is added as it is, colons included.
                                            datacntrl.filePath.add(File.separator + getDir.getDirArray.get(index).dna);
                                        }
                                        // For an uncached folder, the server is asked with the
                                        // trimmed did and udi parsed as ints and the incremented
                                        // lvl. This fragment is passed in as the callback target.
                                        ComServerUrlConnection.commServerCommunication(getActivity(), 3,
                                                "", "", session.getUserId(), machineId, Integer.parseInt(getDir.getDirArray.get(index).did.trim()), lvl, Integer.parseInt(getDir.getDirArray.get(index).udi.trim()), 0, "", null, ChildrenMakingActivity.this, false);
                                    }
                                }
                            } else {
                                Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                        }
                    });

                    /* design of line */
                    LinearLayout lineLinearLayout = new LinearLayout(getActivity());
                    // The divider is a 2 px line across the full width.
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    lineLayoutParams.setMargins(0, 0, 0, 0);
                    lineLinearLayout.setBackgroundColor(Color.parseColor("#D3D3D3"));
                    topLayout.addView(lineLinearLayout, lineLayoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//outer dir if

        if (getFiles != null) {
            try {
                int countColor = 0;
                System.out.println("ChildrenMakingActivity: here get files size is == " + getFiles.getFilesArray.size());

                for (int i = 0; i < getFiles.getFilesArray.size(); i++) {
                    LinearLayout whole_dir_linear = new LinearLayout(getActivity());
                    whole_dir_linear.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams morebtn_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    whole_dir_linear.setLayoutParams(morebtn_params);
                    whole_dir_linear.setBackgroundResource(R.drawable.layout_selector);

                    if (widthDp == 600f) {
                        imageWidth = 45;
                        imgHeight = 45;
                        margin = 11;
                    } else if (widthDp == 720f) {
                        // icon size and margin stay as set before
                    } else if (density == DisplayMetrics.DENSITY_HIGH) { // 240
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    } else if (density == DisplayMetrics.DENSITY_XHIGH) { // 320
                        imageWidth = 60;
                        imgHeight = 60;
                        margin = 17;
                    } else if (density == DisplayMetrics.DENSITY_LOW) { // 120
                        imageWidth = 30;
                        imgHeight = 30;
                        margin = 9;
                    } else if (density == DisplayMetrics.DENSITY_MEDIUM) { // 160
                        imageWidth = 40;
                        imgHeight = 40;
                        margin = 10;
                    }   else if (density == DisplayMetrics.DENSITY_XXHIGH) { // 480
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 25;
                    } else if (density == DisplayMetrics.DENSITY_XXXHIGH) { // 640
                        imageWidth = 120;
                        imgHeight = 120;
                        margin = 30;
                    } else {
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    }


                    ImageView dir_imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams imgDirLayoutParam = new LinearLayout.LayoutParams(imageWidth, imgHeight);
                    imgDirLayoutParam.setMargins(margin, margin, margin, margin);
                    if (countColor < 5) {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[countColor]));
                        countColor++;
                    } else {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[0]));
                        countColor = 1;
                    }
                    // A non-numeric smt throws NumberFormatException, and the catch below stops
                    // building file rows from that point. A null smt gets the default icon.
                    if (getFiles.getFilesArray.get(i).smt != null) {
                        switch (Integer.parseInt(getFiles.getFilesArray.get(i).smt)) {
                            case 4:
                                dir_imageView.setImageResource(R.drawable.video);
                                break;
                            case 8:
                                dir_imageView.setImageResource(R.drawable.pictures);
                                break;
                            case 10:
                                dir_imageView.setImageResource(R.drawable.music);
                                break;
                            case 20:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            case 40:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            case 80:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            case 100:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            default:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                        }
                    } else {
                        dir_imageView.setImageResource(R.drawable.bydefault);
                    }

                    whole_dir_linear.addView(dir_imageView, imgDirLayoutParam);

                    /*---Text File design------*/
                    LinearLayout whole_textfile_info_linear = new LinearLayout(getActivity());
                    whole_textfile_info_linear.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams textfile_info_linear_layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    whole_textfile_info_linear.setLayoutParams(textfile_info_linear_layoutParam);

                    TextView filesTextView = new TextView(getActivity());
                    LinearLayout.LayoutParams filesTextViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Medium density gets a 10 px top margin on the name, all others 15 px.
                    if(density==DisplayMetrics.DENSITY_MEDIUM) {
                        filesTextViewLayoutParam.setMargins(0, 10, 0, 0);
                    }
                    else{
                        filesTextViewLayoutParam.setMargins(0, 15, 0, 0);
                    }

                    filesTextView.setText(getFiles.getFilesArray.get(i).fna.substring(0, 1).toUpperCase() + getFiles.getFilesArray.get(i).fna.substring(1));
                    filesTextView.setSingleLine(true);
                    filesTextView.setTextColor(Color.BLACK);
                    filesTextView.setTextSize(15);
                    filesTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    filesTextView.setFocusableInTouchMode(true);
                    filesTextView.setFreezesText(true);
                    filesTextView.setMarqueeRepeatLimit(-1);
                    filesTextView.setFocusable(true);
                    filesTextView.setSelected(true);
                    whole_textfile_info_linear.addView(filesTextView, filesTextViewLayoutParam);

                    /*---File Size-----*/
                    TextView filesSizeTextView = new TextView(getActivity());
                    LinearLayout.LayoutParams filesSizeTextViewlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    filesSizeTextViewlayoutParam.setMargins(0, 2, 0, 0);
                    // When size() yields a blank string, the raw byte count is shown instead. For
                    // example, fsz "512" becomes "512 Bytes". That fallback needs fsz to be a
                    // whole number.
                    String fileSize = size(Double.valueOf(getFiles.getFilesArray.get(i).fsz));
                    if (fileSize.trim().equals("")) {
                        fileSize = Integer.parseInt(getFiles.getFilesArray.get(i).fsz) + " Bytes";
                    }
                    filesSizeTextView.setText("Size: " + fileSize);
                    filesSizeTextView.setTextColor(Color.GRAY);
                    filesSizeTextView.setTextSize(12);
                    whole_textfile_info_linear.addView(filesSizeTextView, filesSizeTextViewlayoutParam);


                    whole_dir_linear.addView(whole_textfile_info_linear, textfile_info_linear_layoutParam);

                    topLayout.addView(whole_dir_linear, morebtn_params);
                    final int index = i;

                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    whole_dir_linear.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            System.out.println("ChildrenMakingActivity: OnLongclick== " + getFiles.getFilesArray.get(index).fna);
                            if (Connectivity.isInternetOn(getActivity())) {
                                new OnLongClick(index).execute();

                            } else {
                                Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                            return true;
                        }

                    });

                    whole_dir_linear.setOnClickListener(new View.OnClickListener() {

                        long mLastClickTime = 0;

                        @Override
                        public void onClick(View v) {
                            // Disallow rapid-click
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                            {
                                System.out.println("only one click in one sec on refresh");
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            System.out.println("ChildrenMakingActivity: Onclick== " + getFiles.getFilesArray.get(index).fna);
                            if (Connectivity.isInternetOn(getActivity())) {
                                new OnClick(index).execute();
                            } else {
                                Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                        }
                    });

                    /* design of line */
                    LinearLayout lineLinearLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    lineLinearLayout.setBackgroundColor(Color.parseColor("#D3D3D3"));
                    topLayout.addView(lineLinearLayout, lineLayoutParams);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The whole list is built off-screen and attached in a single addView.
        parentView_linear.addView(topLayout, topLayoputParam);
    }

}
