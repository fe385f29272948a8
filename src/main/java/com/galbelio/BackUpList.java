/*
 * Shows the backup home screen: rows for pictures, music, videos, documents, apps, contacts, SMS
 * and bookmarks, a browse row, a storage bar, and upgrade and advert banners. onCreateView wires
 * every row to onClick and fills the bar from sizes stored as strings in Session; on the first
 * call after the splash screen it also sends a config request through ComServerUrlConnection, and
 * onResume refreshes the bar and banners each time the screen returns. The media, document and app
 * rows swap in a DisplayBackupContent child through the parent BaseContainerFragment. Contacts,
 * SMS and bookmarks are each written to a file on external storage, recorded in the shared
 * DataController.checkedFilePath and handed to UploadActivity, after checks on USB storage, free
 * space, charger, battery and account state.
 */
package com.galbelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.MisaRa.UploadActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.ContactsWrapper;
import com.galbelio.wrapper.DataController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The fragment is its own View.OnClickListener, so all nine clickable rows share the single
 * onClick method, which tells them apart by comparing the clicked view with the stored layout
 * fields. It must be hosted inside a BaseContainerFragment, because the tile handlers cast
 * getParentFragment() to that type in order to replace the screen with a child.
 */
public class BackUpList extends Fragment implements View.OnClickListener {

    /**
     * Rows found in onCreateView; onClick compares the clicked view with these fields by
     * reference, so each field must hold the same instance that received the listener. They are
     * reassigned whenever the view is inflated again.
     */
    private LinearLayout picbackup_layout, musicbackup_layout, contactbackup_layout,
            videobackup_layout, browseLayout, document_layout, smsbackup_layout, appbackup_layout,bookmarksbackup_layout;
    /**
     * network is the stored network mode, where 0 allows mobile data or Wi-Fi for contacts and 1
     * requires Wi-Fi. tag is passed into backingData. batteryLvl is the stored minimum battery
     * percentage. All three are filled by onClick, keep their values from the last click when no
     * settings row exists, and start at 0, and a batteryLvl of 0 never triggers the low-battery
     * warning.
     */
    private int network, tag ,batteryLvl;
    private DataController datacontroller;
    private Session session;
    private DBAdapter db;
    /**
     * Static, so they always point at the views of the most recently inflated layout and can be
     * reached without an instance of this fragment; onCreateView and onResume both write to them.
     */
    public static TextView progressbar_endsize, progressbar_statrsize, progressbar_middlesize;
    public static TextView usedspacetext_bottom;
    public static ProgressBar progressbar_space_bottom;
    private long contactId;
    private String display_name, phoneNumber;
    private long alluserdspace;
    /**
     * Static advert views, shown or hidden by the same rule in onCreateView and onResume; the
     * cross button hides the outer layout.
     */
    public static RelativeLayout advert_layout, add_inner_layout;
    private ImageView cross;
    /**
     * Used percentage of the plan, computed only in the low-memory branch of onCreateView, and
     * only when Constant.size gives a non-empty string; otherwise it keeps the value from an
     * earlier call, 0 at first.
     */
    private double available_space_percent;
    /**
     * Static upgrade banner views: onResume recolours them either pale yellow with black text for
     * an expired plan, or grey with white text when storage passes 95 percent.
     */
    public static LinearLayout upgrade_storagefull_layout;
    public static TextView upgradeaccount_text, upgradeaccount_link;
    private TextView txt_download;
    /**
     * Assigned by the bookmark dialog's OK handler for each new export; they are fields so that
     * the anonymous listener can set them.
     */
    private File bookmarksFile;
    private String fileName;

    // Gson Class
    private Gson gson = new GsonBuilder().create();
    /**
     * Names the contact vCard file: year, abbreviated month name, day, then hours, minutes and
     * seconds run together, with spaces between the parts. Locale.US keeps the month abbreviation
     * the same on every device. Only backingData.doInBackground uses it, so it is never shared
     * across threads.
     */
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy MMM dd HHmmss", Locale.US);


    private ArrayList<ContactsWrapper> contactWrap = new ArrayList<ContactsWrapper>();
    private HashMap<Long, ArrayList<ContactsWrapper>> map = new HashMap<Long, ArrayList<ContactsWrapper>>();

    /**
     * Local application object created with the fragment; onCreateView calls its nomedia() method
     * on every view creation.
     */
    UILApplication uiapp_object = new UILApplication();

    /**
     * Columns fetched for each contact in backingData. The cursor built with this projection is
     * passed, positioned on one row at a time, to Constant.get, which writes that contact into the
     * vCard file.
     */
    static final String[] CONTACTS_SUMMARY_PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.TIMES_CONTACTED,
            ContactsContract.Contacts.CONTACT_PRESENCE,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
    };

    /**
     * Adds nothing of its own to the saved state; the superclass stores the fragment's standard
     * state and the line only logs.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        System.out.println("Backuplist saved instance is called===========");

    }

    /**
     * The Bundle built here is local and dropped as soon as the call returns, so nothing saved
     * into it survives the pause.
     */
    public void onPause() {
        super.onPause();
        System.out.println("Backup list On pause is called========");
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only logs the request code, the result code and the intent; no result is acted on in this
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("coming.." + requestCode + "   " + resultCode + "  " + data);
    }

    /**
     * Runs in a fixed order: install the crash handler, get the shared controller, session and
     * database helper, inflate the layout, send the one-time config request, then wire the rows
     * and fill the storage bar and banners from Session. The returned view can be null only if
     * inflation returned null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Replaces the process-wide handler for uncaught exceptions each time the view is created,
        // giving it the current activity and the DisplayDevices class.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this.getActivity(),
                DisplayDevices.class));
        // The DataController instance holds the flags, counters and file list that this class
        // reads and writes: refresh_at_backuptab, Ismemorylow, checkedFilePath, upgradeUrl and the
        // progress fields.
        datacontroller = DataController.getInstance();
        session = new Session(getActivity());
        // One DBAdapter per created view; onClick and backingData open it and close it again
        // around each settings or checksum read.
        db = new DBAdapter(getActivity());
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container here; the fragment manager attaches the returned view itself.
        View mainview = inflater.inflate(R.layout.backup_mainpage_layout, null);
        // Cleared each time this screen is built, and set back to true just before a row swaps in
        // a DisplayBackupContent child.
        datacontroller.refresh_at_backuptab = false;
        uiapp_object.nomedia();

        System.out.println("BackUpList: check for log condtion in backup list");
        // Log setup is best effort: any exception is printed and the rest of the view setup
        // carries on.
        try {
            Constant.IsLogPresent(getActivity());
            Constant.LogObserver(getActivity());
        } catch (Exception e) {
            System.out.println("BackUpList: no log condtion found and come in catch");
            e.printStackTrace();
        }

        // create the config session; only runs on the first call after the splash screen
        if (Splash.IsFirstTimeCall) {

            // Both branches send request 5 with the user id and a trailing true; they differ only
            // in the seventh argument, which is 0 when Constant.isConfigSession returns true and 1
            // otherwise. Only the second call is wrapped in a try that catches any Throwable.
            if (Constant.isConfigSession(getActivity())) {

                ComServerUrlConnection.commServerCommunication(getActivity(), 5, "", "", session.getUserId(), "", 0, 0, 0, 0, "", null,
                        null, true);

            }
            else {
                try {
                    ComServerUrlConnection.commServerCommunication(getActivity(), 5, "", "", session.getUserId(), "", 1, 0, 0, 0, "", null, null,
                            true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

        }

        // Every view lookup below sits inside this check; without a view the method skips them and
        // returns null.
        if (mainview != null) {

            // Writes into the static title of DisplayDevices, so that field must already hold a
            // view when this fragment builds its layout.
            DisplayDevices.title.setText(getResources().getString(R.string.IDS_TABBTN_BACKUP));

            picbackup_layout = (LinearLayout) mainview.findViewById(R.id.picbackup_layout);
            picbackup_layout.setOnClickListener(this);
            musicbackup_layout = (LinearLayout) mainview.findViewById(R.id.musicbackup_layout);
            musicbackup_layout.setOnClickListener(this);
            videobackup_layout = (LinearLayout) mainview.findViewById(R.id.videobackup_layout);
            videobackup_layout.setOnClickListener(this);

            document_layout = (LinearLayout) mainview.findViewById(R.id.document_layout);
            document_layout.setOnClickListener(this);
            contactbackup_layout = (LinearLayout) mainview
                    .findViewById(R.id.contactbackup_layout);
            contactbackup_layout.setOnClickListener(this);

            smsbackup_layout = (LinearLayout) mainview.findViewById(R.id.smsbackup_layout);
            smsbackup_layout.setOnClickListener(this);


            appbackup_layout = (LinearLayout) mainview.findViewById(R.id.appbackup_layout);
            appbackup_layout.setOnClickListener(this);

            bookmarksbackup_layout = (LinearLayout) mainview.findViewById(R.id.bookmarksbackup_layout);
            bookmarksbackup_layout.setOnClickListener(this);
            browseLayout = (LinearLayout) mainview.findViewById(R.id.browse_layout);
            browseLayout.setOnClickListener(this);

            // initialize TextView size of progressbar in bottom
            progressbar_statrsize = (TextView) mainview.findViewById(R.id.progressbar_statrsize);
            progressbar_middlesize = (TextView) mainview.findViewById(R.id.progressbar_middlesize);
            progressbar_endsize = (TextView) mainview.findViewById(R.id.progressbar_endsize);

            usedspacetext_bottom = (TextView) mainview.findViewById(R.id.usedspacetext);
            progressbar_space_bottom = (ProgressBar) mainview.findViewById(R.id.progressbar_space);

            // An empty used-space string leaves the bar and its labels at the layout defaults. Any
            // other value, and the stored current space, must parse as doubles here, because this
            // method catches no NumberFormatException around the parsing.
            if (!session.getUsedSpace().equals("")) {
                progressbar_statrsize.setText(String.format(getResources().getString(R.string.mb), "0"));

                // The three labels show zero, half and all of the current space, e.g. a stored
                // current space of 2000 gives a start of 0 MB, a middle of Constant.size(1000) and
                // an end of Constant.size(2000).
                progressbar_middlesize.setText(Constant.size(getActivity(),
                        Double.parseDouble( session.getCurrentSpace()) / 2));

                progressbar_endsize.setText(Constant.size(getActivity(),
                        Double.parseDouble( session.getCurrentSpace())));
                System.out.println("BackUpList: session.getUsedSpace())).length() "+session.getUsedSpace());

                // When Constant.size turns the used space into an empty string, the else branch
                // writes a literal 0 MB in its place, still followed by the formatted total.
                if (Constant.size(getActivity(), Double.parseDouble( session.getUsedSpace())).length() > 0) {
                    usedspacetext_bottom.setText(getResources().getString(
                            R.string.IDS_USED_FREE_SPACE)
                            + ":"
                            + Constant.size(getActivity(), Double.parseDouble( session.getUsedSpace()))
                            + " / "
                            + Constant.size(getActivity(), Double.parseDouble( session.getCurrentSpace())));
                } else {
                    usedspacetext_bottom.setText(getResources().getString(
                            R.string.IDS_USED_FREE_SPACE)
                            + ":0 MB / "
                            + Constant.size(getActivity(), Double.parseDouble( session.getCurrentSpace())));
                }

                // set progress bar value
                double x = (Double.parseDouble( session.getUsedSpace())  / Double.parseDouble( session.getCurrentSpace()));
                // x is the used fraction, and truncating x times 100 gives whole percent, e.g. 3
                // used of 1000 gives x = 0.003 and pro = 0. Any nonzero use that truncates to 0 is
                // drawn as 1 so that a small backup still shows on the bar; 499 of 1000 gives 49.
                int pro = (int) (x * 100);
                if (x != 0 && pro == 0) {
                    progressbar_space_bottom.setProgress(1);
                } else {
                    progressbar_space_bottom.setProgress(pro);
                }

            }

            // Upgrade account setting
            upgradeaccount_text = (TextView) mainview.findViewById(R.id.upgradeaccount_text);
            // The upgrade banner stays hidden by default here unless the low-memory branch below
            // shows it; onResume sets its final visibility and colours.
            upgrade_storagefull_layout = (LinearLayout) mainview
                    .findViewById(R.id.upgrade_storagefull_layout);

            // The advert has two click targets: the cross hides it for good through the session
            // flag, and the inner area calls DisplayDevices.askForReview.
            advert_layout = (RelativeLayout) mainview.findViewById(R.id.advert_layout);
            add_inner_layout = (RelativeLayout) mainview.findViewById(R.id.add_inner_layout);
            txt_download = (TextView) mainview.findViewById(R.id.txt_download);
            cross = (ImageView) mainview.findViewById(R.id.cross);
            // Hiding the advert also clears the session flag, so later calls to onCreateView and
            // onResume keep it hidden.
            cross.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    advert_layout.setVisibility(View.GONE);
                    session.setAdd(false);
                }
            });

            // Taps on the advert body call DisplayDevices.askForReview with the current activity.
            add_inner_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DisplayDevices.askForReview(getActivity());
                }
            });

            Log.e("session.get_Isexpaireversion()",
                    "session.get_Isexpaireversion()  " + session.get_Isexpaireversion());

            // Plan type 2 with expiry state 0 never shows the advert; any other combination shows
            // it only while the session flag is set and the named package is not installed.
            // onResume applies the same rule again on every resume.
            if (session.getPlanType() == 2 && session.get_Isexpaireversion() == 0) {

                advert_layout.setVisibility(View.GONE);

            } else {
            if (session.getAdd()
                    && !Global.appInstalledOrNot(this.getActivity(),
                    "com.systweak.androidantimalware")) {
                advert_layout.setVisibility(View.VISIBLE);
            } else {
                advert_layout.setVisibility(View.GONE);
            }
            }

            // Ismemorylow is shared state on DataController, and onResume sets or clears it by the
            // 95 percent rule; when the view is rebuilt with the flag set, this branch restores
            // the banner and the red bar.
            if (datacontroller.Ismemorylow == true) {

                if (Constant.size(getActivity(), Double.parseDouble( session.getUsedSpace())).length() > 0) {

                    // Used over total times 100, e.g. 960 used of 1000 gives 96, which passes the
                    // check below and shows the storage-full banner. Exactly 95 does not count as
                    // full.
                    available_space_percent = (Double.parseDouble( session.getUsedSpace()) / Double
                            .parseDouble( session.getCurrentSpace())) * 100;

                }

                if (available_space_percent > 95) {
                    upgrade_storagefull_layout.setVisibility(View.VISIBLE);
                }

                // Before Honeycomb the existing progress drawable is tinted red with SRC_IN; from
                // Honeycomb on, the full-space drawable resource replaces it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    progressbar_space_bottom.getProgressDrawable().setColorFilter(
                            Color.parseColor("#FC2943"), PorterDuff.Mode.SRC_IN);

                } else {
                    progressbar_space_bottom.setProgressDrawable(getResources().getDrawable(
                            R.drawable.progressbarfullspace_custom));
                }
            }
            // Add upgrade account link
            upgradeaccount_link = (TextView) mainview.findViewById(R.id.upgradeaccount_link);
            // The span covers the whole string, from 0 to its length, so the whole upgrade text is
            // underlined.
            String string = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
            SpannableString str = new SpannableString(string);
            str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
            upgradeaccount_link.setText(str);
            // Opens WebViewas with the address held in DataController.upgradeUrl, passed under the
            // extra key url.
            upgradeaccount_link.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent upgradeaccount_intent = new Intent(getActivity(), WebViewas.class);
                    upgradeaccount_intent.putExtra("url", datacontroller.upgradeUrl);
                    startActivity(upgradeaccount_intent);
                }
            });
            // When DisplayBackupContent has created its select-all views, they are reset to the
            // plain checkbox drawable and hidden; any failure while doing so is printed and
            // ignored.
            try {
                if (DisplayBackupContent.topselect_all != null) {
                    DisplayBackupContent.topselect_all
                            .setButtonDrawable(R.drawable.top_checkbox);
                    DisplayBackupContent.topselect_all.setVisibility(View.GONE);
                    DisplayBackupContent.topselect_all_grid
                            .setBackgroundResource(R.drawable.top_checkbox);
                    DisplayBackupContent.topselect_all_grid.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mainview;
    }

    /**
     * Refreshes the storage bar and banners each time the fragment resumes, reading the sizes from
     * Session again; the advert rule at the end runs whatever happens in the first block.
     */
    @Override
    public void onResume() {
        super.onResume();

        // When Constant.lowStorage with true returns true, the storage bar and upgrade banner keep
        // what they already show, and only the advert rule runs.
        if (Constant.lowStorage(getActivity(), true)) {


        } else {
            try {

                // Applies the same label and bar logic as onCreateView, but here any parse or
                // resource failure lands in the catches below and leaves the views as they were.
                if (!session.getUsedSpace().equals("")) {
                    System.out.println("BackUpList: session.getUsedSpace())).length() "+session.getUsedSpace());

                    if (Constant.size(getActivity(), Double.parseDouble( session.getUsedSpace())).length() > 0) {

                        usedspacetext_bottom.setText(getResources().getString(
                                R.string.IDS_USED_FREE_SPACE)
                                + ":"
                                + Constant.size(getActivity(), Double.parseDouble( session.getUsedSpace()))
                                + " / "
                                + Constant.size(getActivity(), Double.parseDouble( session
                                .getCurrentSpace())));

                    } else {

                        usedspacetext_bottom.setText(getResources().getString(
                                R.string.IDS_USED_FREE_SPACE)
                                + ":0 MB / "
                                + Constant.size(getActivity(), Double.parseDouble( session.getCurrentSpace())));

                    }

                    // set progress bar value

                    double x = (Double.parseDouble( session.getUsedSpace())  / Double
                            .parseDouble( session.getCurrentSpace()));
                    int pro = (int) (x * 100);

                    if (x != 0 && pro == 0) {
                        progressbar_space_bottom.setProgress(1);
                    } else {
                        progressbar_space_bottom.setProgress(pro);
                    }

                    progressbar_statrsize.setText(String.format(getResources().getString(R.string.mb), "0"));

                    progressbar_middlesize.setText(Constant.size(getActivity(),
                            Double.parseDouble( session.getCurrentSpace()) / 2));

                    progressbar_endsize.setText(Constant.size(getActivity(),
                            Double.parseDouble( session.getCurrentSpace())));
                }
                // TRIAL Expire
                if (session.get_Isexpaireversion() == 2 || session.get_Isexpaireversion() == 1) {
                    // Expiry states 1 and 2 show the banner in pale yellow with black text; plan
                    // type 1 picks the trial heading and any other plan the subscription heading.
                    // These states skip the 95 percent check, so Ismemorylow keeps its earlier
                    // value.
                    upgrade_storagefull_layout.setVisibility(View.VISIBLE);

                    upgrade_storagefull_layout.setBackgroundColor(Color.parseColor("#FFFBD8"));
                    upgradeaccount_text.setTextColor(Color.parseColor("#000000"));
                    upgradeaccount_link.setTextColor(Color.parseColor("#000000"));
                    if (session.getPlanType() == 1) {
                        // FULL / Trial version expired
                        upgradeaccount_text.setText(getResources().getString(
                                R.string.IDS_NAGTRIALEXPIRE_HEADING));
                    } else {
                        // Subscription version expired
                        upgradeaccount_text.setText(getResources().getString(
                                R.string.IDS_NAGSUBEXPIREHEADING));
                    }

                } else {
                    // Recomputes the used percentage, 0 when Constant.size gives an empty string,
                    // and keeps DataController.Ismemorylow in step with it. Above 95 the flag is
                    // set and the grey banner and red bar are shown; at 95 or below the flag is
                    // cleared and the banner hidden, while the bar drawable stays as it is.
                    if (!session.getUsedSpace().equals("")) {
                        double avilablepercent;

                        if (Constant.size(getActivity(), Double.parseDouble( session.getUsedSpace())).length() > 0) {
                            avilablepercent = (Double.parseDouble( session.getUsedSpace()
                                    ) / Double.parseDouble( session.getCurrentSpace())) * 100;
                        } else {
                            avilablepercent = 0;
                        }

                        if (avilablepercent > 95) {
                            datacontroller.Ismemorylow = true;
                            upgrade_storagefull_layout.setVisibility(View.VISIBLE);

                            upgrade_storagefull_layout.setBackgroundColor(Color
                                    .parseColor("#838383"));
                            upgradeaccount_text.setTextColor(Color.parseColor("#ffffff"));
                            upgradeaccount_link.setTextColor(Color.parseColor("#ffffff"));

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                progressbar_space_bottom.getProgressDrawable().setColorFilter(
                                        Color.parseColor("#FC2943"), PorterDuff.Mode.SRC_IN);

                            } else {
                                progressbar_space_bottom.setProgressDrawable(getResources()
                                        .getDrawable(R.drawable.progressbarfullspace_custom));
                            }
                        } else {
                            datacontroller.Ismemorylow = false;
                            upgrade_storagefull_layout.setVisibility(View.GONE);
                        }

                    }

                }
            } catch (NumberFormatException e) {
                // All three handlers only print; the two narrower ones are listed before Exception
                // because Java rejects a subclass catch placed after its superclass.
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same advert rule as in onCreateView, run after the storage block so that it applies even
        // when low storage skipped that block.
        if (session.getPlanType() == 2 && session.get_Isexpaireversion() == 0) {

            advert_layout.setVisibility(View.GONE);

        } else {
        if (session.getAdd()
                && !Global.appInstalledOrNot(this.getActivity(), "com.systweak.androidantimalware")) {

            advert_layout.setVisibility(View.VISIBLE);

        } else {
            advert_layout.setVisibility(View.GONE);
        }
        }
    }

    /**
     * Dispatches on the tapped row. Picture, music, document, video and app rows open a
     * DisplayBackupContent child with tags 1, 2, 6, 3 and 5; all of these but the app row first
     * refuse while Constant.getUsbStorageIsOn() is true. Contacts, SMS and bookmarks run settings
     * checks before building an export, and browse opens FileChooser.
     */
    public void onClick(View v) {


        if (v == picbackup_layout) {

            System.out.println("BackUpList: picbackup_layout");

            // While USB storage is reported on, only an alert with a single OK button appears and
            // nothing else is started.
            if (Constant.getUsbStorageIsOn()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(getResources().getString(R.string.usb_connect_alert))
                        .setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                        .setCancelable(false);
                alert.show();
            } else {
                // Set on the shared controller before the swap; the true and false arguments go to
                // BaseContainerFragment.replaceFragment unchanged.
                datacontroller.refresh_at_backuptab = true;
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        createNewChildForDir(1), true, false);

            }
        } else if (v == musicbackup_layout) {

            System.out.println("BackUpList: musicbackup_layout");
            if (Constant.getUsbStorageIsOn()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(getResources().getString(R.string.usb_connect_alert))
                        .setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                        .setCancelable(false);
                alert.show();

            } else {
                datacontroller.refresh_at_backuptab = true;
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        createNewChildForDir(2), true, false);

            }
        } else if (v == document_layout) {

            System.out.println("BackUpList: document_layout");
            if (Constant.getUsbStorageIsOn()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(getResources().getString(R.string.usb_connect_alert))
                        .setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                        .setCancelable(false);
                alert.show();

            } else {
                datacontroller.refresh_at_backuptab = true;
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        createNewChildForDir(6), true, false);

            }

        } else if (v == videobackup_layout) {
            System.out.println("BackUpList: videobackup_layout");

            if (Constant.getUsbStorageIsOn()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(getResources().getString(R.string.usb_connect_alert))
                        .setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                        .setCancelable(false);
                alert.show();

            } else {
                datacontroller.refresh_at_backuptab = true;
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        createNewChildForDir(3), true, false);
            }
        } else if (v == contactbackup_layout) {

            System.out.println("BackUpList: contactbackup_layout");
            // Resets the shared file count, progress and update size before a new contact run,
            // even when a check below stops it.
            datacontroller.filesCount = 0;
            datacontroller.progress = 0.0;
            datacontroller.updateSize = 0.0;
            String allowBackUp;


            String title = "";
            String message = "";
            String btn_title = "";
            // Compared with the exact strings True and False; any other value, including an empty
            // one, falls through both branches and the tap does nothing.
            allowBackUp = session.getAllowBackUp();

            // Reads the stored minimum battery level for this user; an empty result keeps the
            // previous batteryLvl.
            db.open();
            Cursor mCursor;
            mCursor = db.getBatterySetting(session.getUserId());
            if (mCursor.getCount() > 0) {
                mCursor.moveToPosition(0);
                batteryLvl = mCursor.getInt(mCursor
                        .getColumnIndex("battery"));
            }

            // Reuses the cursor variable for the network mode; a stored value other than 0 or 1
            // leaves network unchanged, and with an unmatched mode the contact branch below does
            // nothing.
            mCursor = db.getNetworkSetting(session.getUserId());
            if (mCursor.getCount() > 0) {
                mCursor.moveToPosition(0);
                if (mCursor.getInt(mCursor.getColumnIndex("network")) == 1) {
                    network = 1;
                } else if (mCursor.getInt(mCursor
                        .getColumnIndex("network")) == 0) {
                    network = 0;
                }
            }

            db.close();

            // check is it allow to take backup

            if (session.get_Isexpaireversion() == 1) {

                System.out.println("backuplist:: contact backup alert::  Your trial period has expired.");

                // State 1 takes the trial texts and state 2 the renewal texts. In each message the
                // two placeholder tokens joined by a space become a blank line. Other states leave
                // title, message and button empty, and they are not shown.
                title = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
                message = getResources().getString(R.string.upgrade_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
                btn_title = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
            } else if (session.get_Isexpaireversion() == 2) {
                System.out.println("backuplist:: contact backup alert::  Renew now to continue backup");

                message = getResources().getString(R.string.renew_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
                btn_title = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
                title = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
            }

            // Any expired state blocks the contact backup entirely and offers only the upgrade
            // page or cancel; the upgrade button opens WebViewas with DataController.upgradeUrl.
            if (session.get_Isexpaireversion() == 1 || session.get_Isexpaireversion() == 2) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(btn_title, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.out.println("backuplist:: contact backup need to upgrade account.");
                                Intent upgradeaccount_intent = new Intent(getActivity(),
                                        WebViewas.class);
                                upgradeaccount_intent.putExtra("url", datacontroller.upgradeUrl);
                                startActivity(upgradeaccount_intent);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_alert), null)
                        .setCancelable(false);
                alert.show();
            } else {

                // Only when backups are allowed do the network mode and then contactUpload come
                // into play.
                if (allowBackUp.equals("True")) {

                    System.out.println("backupList:: contact backup allow to take backup here");

                    // Mode 0 first needs Connectivity.isInternetOn, then accepts mobile data or
                    // Wi-Fi, checked in that order; a usable connection hands off to contactUpload
                    // and returns at once, and otherwise a toast reports no connection.
                    if (network == 0) {

                        System.out.println("backuplist:: contact backup networksetting is WIFI or dataplan");

                        //If user Use Data Connection
                        if (Connectivity.isInternetOn(getActivity())) {
                            if (Connectivity.checkDataConnection(getActivity())) {
                                System.out.println("backuplist:: contact backup user use DataConnection to take backup");
                                contactUpload();
                                return;
                            }
                            //If user Use WiFi Connection
                            else if (Connectivity.checkWiFi(getActivity())) {
                                System.out.println("backuplist:: contact backup user use WiFi to take backup");
                                contactUpload();
                                return;
                            } else {
                                System.out.println("backuplist:: contact backup networksetting is WIFI or dataplan both not working toast coming");

                                Toast.makeText(
                                        getActivity(),
                                        getResources().getString(
                                                R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            System.out.println("backuplist:: contact backup networksetting is WIFI or dataplan both not working toast coming");

                            Toast.makeText(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
                                    Toast.LENGTH_LONG).show();
                        }

                    } else if (network == 1) {


                        // Mode 1 accepts only Wi-Fi; without it a dialog offers to open the
                        // NetworkSetting screen instead of starting the backup.
                        System.out.println("backuplist:: contact backup networksetting is WIFI only");


                        if (Connectivity.checkWiFi(getActivity())) {
                            System.out.println("backuplist:: contact backup user use WiFi to take backup");
                            contactUpload();
                            return;
                        } else {


                            System.out.println("backuplist:: contact backup networksetting is WIFI only not working toast coming");

                            // The positive button opens NetworkSetting; the cancel button only
                            // closes the dialog, and setCancelable(false) blocks dismissing it any
                            // other way.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setTitle("Connectivity")
                                    .setMessage(
                                            getResources().getString(R.string.internet_message))
                                    .setPositiveButton(
                                            getResources().getString(
                                                    R.string.view_internet_setting),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = new Intent(getActivity(),
                                                            NetworkSetting.class);
                                                    startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton(
                                            getResources()
                                                    .getString(R.string.cancel_alert),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                }
                                            })
                                    .setNegativeButton(
                                            getResources().getString(R.string.cancel_alert),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                }
                                            }).setCancelable(false);

                            builder.show();
                        }
                    }
                } else if (allowBackUp.equals("False")) {


                    // An explicit False shows the not-allowed alert with a single OK button and
                    // starts nothing.
                    System.out.println("backupList:: contact backup not allow to take backup here");

                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(
                            getString(R.string.IDS_ECODE_NOT_ALLOWED)).setMessage(
                            getString(R.string.IDS_blockforoperation)).setPositiveButton(
                            getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false);
                    alert.show();
                }
            }

        } else if (v == smsbackup_layout) {

            // The SMS path reads only the battery setting; the network mode is not consulted for
            // SMS backups.
            db.open();
            Cursor mCursor;
            mCursor = db.getBatterySetting(session.getUserId());
            if (mCursor.getCount() > 0) {
                mCursor.moveToPosition(0);
                batteryLvl = mCursor.getInt(mCursor.getColumnIndex("battery"));
            }
            db.close();

            // Checks run in a fixed order: USB storage, then free space, then charger, then
            // battery; the first one that fails shows its alert and stops.
            if (Constant.getUsbStorageIsOn()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(
                        getResources().getString(R.string.tittle_alert)).setMessage(
                        getResources().getString(R.string.usb_connect_alert)).setPositiveButton(
                        getResources().getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(
                        false);
                alert.show();

            } // check minimum storage space is enough or not on device minimum
            // stoage space is 100 MB
            else {
                // 104857600 bytes is 100 times 1024 times 1024, and the double 1.048576E08 is the
                // same value, formatted into the message. Below that value, OK on the alert
                // finishes the whole activity, not just the dialog.
                if (Constant.calculateStorageSpace() < 104857600L) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.tittle_alert))
                            .setMessage(
                                    String.format(
                                            getResources()
                                                    .getString(R.string.devicespace_full)
                                                    .replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"),
                                            Constant.size(getActivity(),
                                                    1.048576E08)))
                            .setPositiveButton(
                                    getResources().getString(R.string.IDS_NAG_BTN_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            getActivity().finish();
                                        }
                                    }).setCancelable(false);
                    alert.show();

                } else if (Constant.getPlugin(getActivity())) {
                    // With the charger connected the battery comparison is skipped and the
                    // confirmation dialog opens directly.
                    backingSms();
                } else {

                    // batteryLvl is the user's stored minimum; a device level below it triggers
                    // the warning, whose positive button opens the battery settings.
                    if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                        // The template's percent placeholders become %s%s, filled with the stored
                        // level and a literal percent sign, e.g. a stored level of 30 gives 30%.
                        // The positive button opens SettingCache, and the SMS backup is not
                        // started from this dialog.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(
                                getResources().getString(R.string.lowbattery)).setMessage(
                                String.format(
                                        getResources().getString(R.string.battery_common_message)
                                                .replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
                                                        "%s%s"), "" + batteryLvl,
                                        "%")).setPositiveButton(
                                getResources().getString(R.string.view_battery_settings),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(getActivity(), SettingCache.class));
                                    }

                                }).setNegativeButton(
                                getResources().getString(R.string.cancel_alert),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).setNegativeButton(
                                getResources().getString(R.string.cancel_alert),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).setCancelable(false);
                        alert.show();
                    } else {


                        // A device level at or above the stored minimum goes straight to the
                        // confirmation dialog.
                        backingSms();
                    }

                }
            }


        } else if (v == bookmarksbackup_layout) {



            // Same battery read as the SMS path; the network mode is not checked for bookmarks
            // either.
            db.open();
            Cursor mCursor;
            mCursor = db.getBatterySetting(session.getUserId());
            if (mCursor.getCount() > 0) {
                mCursor.moveToPosition(0);
                batteryLvl = mCursor.getInt(mCursor.getColumnIndex("battery"));
            }
            db.close();

            if (Constant.getUsbStorageIsOn()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(
                        getResources().getString(R.string.tittle_alert)).setMessage(
                        getResources().getString(R.string.usb_connect_alert)).setPositiveButton(
                        getResources().getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(
                        false);
                alert.show();

            } // check minimum storage space is enough or not on device minimum
            // stoage space is 100 MB
            else {
                if (Constant.calculateStorageSpace() < 104857600L) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.tittle_alert))
                            .setMessage(
                                    String.format(
                                            getResources()
                                                    .getString(R.string.devicespace_full)
                                                    .replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"),
                                            Constant.size(getActivity(),
                                                    1.048576E08)))
                            .setPositiveButton(
                                    getResources().getString(R.string.IDS_NAG_BTN_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            getActivity().finish();
                                        }
                                    }).setCancelable(false);
                    alert.show();

                } else if (Constant.getPlugin(getActivity())) {
                    backingBookmarks();
                } else {

                    // Unlike the SMS and contact paths, this low-battery dialog lets the user go
                    // on: OK calls backingBookmarks anyway and cancel does nothing.
                    if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(
                                getResources().getString(R.string.lowbattery)).setMessage(
                                String.format(
                                        getResources().getString(R.string.battery_common_message)
                                                .replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
                                                        "%s%s"), "" + batteryLvl,
                                        "%")).setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        backingBookmarks();
                                    }

                                }).setNegativeButton(
                                getResources().getString(R.string.cancel_alert), null)
                                .setCancelable(false);
                        alert.show();
                    } else {


                        backingBookmarks();
                    }

                }
            }


        } else if (v == appbackup_layout) {
            // The app row opens its child with tag 5 with no USB, space or battery check.
            datacontroller.refresh_at_backuptab = true;
            ((BaseContainerFragment) getParentFragment()).replaceFragment(
                    createNewChildForDir(5), true, false);

        } else if (v == browseLayout) {

            // Browse is blocked only by USB storage; otherwise FileChooser is started as a new
            // activity.
            if (Constant.getUsbStorageIsOn()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(getResources().getString(R.string.usb_connect_alert))
                        .setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                        .setCancelable(false);
                alert.show();

            } else {

                Intent browseintent = new Intent(getActivity(), FileChooser.class);
                startActivity(browseintent);

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Last gate before the contact export: USB storage first, then at least 104857600 bytes free,
     * then a confirmation. tag becomes 1 and checkedFilePath is cleared before the dialog, so once
     * backingData runs the shared list holds only the new vCard path.
     */
    private void contactUpload() {
        if (Constant.getUsbStorageIsOn()) {

            System.out.println("backuplist:: contact backup USB is ON");

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.tittle_alert))
                    .setMessage(getResources().getString(R.string.usb_connect_alert))
                    .setPositiveButton(
                            getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                    .setCancelable(false);
            alert.show();
        }
        // check minimum storage space is enough or not on device minimum stoage
        // space is 100 MB
        else if (Constant.calculateStorageSpace() < 104857600L) {

            // Same minimum as the SMS and bookmark paths; OK here also finishes the activity.
            System.out.println("backuplist:: contact backup MINIMUM_SPACE is not enough");

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.tittle_alert))
                    .setMessage(
                            String.format(
                                    getResources().getString(R.string.devicespace_full)
                                            .replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"),
                                    Constant.size(getActivity(), 1.048576E08)))
                    .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getActivity().finish();
                                }
                            }).setCancelable(false);
            alert.show();
        } else {


            System.out.println("backuplist:: contact backup both condition is OK (USB is OFF and MINIMUM_SPACE is enough)");
            String contactbackup_txt = "Are you sure you want to take contacts backup?";
            tag = 1;
            datacontroller.checkedFilePath.clear();
            // Creating an Alert Dialog.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.tittle_alert))
                    .setMessage(contactbackup_txt)
                    .setPositiveButton(
                            getResources().getString(R.string.IDS_NAG_BTN_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // On the charger, backingData starts at once. Otherwise the
                                    // device level is compared with the stored minimum: a lower
                                    // device level shows a dialog whose positive button opens
                                    // SettingCache, while an equal or higher one starts the
                                    // export. Both starting paths pass batteryLowLevel as false.
                                    if (Constant.getPlugin(getActivity())) {
                                        System.out.println("device is attached with charger so process of backingData() method");
                                        new backingData(getActivity(), tag, false).execute();

                                    } else {

                                        if (batteryLvl > Constant.getBatteryLevel(getActivity())) {
                                            System.out.println("battery condition fail current battery level is == " +  Constant.getBatteryLevel(getActivity()) + " and user settings level is == " + batteryLvl);
                                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                                    getActivity())
                                                    .setTitle(
                                                            getResources().getString(
                                                                    R.string.lowbattery))
                                                    .setMessage(
                                                            String.format(
                                                                    getResources()
                                                                            .getString(
                                                                                    R.string.battery_common_message)
                                                                            .replace(
                                                                                    "BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
                                                                                    "%s%s"),
                                                                    "" + batteryLvl, "%"))
                                                    .setPositiveButton(
                                                            getResources()
                                                                    .getString(
                                                                            R.string.view_battery_settings),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int whichButton) {
                                                                    Intent intent = new Intent(
                                                                            getActivity(),
                                                                            SettingCache.class);
                                                                    startActivity(intent);
                                                                }

                                                            })
                                                    .setNegativeButton(
                                                            getResources().getString(
                                                                    R.string.cancel_alert),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int whichButton) {
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            getResources().getString(
                                                                    R.string.cancel_alert),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int whichButton) {
                                                                }
                                                            }).setCancelable(false);
                                            alert.show();

                                        } else {

                                            System.out.println("battery condition pass and continue for backingData() method current battery level is == " +  Constant.getBatteryLevel(getActivity()) + " and user settings level is == " + batteryLvl);
                                            new backingData(getActivity(), tag, false).execute();
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel_alert), null)
                    .setCancelable(false);
            alert.show();
        }
    }

    /**
     * Exports every named contact into one vCard file on external storage, then checks whether
     * that file's checksum matches one already stored for this user. onPreExecute shows a
     * horizontal progress dialog, doInBackground writes the file and sets sameMD5, and
     * onPostExecute starts the upload, opens the upgrade screen or shows an alert. It uses the
     * outer fragment's datacontroller, session and db, and its constructor calls getActivity(), so
     * it must be created while the fragment is attached.
     */
    public class backingData extends AsyncTask<Void, Integer, Void> {
        private Context cntx;
        private ProgressDialog dialog;
        private int tag;
        /**
         * sameMD5 is written in doInBackground and read in onPostExecute, which AsyncTask runs
         * after the background work ends; batteryLowLevel is only passed on as an intent extra.
         */
        private boolean sameMD5 = false, batteryLowLevel = false;

        public backingData(Context cntx, int tag, boolean batteryLowLevel) {
            // Keeps the screen on during the export; onPostExecute clears the flag once the
            // fragment still has an activity.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.cntx = cntx;
            this.tag = tag;
            this.batteryLowLevel = batteryLowLevel;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built on the Context handed in, which contactUpload supplies as the fragment's
            // activity; cancelling is disabled, so the dialog stays until onPostExecute.
            dialog = new ProgressDialog(cntx);
            dialog.setTitle(getString(R.string.loading));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
            // The max starts at 0 and is raised to the contact count in doInBackground once the
            // cursor is known.
            dialog.setMax(0);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The vCard lands in the root of external storage, named by simpleDateFormat2 plus
            // .vcf, so two exports started in the same second get the same name.
            final String vCardPath = new File(Environment.getExternalStorageDirectory()
                    .toString(), simpleDateFormat2.format(new Date()) + ".vcf").toString();
            // The selection keeps only contacts whose display name is neither null nor empty,
            // sorted by name with localized collation, so nameless entries are never written to
            // the file.
            Cursor mainCursor;
            // @formatter:off
            final String ALLCONTACTS_CONDITION = ("(("
                    + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("
                    + ContactsContract.Contacts.DISPLAY_NAME + " != '' ))");
            // @formatter:on

            mainCursor = cntx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    CONTACTS_SUMMARY_PROJECTION, ALLCONTACTS_CONDITION, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            int i;

            System.out.println("Total count of Contacts after scan for backup is ==  "
                    + (mainCursor != null ? mainCursor.getCount() : 0));

            // A null cursor or zero rows skips the export; checkedFilePath then stays empty, and
            // onPostExecute shows the no-contact alert.
            if (mainCursor != null && mainCursor.getCount() > 0) {

                // Max equals the row count, so the bar covers one step per contact.
                dialog.setMax(mainCursor.getCount());

                mainCursor.moveToFirst();
                for (i = 0; i < mainCursor.getCount(); i++) {
                    // Dividing the product by the same count gives back i for normal contact
                    // counts, so each row moves the bar one step, published before that row is
                    // written, e.g. the tenth of 25 contacts publishes 9.
                    publishProgress(i * mainCursor.getCount() / mainCursor.getCount());
                    // Constant.get is called once per row with the cursor on that row and the
                    // shared file path, writing each contact to the same vCard; moveToNext
                    // follows, so the order matches the name sort.
                    Constant.get(cntx, mainCursor, vCardPath);
                    mainCursor.moveToNext();
                }

                String serverPath;
                // Constant.isLowerCaseSupported decides whether the recorded path is lowercased;
                // the file on disk keeps the name it was written with, and the digest below opens
                // whatever path was recorded.
                if(Constant.isLowerCaseSupported(vCardPath)){
                    serverPath = vCardPath.toLowerCase();
                }else{
                    serverPath = vCardPath;
                }
                // Becomes the only entry, because contactUpload cleared the list; index 0 refers
                // to this file from here on.
                datacontroller.checkedFilePath.add(serverPath);

                MessageDigest md5 = null;


                try {
                    // The file's MD5 digest comes from Constant.getDigest with 2048 as its last
                    // argument. The digest string joined with the user id is reduced through
                    // Global.convertCRC64, and the result is compared with every stored crc row
                    // for this user; the first match sets sameMD5 and ends the loop.
                    md5 = MessageDigest.getInstance("MD5");
                    String contact_file_md5 = Constant.getDigest(new FileInputStream(
                            datacontroller.checkedFilePath.get(0)), md5, 2048);

                    String file_Crc_code = "" + new Global().convertCRC64(contact_file_md5 + session.getUserId());

                    db.open();

                    Cursor mCursor;
                    mCursor = db.getContactMD5(session.getUserId());
                    if (mCursor.getCount() > 0) {
                        for (int j = 0; j < mCursor.getCount(); j++) {
                            mCursor.moveToPosition(j);
                            if (mCursor.getString(mCursor.getColumnIndex("crc")).equals(file_Crc_code)) {
                                sameMD5 = true;
                                break;
                            }
                        }
                    }
                    db.close();
                } catch (Exception e) {
                    System.out.println("BackUpList: No Such Key=======");
                    e.printStackTrace();
                }
            } else {
                Log.i("TAG", "No Contacts in Your Phone");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread for each publishProgress call and moves the dialog bar to
            // the published value.
            dialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fragment detached meanwhile (e.g. by a rotation) has lost its activity, and the
            // dialog went with the old window.
            if (getActivity() == null) return;

            // Dismisses only while still shown, then clears the keep-screen-on flag set in the
            // constructor.
            if (dialog.isShowing()) dialog.dismiss();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // New content is uploaded when the vCard fits the session's remaining space and
            // otherwise goes to UpgradeAccount. Both intents carry tag 4, the file count and the
            // two flags, e.g. a 40000-byte file with 30000 remaining goes to UpgradeAccount, and
            // 30000 with 30000 remaining is uploaded.
            if (!sameMD5) {
                long reaminningSpace = session.getReaminningSpace();
               System.out.println("BackUpList: datacontroller.checkedFilePath=="+datacontroller.checkedFilePath.size());

                if (datacontroller.checkedFilePath.size() > 0) {
                    // File.length gives bytes, and a missing file reports 0, which always fits.
                    if (new File(datacontroller.checkedFilePath.get(0)).length() <= reaminningSpace) {

                        if (datacontroller.checkedFilePath.size() > 0) {

                                   System.out.println("BackUpList: all condition running well so passing to UploadActivity.class here");

                            // Constant.smt is set to 0 before every UploadActivity start in this
                            // class: here and in the SMS and bookmark paths.
                            Constant.smt = 0;
                            Intent uploadService = new Intent(getActivity(),
                                    UploadActivity.class)
                                    .putExtra("totalFileCount",
                                            datacontroller.checkedFilePath.size())
                                    .putExtra("sameContactMD5", sameMD5)
                                    .putExtra("batteryLowLevel", batteryLowLevel)
                                    .putExtra("tag", 4);
                            startActivity(uploadService);
                        } else {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.no_contact), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent upgradedialog = new Intent(getActivity(),
                                UpgradeAccount.class)
                                .putExtra("totalFileCount",
                                        datacontroller.checkedFilePath.size())
                                .putExtra("sameContactMD5", sameMD5)
                                .putExtra("batteryLowLevel", batteryLowLevel)
                                .putExtra("tag", 4);
                        startActivity(upgradedialog);
                    }
                } else {

                	// An empty path list means no contact was exported, so only the no-contact
                	// alert is shown.
                	System.out.println("backuplist:: contact backup :: no_contact have to backup alert");

                    AlertDialog.Builder alert = new AlertDialog.Builder(cntx)
                            .setTitle(getResources().getString(R.string.tittle_alert))
                            .setMessage(getResources().getString(R.string.no_contact))
                            .setPositiveButton(
                                    getResources().getString(R.string.IDS_NAG_BTN_OK),
                                    null).setCancelable(false);
                    alert.show();
                }
            } else {
                // A matching checksum means these contacts were already backed up: the user is
                // told so, and the fresh vCard is deleted while its path stays in checkedFilePath.
                AlertDialog.Builder alert = new AlertDialog.Builder(cntx)
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(getResources().getString(R.string.all_contact_backedup))
                        .setPositiveButton(
                                getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                        .setCancelable(false);
                alert.show();

                // Index 0 exists on this branch, because sameMD5 can only be true after the path
                // was added.
                if (new File(datacontroller.checkedFilePath.get(0)).exists()) {
                    new File(datacontroller.checkedFilePath.get(0)).delete();
                }
            }
        }

    }

    /**
     * Asks for confirmation, then writes a bookmarks export file and starts UploadActivity with
     * tag 12. The list is cleared before the dialog opens, so cancelling leaves it empty, and the
     * last setCancelable call, false, is the one that applies.
     */
    private void backingBookmarks() {
        datacontroller.checkedFilePath.clear();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle("Backup Bookmarks").setMessage(
                "Are you sure you want to backup Bookmarks").setCancelable(true).setNegativeButton(
                getResources().getString(R.string.cancel_alert), null).setPositiveButton(
                getResources().getString(R.string.IDS_NAG_BTN_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            /**
                             * file name is "bookmarks_export_"
                             * + current time in milliseconds,
                             *  extension of file is .json
                             */
                            fileName = "bookmarks_export_" + System.currentTimeMillis() + ".json";
                            // The file goes in the root of external storage; the millisecond
                            // timestamp in fileName keeps successive exports apart.
                            bookmarksFile = new File(
                                    Environment.getExternalStorageDirectory(), fileName);
                            // Constant.writeFile gets an empty string and the target file. The
                            // path is added only when that call returns without throwing, so a
                            // failure leaves the list empty and no upload starts.
                            Constant.writeFile(getActivity(), "", bookmarksFile);
                            datacontroller.checkedFilePath.add(bookmarksFile.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With a path recorded, UploadActivity receives the file count, always 1
                        // here, and tag 12.
                        if (datacontroller.checkedFilePath.size() > 0) {

                            Constant.smt = 0;
                            Intent uploadService = new Intent(getActivity(),
                                    UploadActivity.class).putExtra("totalFileCount",
                                    datacontroller.checkedFilePath.size()).putExtra("tag",
                                    12);
                            startActivity(uploadService);


                        }
                    }


                }).setCancelable(false);
        alert.show();


    }

    /**
     * Same shape as the bookmark path, but with tag 14: confirm, then write the inbox as JSON text
     * to a file and start the upload.
     */
    private void backingSms() {
        datacontroller.checkedFilePath.clear();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle("Backup SMS").setMessage(
                "Are you sure you want to backup SMS").setCancelable(true).setNegativeButton(
                getResources().getString(R.string.cancel_alert), null).setPositiveButton(
                getResources().getString(R.string.IDS_NAG_BTN_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The inbox cursor only decides, by its count, whether to export; the
                        // content itself comes from Constant.readSmsInbox as one JSON object.
                        Cursor cursor = Constant.getSmsInboxCursor(getActivity());

                        if (cursor.getCount() > 0) {
                            try {
                                String path1 = Environment
                                        .getExternalStorageDirectory().getAbsolutePath();
                                JSONObject jsonObject = Constant.readSmsInbox(getActivity());
                                Log.i("GalbeLio", "sms backup size " + jsonObject.toString().length());
                                // The file name is SmsBackup followed by year, month and day, an
                                // underscore, then hours, minutes and seconds, with a .txt
                                // extension; a run at 09:07:05 ends in _090705.txt.
                                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                                String format = s.format(new Date());
                                String filename = "SmsBackup" + format + ".txt";
                                File file = new File(path1, filename.trim());
                                FileOutputStream fout = new FileOutputStream(file);
                                // The writer uses the platform default charset. Closing it first
                                // flushes the text and closes fout as well, and the second close
                                // then has no further effect.
                                OutputStreamWriter oww = new OutputStreamWriter(fout);
                                oww.append(jsonObject.toString());
                                oww.close();
                                fout.close();
                                // Reached only after the file was fully written; an exception
                                // skips this line, so no upload starts.
                                datacontroller.checkedFilePath.add(file.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (datacontroller.checkedFilePath.size() > 0) {

                                Constant.smt = 0;
                                Intent uploadService = new Intent(getActivity(),
                                        UploadActivity.class).putExtra("totalFileCount",
                                        datacontroller.checkedFilePath.size()).putExtra("tag",
                                        14);
                                startActivity(uploadService);

                            }

                        } else {
                            // An empty inbox writes no file and starts no upload.
                            Toast.makeText(getActivity(), "There is no message to take backup", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setCancelable(false);
        alert.show();
    }

    /**
     * Builds the DisplayBackupContent child for a row: this fragment's own arguments, if any, are
     * copied into a new Bundle so the original stays unchanged, and then the int tag is added,
     * replacing any tag already present in the copy.
     */
    Fragment createNewChildForDir(final int tag) {
        getChildFragmentManager();
        Fragment fragment = null;
        Bundle b;
        Bundle args = getArguments();
        if (null == args) {
            b = new Bundle();
        } else {
            b = new Bundle(args);
        }
        b.putInt("tag", tag);


        fragment = new DisplayBackupContent();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Creates the directory when it is missing, then returns path and name joined with no
     * separator added, so path must end with one: dir/ plus a.vcf gives dir/a.vcf, while dir plus
     * a.vcf gives dira.vcf.
     */
    public String getFullFilePath(String path, String name) {

        System.out.println("BackUpList: file path is===="+path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path + name;
    }

}
