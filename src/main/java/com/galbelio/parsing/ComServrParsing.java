/*
 * Runs one server request off the main thread and applies the result to the session, the shared
 * DataController, cached directory listings and static views of several screens. The int index
 * passed at construction chooses both the request made in doInBackground and the branch taken in
 * onPostExecute. doInBackground only keeps the reply text that Global returns; the parsing in this
 * class and every screen change happen afterwards on the main thread. Several branches start
 * further tasks through ComServerUrlConnection (3 leads to 4, a refresh under 4 leads to 7, a
 * device click leads to 3), so the navigation stacks, counter and caches in DataController must
 * stay in step across tasks. Branches that finish the caller or start an activity for a result
 * cast the Context to Activity.
 */
package com.galbelio.parsing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galbelio.ActivatePlanClass;
import com.galbelio.BackUpList;
import com.galbelio.BaseContainerFragment;
import com.galbelio.BlankActivity;
import com.galbelio.ChildrenMakingActivity;
import com.galbelio.DBAdapter;
import com.galbelio.DisplayDevices;
import com.galbelio.DisplayDevicesList;
import com.galbelio.R;
import com.galbelio.SearchListActivity;
import com.galbelio.SignIn;
import com.galbelio.Splash;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.setcontent.SetDeviceList;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.wrapper.CKVPair;
import com.galbelio.wrapper.CommanWrapperForListing;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.FolderRefreshWrapper;
import com.galbelio.wrapper.GetDir;
import com.galbelio.wrapper.GetFiles;
import com.galbelio.wrapper.StaticDialog;
import com.galbelio.wrapper.UserMachineList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class perform all of the communication between server and device.
 */
public class ComServrParsing extends AsyncTask<Void, Void, Void> {
    /**
     * Built from the task's Context and opened and closed inside saveSettings around each use, so
     * no connection stays open between calls.
     */
    private DBAdapter db;
    /**
     * Collects the merged listing built by the index 4 branch; that same list object is then
     * stored in both hashmap_wrapper_datacntrlr and caching_machine under the folder key, so later
     * changes to it show in both caches.
     */
    public ArrayList<CommanWrapperForListing> arraylist_wrapper = new ArrayList<CommanWrapperForListing>();
    public HashMap<String, Boolean> hashmapisretrived_wrapper = new HashMap<String, Boolean>();
    public CommanWrapperForListing wrapper;
    /**
     * StaticDialog singleton; its cons member shows and dismisses the one progress dialog that
     * chained tasks share.
     */
    StaticDialog sta;
    /**
     * Process-wide DataController instance. Its navigation stacks (did, udi, lvl,
     * current_refresh_folder_dno_string), caches, flags and status_codestring are read and written
     * here and by the tasks this one starts, so a branch can change state that another task
     * depends on.
     */
    DataController datacntrl;
    /**
     * Set only by the directory-aware constructor, but the index 4 branch overwrites it with the
     * pages merged from loadMoreDir, or with null when there are none.
     */
    GetDir getDir;
    /**
     * entity and response are passed unchanged to Global.responseCommunicateWithServer; nothing in
     * this class assigns them.
     */
    private HttpEntity entity;
    private HttpResponse response;
    /**
     * Request selector. The branches below handle 2, 3, 4, 5, 7, 8, 9 and 11 explicitly, and every
     * other value falls into the branch that looks for status codes inside the reply text. Values
     * 3 and 8 also change how the progress dialog is handled.
     */
    private int index;
    private Context cntx;
    private Global global;
    /**
     * Raw reply from Global, written in doInBackground and read in onPostExecute. It stays null
     * when the index 5 call with did 1 skips the server, or when the call throws before assigning
     * it.
     */
    private String responseText;
    private String userName;
    private String pass;
    private int udi;
    private int userId;
    /**
     * Marks a call made during sign-in. In the index 5 branch it triggers the seven-day re-login
     * check; in the reply-code branch it decides between navigating away and showing an alert.
     */
    private boolean login = false;
    private String machineId;
    private String ufi;
    private int pid;
    /**
     * Mostly a folder key. With index 5 the value 1 means the user config comes from the saved
     * copy instead of the server, and it also blocks the redirect to DisplayDevices.
     */
    private int did;
    private int lvl;
    private ListView list;
    /**
     * Used for the child and parent fragment managers and for detach and attach; the index 4
     * branch casts its parent to BaseContainerFragment, so the task must be built with a fragment
     * that has such a parent.
     */
    private Fragment frag;
    private Session session;
    private String searchable_filename;
    private boolean bIsFullTextSearch;
    private int LastUserFileId;
    private String todate;
    private String fromdate;
    private int topcount;
    /**
     * Starts as an empty string, so constructors without an order id still hand a non-null value
     * to Global.
     */
    private String orderId ="";
    private int smarttype;
    /**
     * One Gson instance reused for every reply, including the round trip in usermachinedetail that
     * turns a loosely typed value into UserMachineList[].
     */
    private Gson gson = new GsonBuilder().create();

    /**
     * Initalize the data members with the constructor
     * @param cntx: This is the context of the activity from which this call is made.
     * @param index: this parameter tell us what kind of service we have to call.On basis of this parameter, 
     * action is performed in post execute and background method.
     * @param userName: userName entered by user.
     * @param pass: password entered by user.
     * @param userId: unique id of the user
     * @param machineId: unique id of the machine
     * @param did: This parameter is process dependent
     * @param lvl: This parameter is process dependent
     * @param udi: This parameter is process dependent
     * @param pid: This parameter is process dependent
     * @param ufi: This parameter is process dependent
     * @param list: This is the ListView where we are set the adapter.
     * @param frag: fragment whose view is replaced or refreshed with the response.
     * @param login: true when the call is part of the login flow.
     */
    public ComServrParsing(Context cntx, int index, String userName,
                           String pass, int userId, String machineId, int did, int lvl,
                           int udi, int pid, String ufi, ListView list, Fragment frag,
                           boolean login) {
        this.cntx = cntx;
        global = new Global();
        this.userName = userName;
        this.pass = pass;
        this.index = index;
        this.userId = userId;
        this.machineId = machineId;
        this.did = did;
        this.lvl = lvl;
        this.udi = udi;
        this.pid = pid;
        this.ufi = ufi;
        this.list = list;
        this.frag = frag;
        this.login = login;
        // Session, DataController, StaticDialog and DBAdapter are set up here; every constructor
        // prepares the same collaborators, so any of them can reach each branch that uses them.
        session = new Session(cntx);
        wrapper = new CommanWrapperForListing();
        datacntrl = DataController.getInstance();
        sta = StaticDialog.getInstance();
        this.db = new DBAdapter(cntx);

    }

    /**
     * Same setup as the main constructor plus orderId, which doInBackground forwards to Global;
     * with the other constructors it stays an empty string.
     */
    public ComServrParsing(Context cntx, int index, String userName,
                           String pass, int userId, String machineId, int did, int lvl,
                           int udi, int pid, String ufi, ListView list, Fragment frag,
                           boolean login, String orderId) {
        this.cntx = cntx;
        global = new Global();
        this.userName = userName;
        this.pass = pass;
        this.index = index;
        this.userId = userId;
        this.machineId = machineId;
        this.did = did;
        this.lvl = lvl;
        this.udi = udi;
        this.pid = pid;
        this.ufi = ufi;
        this.list = list;
        this.frag = frag;
        this.login = login;
        session = new Session(cntx);
        wrapper = new CommanWrapperForListing();
        datacntrl = DataController.getInstance();
        sta = StaticDialog.getInstance();
        this.db = new DBAdapter(cntx);
        this.orderId= orderId;

    }

    /**
     * Variant that also keeps a GetDir in getDir. The index 4 branch replaces that value with the
     * merged pages before reading it.
     */
    public ComServrParsing(Context cntx, int index, String userName,
                           String pass, int userId, String machineId, int did, int lvl,
                           int udi, int pid, String ufi, ListView list, GetDir dir,
                           Fragment frag, boolean login) {
        this.cntx = cntx;
        global = new Global();
        this.userName = userName;
        this.pass = pass;
        this.index = index;
        this.userId = userId;
        this.machineId = machineId;
        this.did = did;
        this.lvl = lvl;
        this.udi = udi;
        this.pid = pid;
        this.ufi = ufi;
        this.list = list;
        this.frag = frag;
        this.login = login;
        session = new Session(cntx);
        getDir = dir;
        datacntrl = DataController.getInstance();
        sta = StaticDialog.getInstance();
        wrapper = new CommanWrapperForListing();
        this.db = new DBAdapter(cntx);

    }

    /**
     * This Constructor is used for search parameter only.
     *
     * @param cntx
     * @param index
     * @param userName
     * @param pass
     * @param userId
     * @param machineId
     * @param searchable_filename
     * @param bIsFullTextSearch
     * @param lastUserFileId
     */
    public ComServrParsing(Context cntx, int index, String userName, String pass, int userId, String machineId, String searchable_filename, boolean bIsFullTextSearch, int lastUserFileId, String todate, String fromdate, int topcount, int smarttype) {

        this.cntx = cntx;
        global = new Global();
        this.userName = userName;
        this.pass = pass;
        this.index = index;
        this.userId = userId;
        this.machineId = machineId;
        this.searchable_filename = searchable_filename;
        this.bIsFullTextSearch = bIsFullTextSearch;
        // Search constructor: did, lvl, udi, pid, ufi, list and frag keep their defaults (0 or
        // null), and the index 11 branches read none of them. doInBackground sends
        // session.getUserId() for this request rather than the userId passed here.
        LastUserFileId = lastUserFileId;
        this.todate = todate;
        this.fromdate = fromdate;
        this.topcount = topcount;
        this.smarttype = smarttype;
        session = new Session(cntx);
        wrapper = new CommanWrapperForListing();
        datacntrl = DataController.getInstance();
        sta = StaticDialog.getInstance();
        this.db = new DBAdapter(cntx);

    }

    // stuff that updates the UI
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Index 3 always opens a fresh dialog, index 8 runs with none, and any other index opens
        // one only when none is showing, so a task started from another task reuses the dialog
        // already on screen instead of stacking a second one.
        if(index == 3){
            sta.cons.displayProgressDialog(cntx,cntx.getResources().getString(R.string.loading),
                    cntx.getResources().getString(R.string.IDS_PLEASEWAIT));
        }else if (index!= 8){
            if(sta.cons.checkDialogisShowing()==false)
                sta.cons.displayProgressDialog(cntx,cntx.getResources().getString(R.string.loading),
                        cntx.getResources().getString(R.string.IDS_PLEASEWAIT));
        }

    }

    /**
     * Only fetches; the reply is stored in responseText and read later by onPostExecute on the
     * main thread, so no view or session work is done here.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Any exception from the network call is only printed. responseText then keeps its
        // previous value (null for a new task), and onPostExecute decides what to show from
        // datacntrl.status_codestring and that text.
        try {
            // Search requests use the overload that carries the name, full-text flag, last file
            // id, date range, count and smart type, and take the user id from the session.
            if (index == 11) {

                responseText = global.responseCommunicateWithServer(cntx,
                        index, response, entity, userName, pass, session.getUserId(), machineId, searchable_filename, bIsFullTextSearch, LastUserFileId, todate, fromdate, topcount, smarttype);
            } else if (index == 5 && did == 1) {
                //    Automatic setting: the saved user config is used instead of calling the server.
                try {
                    // Nothing is fetched in this case. onPostExecute reads the saved Getuserconfig
                    // object instead, and its error check is skipped for exactly this index and
                    // did pair.
                    System.out.println("auto userconfig calling 24 hrs condition so take userconfig from saved location.");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else {
                // Every other index uses the general overload; which of did, lvl, udi, pid, ufi
                // and orderId matter depends on the index.
                responseText = global.responseCommunicateWithServer(cntx, index, response, entity, userName, pass, userId, machineId, did, lvl, udi, pid, ufi,orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result travels in responseText, not in the return value.
        return null;
    }

    /**
     * When we click on folder icon this method will be called.
     * @param position: index of the folder in the directory list.
     * @param machineId:unique id of the machine for which we have to list all folder and files.
     * @param lvl: This parameter is dependent on current process.
     * @return Return the new fragment to be attach to FragmentManager
     */
    Fragment createNewChildForDir(int position, String machineId, int lvl) {
        // Copying the existing arguments into a new Bundle keeps the current fragment's arguments
        // untouched while the child inherits them; the keys written next overwrite any inherited
        // values of the same name.
        Bundle args = frag.getArguments();
        Bundle b = args == null ? new Bundle() : new Bundle(args);
        b.putString("machineId", machineId);
        // The folder key is this task's did as text, the same did + "" key under which the index 4
        // branch caches the listing, so the child can find it.
        b.putString("hash_key", did + "");
        b.putInt("lvl", lvl);
        // isretrived is stored as the string "no", not as a boolean, so a reader must fetch it
        // with getString.
        b.putString("isretrived", "no");
        Fragment fragments = new ChildrenMakingActivity();
        fragments.setArguments(b);

        return fragments;
    }

    /**
     * When we click on file icon this method will be called.
     * @param hashKeyFirst: hashKeyFirst have the did of folder for which
     *                      user wants to know about current status of files and folder.
     * @param machineId: unique id of the machine for which we have to list all folder or files.
     * @param lvl: This parameter is dependent on current process.
     * @return Return the new fragment to be attach to FragmentManager
     */
    Fragment createNewChildForFiles(String hashKeyFirst, String machineId,
                                    int lvl) {
        // Same argument copy as createNewChildForDir, but the folder key comes from the caller;
        // the index 4 branch passes did + "", so both builders produce the same key format.
        Bundle args = frag.getArguments();
        Bundle b = args == null ? new Bundle() : new Bundle(args);
        b.putString("machineId", machineId);
        b.putString("hash_key", hashKeyFirst);
        b.putInt("lvl", lvl);
        b.putString("isretrived", "no");
        Fragment fragments = new ChildrenMakingActivity();
        fragments.setArguments(b);

        return fragments;
    }

    /**
     * Runs on the main thread in three stages: check the transport status kept in DataController,
     * read a status value from the reply body, then dispatch on index to the branch that parses
     * the reply and updates session, caches and screens.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The index 3 task leaves its dialog open because it goes straight on to start an index 4
        // request; in that branch's offline case the dialog is dismissed explicitly.
        if (index != 3) {
            try {
                sta.cons.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("Error code is ==  " + datacntrl.status_codestring);
        // Any status other than success raises an alert, except in the saved-config case (index 5
        // with did 1), where no request was made and the status left in the shared controller did
        // not come from this task.
        if ((datacntrl.status_codestring != Constant.errorCodes.SUCCESS.getErrorID()) && !(index == 5 && did == 1)) {
            // Each known failure dismisses the dialog and calls Constant.loginAlert with
            // DisplayDevices as the target class; the branches differ only in the message
            // resource.
            if (datacntrl.status_codestring == Constant.errorCodes.UNAUTHORIZED.getErrorID()) {
                sta.cons.dismissDialog();
                Constant.loginAlert(
                        cntx.getResources().getString(R.string.IDS_ECODE_SERVICE_UNAUTHORIZED),
                        cntx, DisplayDevices.class);

            } else if (datacntrl.status_codestring == Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID()) {
                sta.cons.dismissDialog();
                Constant.loginAlert(
                        cntx.getResources().getString(R.string.amazon_certification_error_message),
                        cntx, DisplayDevices.class);

            } else if (datacntrl.status_codestring == Constant.errorCodes.FORBIDDEN.getErrorID()) {
                sta.cons.dismissDialog();
                Constant.loginAlert(
                        cntx.getResources().getString(R.string.IDS_ECODE_AMZ_FORBIDDEN),
                        cntx, DisplayDevices.class);

            } else if (datacntrl.status_codestring == Constant.errorCodes.NO_INTERNET_CONNECTION.getErrorID()) {
                sta.cons.dismissDialog();
                Constant.loginAlert(
                        cntx.getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
                        cntx, DisplayDevices.class);
            } else {
                // Statuses not listed above get the same no-connection message as a real
                // connectivity failure.
                sta.cons.dismissDialog();
                Constant.loginAlert(
                        cntx.getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
                        cntx, DisplayDevices.class);
            }
        } else {
            try {
                // A stays 0 when the reply is null or matches none of the three shapes tried
                // below; the credential check that follows compares it against error ids, and the
                // index 9 branch reads it as well.
                int A = 0;
                if (responseText != null) {
                    try {
                        // First shape: a JSON array whose first object has an integer V. For a
                        // reply such as [{"err": n}] this getInt fails, the object parse below
                        // fails on array text, and the third attempt reads n.
                        JSONArray detailObjv = new JSONArray(responseText);

                        JSONObject foodObjv = detailObjv.getJSONObject(0);
                        A = foodObjv.getInt("V");
                    } catch (JSONException ed1) {

                        try {

                            // Second shape: a single object with an integer err, as in {"err": n};
                            // for such text the array constructor above has already thrown.
                            JSONObject foodObjve = new JSONObject(responseText);

                            A = foodObjve.getInt("err");
                        } catch (JSONException ed2) {


                            try {
                                // Third shape: an array whose first object carries err instead of
                                // V. If this also fails, A keeps 0 and no error is reported.
                                JSONArray detailObjve = new JSONArray(responseText);

                                JSONObject foodObjve1 = detailObjve.getJSONObject(0);

                                A = foodObjve1.getInt("err");
                            } catch (JSONException ed3) {

                            }
                        }
                        // Only the first failure's message is logged, and only after both
                        // fallbacks have run.
                        System.out.println("Message is======" + Constant.encript_msg_print(ed1.getMessage()));
                    }
                }


                // Any of these four ids, from whichever shape matched, ends the session: the alert
                // cannot be cancelled, its OK button calls Constant.doLogout, and no index branch
                // below runs for this reply.
                if (A == Constant.errorCodes.BAD_REQUEST.getErrorID() || A == Constant.errorCodes.UNAUTHORIZED.getErrorID() || A == Constant.errorCodes.INVALID_PWD.getErrorID() || A == Constant.errorCodes.FORBIDDEN.getErrorID()) {
                    new AlertDialog.Builder(cntx).setTitle(cntx.getResources().getString(R.string.tittle_alert))
                            .setMessage(cntx.getResources().getString(R.string.IDS_ECODE_INVALID_PWD))
                            .setPositiveButton(cntx.getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    System.out.println("coming here always in password change com server and bol is == " + Splash.Iscomingfromlogin);
                                    Constant.doLogout(cntx, session, datacntrl, false);

                                }
                            }).setCancelable(false).show();
                } else {

                    // Search result. The status is read again from err in the first array element;
                    // a reply that is not such an array throws JSONException, which the outer
                    // catch prints, and nothing is shown.
                    if (index == 11) {

                        int status_code = new JSONArray(responseText).getJSONObject(0).getInt("err");
                        if (status_code == Constant.errorCodes.SUCCESS.getErrorID()) {
                            // On success the whole reply text goes to SearchListActivity together
                            // with the searched name and the machine id.
                            Intent intent = new Intent(cntx, SearchListActivity.class);
                            intent.putExtra("response", responseText);
                            intent.putExtra("filename", searchable_filename);
                            intent.putExtra("machineId", machineId);
                            cntx.startActivity(intent);
                        } else if (status_code == Constant.errorCodes.NOT_FOUND.getErrorID()) {  // file not found
                            new AlertDialog.Builder(cntx)
                                    .setTitle(cntx.getResources().getString((R.string.search_result)))
                                    .setMessage(cntx.getResources().getString(R.string.IDS_RSS_NO_FILES_FOUND))
                                    .setPositiveButton(cntx.getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                                    .show();
                        } else if (status_code == 221) {
                            // One further status id gets a generic error alert; any status not
                            // handled here shows nothing and the branch returns.
                            new AlertDialog.Builder(cntx)
                                    .setTitle(cntx.getResources().getString((R.string.search_result)))
                                    .setMessage(cntx.getResources().getString(R.string.IDS_ECODE_UNKNOWN_ERROR))
                                    .setPositiveButton(cntx.getResources().getString(R.string.IDS_NAG_BTN_OK), null)
                                    .show();
                        }
                        return;

                    } else if (index == 8) {
                        // Credential renewal: the reply is a single object whose ack, sck and tok
                        // strings replace the three values stored in the session. A missing key
                        // throws JSONException and nothing after it runs.
                        JSONObject json = new JSONObject(responseText);
                        session.setAWSAccessKey(json.getString("ack"));
                        session.setAWSSecretKey(json.getString("sck"));
                        session.setAWSSessionToken(json.getString("tok"));

                        try {

                            // The machine record is updated after the new values are in the
                            // session; a failure here is printed and does not stop the broadcast.
                            Constant.updateMachineSerializedObject(cntx, false, "","");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // A broadcast with action token_exception and the default category is sent
                        // after the session update, reaching any receiver registered for that
                        // action and category.
                        Intent intent = new Intent();
                        intent.setAction("token_exception");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        cntx.sendBroadcast(intent);

                        return;
                    } else if (index == 5) {
                        // User config. Where the CKVPair array comes from depends on did, and a
                        // null array, from a failed load or a null parse, ends the branch before
                        // any session write.
                        CKVPair[] temp_userconfig = null;
                        if (did != 1) {

                            /* The CKVPair is used for parsing the result of get_user_config service.
                         Get_user_config response is always in single line so we use CKVPair.*/


                            temp_userconfig = gson.fromJson(responseText,
                                    CKVPair[].class);
                            // The next automatic config refresh is scheduled one day ahead:
                            // 24*60*60*1000 = 86,400,000 ms added to the current time. The
                            // saved-copy path leaves the stored schedule as it was.
                            long a11 = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
                            session.storeConfigSession(a11);

                            System.out.println("here we update user config next date in session which is == " + Constant.getDate(a11, "dd/MM/yyyy hh:mm:ss.SSS"));
                        } else {
                            // Called from advanced setting. user clicked on automatic
                            try {
                                // Loads the array saved by SavingSerializedObject under the same
                                // Getuserconfig name; a Throwable leaves temp_userconfig null and
                                // the branch returns.
                                temp_userconfig = Constant.getuserconfigfromSdcard("Getuserconfig", cntx);

                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                        if (temp_userconfig == null) {
                            return;
                        }
                        // The AllMachineInfo value is held until the loop ends and then passed to
                        // usermachinedetail, which also writes the used space that the percentages
                        // below read.
                        Object allMachineInfo = null;
                        // Each entry is compared against every known key, so unknown keys are
                        // ignored and a repeated key lets its last occurrence win. A null K throws
                        // NullPointerException and the outer catch ends the whole branch.
                        for (int i = 0; i < temp_userconfig.length; i++) {
                            if (temp_userconfig[i].K.equals("AWSAccessKey")) {
                                session.setAWSAccessKey(temp_userconfig[i].V
                                        .toString());
                            }
                            if (temp_userconfig[i].K.equals("AWSSecretKey")) {
                                session.setAWSSecretKey(temp_userconfig[i].V
                                        .toString());
                            }
                            if (temp_userconfig[i].K.equals("AWSSessionToken")) {
                                session.setAWSSessionToken(temp_userconfig[i].V
                                        .toString());
                            }
                            // CurrentSpace is kept as text; the percentage code later parses it
                            // with Double.parseDouble and divides by it.
                            if (temp_userconfig[i].K.equals("CurrentSpace")) {
                                session.setCurrentSpace(temp_userconfig[i].V
                                        .toString() + "");
                            }
                            if (temp_userconfig[i].K.equals("PlanName")) {
                                session.setPlanName(temp_userconfig[i].V
                                        .toString());
                            }
                            if (temp_userconfig[i].K.equals("UserName")) {
                                session.setUserFullName(temp_userconfig[i].V
                                        .toString());
                            }
                            if (temp_userconfig[i].K.equals("RegisterDate")) {
                                session.setRegisterDate(temp_userconfig[i].V
                                        .toString());
                            }
                            if (temp_userconfig[i].K.equals("PurchaseDate")) {
                                session.setPurchaseDate(temp_userconfig[i].V
                                        .toString());
                            }
                            // Integer.valueOf throws NumberFormatException for text with a decimal
                            // point such as "3.0"; the outer catch then ends the branch with the
                            // earlier keys already stored.
                            if (temp_userconfig[i].K.equals("PlanID")) {
                                session.setPlanId(Integer
                                        .valueOf(temp_userconfig[i].V
                                                .toString()));
                            }
                            if (temp_userconfig[i].K
                                    .equals("ValidityPeriod")) {
                                session.setValidityPeriod(""
                                        + temp_userconfig[i].V
                                        .toString());
                            }
                            if (temp_userconfig[i].K
                                    .equals("PlanType")) {
                                session.setPlanType(Integer
                                        .valueOf(temp_userconfig[i].V
                                                .toString()));
                            }
                            if(temp_userconfig[i].K.equals("PlanDescription")){
                                session.setPlanDescription(temp_userconfig[i].V
                                        .toString());
                            }
                            if(temp_userconfig[i].K.equals("MaxFullRestoreAllow")){

                                session.setRestoreFull(""+temp_userconfig[i].V
                                        .toString());
                            }

                            if(temp_userconfig[i].K.equals("AllowBackup")){
                                session.setAllowBackUp(""+temp_userconfig[i].V
                                        .toString());
                            }

                            if(temp_userconfig[i].K.equals("AllowRestore")){
                                session.setAllowRestore(""+temp_userconfig[i].V
                                        .toString());
                            }
                            if(temp_userconfig[i].K.equals("BucketName")){
                                session.setBucketName(""+temp_userconfig[i].V
                                        .toString());
                            }

                            if (temp_userconfig[i].K.equals("AllMachineInfo")) {
                                allMachineInfo = temp_userconfig[i].V;
                            }
                        }
                        if (allMachineInfo != null) {
                            usermachinedetail(allMachineInfo);
                        }
                        // Remaining space is recomputed from the session values just written, then
                        // the array is published as datacntrl.getUserConfig and saved for the
                        // offline path above.
                        long availableSpace = Constant.calculateReaminningSpace(session);
                        session.setRemainningSpace(availableSpace);
                        datacntrl.getUserConfig = temp_userconfig;
                        try {

                            // This saved copy is what the did 1 path reads back; a failure to save
                            // is only printed.
                            Constant.SavingSerializedObject(cntx, "Getuserconfig", temp_userconfig);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // save advance setting session information.
                        saveSettings();

                        // UpdateAccountStatus has to run before the screen code below, which reads
                        // get_Isexpaireversion to choose the expiry banner.
                        UpdateAccountStatus();
                        // Isactivate_call sends the result to the activate-plan screen. Otherwise
                        // the used-space widgets of the device list or of the backup list are
                        // refreshed, chosen by IsBackuplistcall and by whether the device list's
                        // static text view exists.
                        if (!datacntrl.Isactivate_call) {
                            if (datacntrl.IsBackuplistcall && DisplayDevicesList.usedspacetext != null) {
                                // here show notification related stuff in left menu.
                                double percentage = 0;
                                // Device list screen. Percentage example: used 960 of current 1000
                                // gives 96.0, above 95, so the full-storage banner shows; used 950
                                // gives exactly 95.0 and it does not.
                                percentage = Constant.size(cntx, Double.parseDouble(session.getUsedSpace())).length() > 0 ? (Double
                                        .parseDouble(session.getUsedSpace()) / Double
                                        .parseDouble(session.getCurrentSpace())) * 100
                                        : 0;
                                if (percentage > 95) {
                                    DisplayDevicesList.upgrade_storagefull_layout.setVisibility(View.VISIBLE);
                                    datacntrl.Ismemorylow = true;
                                    // Before Honeycomb the existing progress drawable is tinted;
                                    // later versions swap in the full-space drawable instead.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        DisplayDevicesList.progressbar_space.getProgressDrawable()
                                                .setColorFilter(Color.parseColor("#FC2943"), PorterDuff.Mode.SRC_IN);
                                    } else {
                                        DisplayDevicesList.progressbar_space.setProgressDrawable(cntx
                                                .getResources().getDrawable(R.drawable.progressbarfullspace_custom));
                                    }

                                }
                                try {
                                    // An empty used-space string skips the text and bar updates,
                                    // since Double.parseDouble would throw on it.
                                    if (!session.getUsedSpace().equals("")) {
                                        System.out.println("BackUpList: session.getUsedSpace())).length() " + session.getUsedSpace());
                                        if (Constant.size(cntx,
                                                Double.parseDouble(session.getUsedSpace())).length() > 0) {
                                            DisplayDevicesList.usedspacetext.setText(cntx
                                                    .getResources().getString(R.string.IDS_USED_FREE_SPACE)
                                                    + ":"
                                                    + Constant.size(cntx,
                                                    Double.parseDouble(session
                                                            .getUsedSpace()))
                                                    + " / "
                                                    + Constant.size(cntx,
                                                    Double.parseDouble(session
                                                            .getCurrentSpace())));
                                        } else {
                                            DisplayDevicesList.usedspacetext
                                                    .setText(cntx.getResources().getString(
                                                            R.string.IDS_USED_FREE_SPACE)
                                                            + ":0 MB / "
                                                            + Constant.size(cntx,
                                                            Double.parseDouble(session
                                                                    .getCurrentSpace())));
                                        }
                                        // The bar shows whole percent. Used 4 of 1000 gives 0.004
                                        // and per 0, so the bar is raised to 1 to show that some
                                        // space is used; used 0 leaves it at 0.
                                        double a = Double.parseDouble(session
                                                .getUsedSpace())
                                                / Double.parseDouble(session
                                                .getCurrentSpace());
                                        int per = (int) (a * 100);
                                        if (a != 0 && per == 0) {
                                            DisplayDevicesList.progressbar_space.setProgress(1);
                                        } else {
                                            DisplayDevicesList.progressbar_space.setProgress(per);
                                        }
                                        // Scale labels: zero, half of the current space and the
                                        // full current space, each formatted by Constant.size
                                        // except the zero label.
                                        DisplayDevicesList.progressbar_statrsize.setText(String.format(
                                                cntx.getResources().getString(R.string.mb), "0"));
                                        DisplayDevicesList.progressbar_middlesize
                                                .setText(Constant.size(
                                                        cntx,
                                                        Double.parseDouble(session
                                                                .getCurrentSpace()) / 2));
                                        DisplayDevicesList.progressbar_endsize.setText(Constant.size(
                                                cntx, Double.parseDouble(session.getCurrentSpace())));

                                    }
                                    // This code added for showing upgrade storage
                                    // forcefully to user.
                                    if (session.get_Isexpaireversion() == 2
                                            || session.get_Isexpaireversion() == 1) {
                                        // Expiry state 1 or 2, as set by UpdateAccountStatus,
                                        // forces the upgrade banner in its light style whatever
                                        // the usage; plan type 1 gets the trial heading and any
                                        // other type the subscription heading.
                                        DisplayDevicesList.upgrade_storagefull_layout
                                                .setVisibility(View.VISIBLE);
                                        DisplayDevicesList.upgrade_storagefull_layout
                                                .setBackgroundColor(Color.parseColor("#FFFBD8"));
                                        DisplayDevicesList.upgradeaccount_text
                                                .setTextColor(Color.parseColor("#000000"));
                                        DisplayDevicesList.upgradeaccount_link
                                                .setTextColor(Color.parseColor("#000000"));
                                        if (session.getPlanType() == 1) {
                                            DisplayDevicesList.upgradeaccount_text.setText(cntx
                                                    .getResources().getString(
                                                            R.string.IDS_NAGTRIALEXPIRE_HEADING));
                                        } else {
                                            DisplayDevicesList.upgradeaccount_text.setText(cntx
                                                    .getResources().getString(
                                                            R.string.IDS_NAGSUBEXPIREHEADING));
                                        }
                                    } else {
                                        // Without expiry the banner follows usage alone: above 95
                                        // percent it shows in the grey style and sets Ismemorylow,
                                        // otherwise it is hidden and Ismemorylow is cleared.
                                        if (!session.getUsedSpace().equals("")) {
                                            if ((Constant.size(cntx,
                                                    Double.parseDouble(session
                                                            .getUsedSpace())).length() > 0 ? (Double
                                                    .parseDouble(session.getUsedSpace()) / Double
                                                    .parseDouble(session.getCurrentSpace())) * 100
                                                    : 0) > 95) {
                                                datacntrl.Ismemorylow = true;
                                                DisplayDevicesList.upgrade_storagefull_layout
                                                        .setVisibility(View.VISIBLE);
                                                DisplayDevicesList.upgrade_storagefull_layout
                                                        .setBackgroundColor(Color
                                                                .parseColor("#838383"));
                                                DisplayDevicesList.upgradeaccount_text
                                                        .setTextColor(Color.parseColor("#ffffff"));
                                                DisplayDevicesList.upgradeaccount_link
                                                        .setTextColor(Color.parseColor("#ffffff"));
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                                    DisplayDevicesList.progressbar_space
                                                            .getProgressDrawable().setColorFilter(
                                                            Color.parseColor("#FC2943"),
                                                            PorterDuff.Mode.SRC_IN);
                                                } else {
                                                    DisplayDevicesList.progressbar_space
                                                            .setProgressDrawable(cntx.getResources()
                                                                    .getDrawable(
                                                                            R.drawable.progressbarfullspace_custom));
                                                }
                                            } else {
                                                datacntrl.Ismemorylow = false;
                                                DisplayDevicesList.upgrade_storagefull_layout
                                                        .setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                } catch (NumberFormatException e) {
                                    // Parse failures from empty or non-numeric space values and
                                    // missing resources end only this display block; the sign-in
                                    // check below still runs.
                                    e.printStackTrace();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // On sign-in, a re-login starts once nextTimeMillis, set seven
                                // days ahead at login, has passed; otherwise the user moves on to
                                // DisplayDevices unless did is 1.
                                if (login) {
                                    long a = System.currentTimeMillis();
                                    if (session.getnextTimeMillis() < a) {
                                        // Calls service 0 with the saved user name and password
                                        // and this device's id, passing login true so the new task
                                        // follows the sign-in paths.
                                        ComServerUrlConnection.commServerCommunication(cntx, 0, session.getUserName(), session.getSavePassword(), 0, Constant.getDeviceUniqueId(cntx), 0, 0, 0, 0, "", null, null, true);
                                    } else {
//						If user click on Automatic, we do not want that user should be redirect to list screen that is why we use did here where we set 1.
                                        if (did != 1) {
                                            // Started for a result with request code 1, then the
                                            // caller finishes; cntx must be an Activity here, or
                                            // the cast throws ClassCastException, which the outer
                                            // catch prints.
                                            Intent intent = new Intent(cntx, DisplayDevices.class);
                                            ((Activity) cntx).startActivityForResult(intent, 1);
                                            ((Activity) cntx).finish();
                                        }
                                    }
                                }
                            }else {
                                // Backup list screen: the same percentage rule applied to
                                // BackUpList's bottom bar. This path also sets IsBackuplistcall,
                                // so a later index 5 result goes to the device list once its text
                                // view exists.
                                double percentage = 0;
                                percentage = Constant.size(cntx, Double.parseDouble(session.getUsedSpace())).length() > 0 ? (Double
                                        .parseDouble(session.getUsedSpace()) / Double
                                        .parseDouble(session.getCurrentSpace())) * 100
                                        : 0;
                                if (percentage > 95) {
                                    BackUpList.upgrade_storagefull_layout.setVisibility(View.VISIBLE);
                                    datacntrl.Ismemorylow = true;
                                    DisplayDevicesList.Isaddclose = true;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        BackUpList.progressbar_space_bottom.getProgressDrawable()
                                                .setColorFilter(Color.parseColor("#FC2943"), PorterDuff.Mode.SRC_IN);
                                    } else {
                                        BackUpList.progressbar_space_bottom.setProgressDrawable(cntx
                                                .getResources().getDrawable(R.drawable.progressbarfullspace_custom));
                                    }

                                }
                                datacntrl.IsBackuplistcall = true;
                                if (!session.getUsedSpace().equals("")) {
                                    System.out.println("session.getUsedSpace())).length() " + session.getUsedSpace());
                                    if (Constant.size(cntx,
                                            Double.parseDouble(session.getUsedSpace())).length() > 0) {
                                        BackUpList.usedspacetext_bottom.setText(cntx
                                                .getResources().getString(R.string.IDS_USED_FREE_SPACE)
                                                + ":"
                                                + Constant.size(cntx,
                                                Double.parseDouble(session
                                                        .getUsedSpace()))
                                                + " / "
                                                + Constant.size(cntx,
                                                Double.parseDouble(session
                                                        .getCurrentSpace())));
                                    } else {
                                        // When Constant.size returns empty text for the used
                                        // value, the used part is written as the mb resource
                                        // formatted with 0.
                                        BackUpList.usedspacetext_bottom
                                                .setText(cntx.getResources().getString(
                                                        R.string.IDS_USED_FREE_SPACE)
                                                        + ":"
                                                        + String.format(cntx.getResources()
                                                        .getString(R.string.mb), 0)
                                                        + " / "
                                                        + Constant.size(cntx,
                                                        Double.parseDouble(session
                                                                .getCurrentSpace())));
                                    }
                                    double a = Double.parseDouble(session
                                            .getUsedSpace())
                                            / Double.parseDouble(session
                                            .getCurrentSpace());
                                    int per = (int) (a * 100);
                                    if (a != 0 && per == 0) {
                                        BackUpList.progressbar_space_bottom.setProgress(1);
                                    } else {
                                        BackUpList.progressbar_space_bottom.setProgress(per);
                                    }
                                    BackUpList.progressbar_statrsize.setText(String.format(
                                            cntx.getResources().getString(R.string.mb), "0"));
                                    BackUpList.progressbar_middlesize
                                            .setText(Constant.size(
                                                    cntx,
                                                    Double.parseDouble(session
                                                            .getCurrentSpace()) / 2));
                                    BackUpList.progressbar_endsize.setText(Constant.size(
                                            cntx, Double.parseDouble(session.getCurrentSpace())));

                                }
                                // This code added for showing upgrade storage
                                // forcefully to user.
                                if (session.getPlanType() == 2 && session.get_Isexpaireversion() == 0) {
                                    // Plan type 2 without expiry hides the advert; otherwise the
                                    // advert is shown only when session.getAdd() is true and the
                                    // named package is not installed, and left as it was in every
                                    // other case.
                                    BackUpList.advert_layout.setVisibility(View.GONE);
                                } else {


                                    if (session.getAdd() && !Global.appInstalledOrNot(cntx, "com.systweak.androidantimalware")) {
                                        BackUpList.advert_layout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Same expiry rule as the device list path, applied to
                                // BackUpList's views.
                                if (session.get_Isexpaireversion() == 2
                                        || session.get_Isexpaireversion() == 1) {
                                    BackUpList.upgrade_storagefull_layout
                                            .setVisibility(View.VISIBLE);
                                    BackUpList.upgrade_storagefull_layout
                                            .setBackgroundColor(Color.parseColor("#FFFBD8"));
                                    BackUpList.upgradeaccount_text
                                            .setTextColor(Color.parseColor("#000000"));
                                    BackUpList.upgradeaccount_link
                                            .setTextColor(Color.parseColor("#000000"));
                                    if (session.getPlanType() == 1) {
                                        BackUpList.upgradeaccount_text.setText(cntx
                                                .getResources().getString(
                                                        R.string.IDS_NAGTRIALEXPIRE_HEADING));
                                    } else {
                                        BackUpList.upgradeaccount_text.setText(cntx
                                                .getResources().getString(
                                                        R.string.IDS_NAGSUBEXPIREHEADING));
                                    }
                                } else {
                                    if (!session.getUsedSpace().equals("")) {
                                        if ((Constant.size(cntx,
                                                Double.parseDouble(session
                                                        .getUsedSpace())).length() > 0 ? (Double
                                                .parseDouble(session.getUsedSpace()) / Double
                                                .parseDouble(session.getCurrentSpace())) * 100
                                                : 0) > 95) {
                                            datacntrl.Ismemorylow = true;
                                            BackUpList.upgrade_storagefull_layout
                                                    .setVisibility(View.VISIBLE);
                                            BackUpList.upgrade_storagefull_layout
                                                    .setBackgroundColor(Color
                                                            .parseColor("#838383"));
                                            BackUpList.upgradeaccount_text
                                                    .setTextColor(Color.parseColor("#ffffff"));
                                            BackUpList.upgradeaccount_link
                                                    .setTextColor(Color.parseColor("#ffffff"));
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                                BackUpList.progressbar_space_bottom
                                                        .getProgressDrawable().setColorFilter(
                                                        Color.parseColor("#FC2943"),
                                                        PorterDuff.Mode.SRC_IN);
                                            } else {
                                                BackUpList.progressbar_space_bottom
                                                        .setProgressDrawable(cntx.getResources()
                                                                .getDrawable(
                                                                        R.drawable.progressbarfullspace_custom));
                                            }
                                        } else {
                                            datacntrl.Ismemorylow = false;
                                            BackUpList.upgrade_storagefull_layout
                                                    .setVisibility(View.GONE);
                                        }

                                    }
                                }

                            }

                        } else {

                            // Activation flow: the plan screen is updated instead of a list
                            // screen.
                            activatePlanaccount();

                        }

                        // Reached by every index 5 result that was not returned early; clears the
                        // first-call flags in both DataController and Splash, and the activation
                        // flag.
                        datacntrl.IsFirstTimeCall = false;
                        Splash.IsFirstTimeCall = false;
                        datacntrl.Isactivate_call = false;

                    } else if (index == 9) {
                        // Order activation: A, read from the reply body above, is checked for the
                        // two order error ids; either one ends in an alert, anything else is
                        // parsed as a user config.
                        if (A == Constant.errorCodes.INVALID_CB_ORDERID.getErrorID()) {
                            sta.cons.dismissDialog();
                            Constant.loginAlert(
                                    cntx.getResources().getString(R.string.IDS_ECODE_INVALID_CB_ORDERID),
                                    cntx, DisplayDevices.class);
                        }else if (A == Constant.errorCodes.UNABLETOADD_CB_DETAILS_SRV_ERR.getErrorID()){
                            sta.cons.dismissDialog();
                            Constant.loginAlert(
                                    cntx.getResources().getString(R.string.IDS_ECODE_UNABLETOADD_CB_DETAILS_SRV_ERR),
                                    cntx, DisplayDevices.class);

                        } else {

                            // Same key copy as the index 5 branch, but without scheduling the next
                            // config refresh and without a null check on the parsed array.
                            CKVPair[] temp_userconfig = gson.fromJson(
                                    responseText,
                                    CKVPair[].class);
                            Object allMachineInfo = null;
                            for (int i = 0; i < temp_userconfig.length; i++) {
                                if (temp_userconfig[i].K.equals("AWSAccessKey")) {
                                    session.setAWSAccessKey(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSSecretKey")) {
                                    session.setAWSSecretKey(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSSessionToken")) {
                                    session.setAWSSessionToken(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("CurrentSpace")) {
                                    session.setCurrentSpace(temp_userconfig[i].V
                                            .toString() + "");
                                }
                                if (temp_userconfig[i].K.equals("PlanName")) {
                                    session.setPlanName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("UserName")) {
                                    session.setUserFullName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("RegisterDate")) {
                                    session.setRegisterDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PurchaseDate")) {
                                    session.setPurchaseDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PlanID")) {
                                    session.setPlanId(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString()));
                                }
                                if (temp_userconfig[i].K
                                        .equals("ValidityPeriod")) {
                                    session.setValidityPeriod(""
                                            + temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K
                                        .equals("PlanType")) {
                                    session.setPlanType(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString()));
                                }
                                if(temp_userconfig[i].K.equals("PlanDescription")){
                                    session.setPlanDescription(temp_userconfig[i].V
                                            .toString());
                                }
                                if(temp_userconfig[i].K.equals("MaxFullRestoreAllow")){

                                    session.setRestoreFull(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if(temp_userconfig[i].K.equals("AllowBackup")){
                                    session.setAllowBackUp(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if(temp_userconfig[i].K.equals("AllowRestore")){
                                    session.setAllowRestore(""+temp_userconfig[i].V
                                            .toString());
                                }
                                if(temp_userconfig[i].K.equals("BucketName")){
                                    session.setBucketName(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if (temp_userconfig[i].K.equals("AllMachineInfo")) {
                                    allMachineInfo = temp_userconfig[i].V;
                                }
                            }
                            if (allMachineInfo != null) {
                                usermachinedetail(allMachineInfo);
                            }
                            long availableSpace = Constant.calculateReaminningSpace(session);
                            session.setRemainningSpace(availableSpace);
                            datacntrl.getUserConfig = temp_userconfig;
                            double a = 0;
                            a = Constant.size(cntx,
                                    Double.parseDouble(session.getUsedSpace())).length() > 0 ? (Double
                                    .parseDouble(session.getUsedSpace()) / Double
                                    .parseDouble(session.getCurrentSpace())) * 100
                                    : 0;
                            // Above 95 percent only the BackUpList banner and the memory flags are
                            // set here; the plan screen is updated by activatePlanaccount below.
                            if (a > 95) {
                                BackUpList.upgrade_storagefull_layout
                                        .setVisibility(View.VISIBLE);
                                datacntrl.Ismemorylow = true;
                                DisplayDevicesList.Isaddclose = true;
                            }

                            // Store userConfig
                            try {
                                Constant.SavingSerializedObject(cntx, "Getuserconfig", temp_userconfig);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // save advance setting session information.
                            saveSettings();

                            UpdateAccountStatus();
                            // The order flow always ends with activatePlanaccount, which fills the
                            // plan labels and, for plan type 2 with a purchase date, shows a valid
                            // or expired alert.
                            activatePlanaccount();

                        }
                    } else if (index == 7) {
                        /*
                         * The directory tree of the current device is stored in the data controller.
                         * Cached listings whose directories are still part of the tree are kept,
                         * the cache of the machine is replaced with them and the fragment is redrawn.
                         * */
                        GetDir dirTree = gson.fromJson(responseText,
                                GetDir.class);
                        // The new tree is published before the cache work, so the loop below reads
                        // the fresh directories.
                        datacntrl.getDirTree = dirTree;

                        // Snapshot of the keys cached for the current machine before anything is
                        // pruned; membership is tested against did strings from the new tree.
                        ArrayList<String> alreadyShowingKeys = new ArrayList<String>();
                        // Rebuilt cache for the current machine; it starts with the root listing
                        // under key "0" and gains each other entry that survives pruning.
                        HashMap<String, ArrayList<CommanWrapperForListing>> tempcahing = new HashMap<String, ArrayList<CommanWrapperForListing>>();
                        // When nothing is cached for the current machine the whole block is
                        // skipped, so the view is not redrawn and only getDirTree changes.
                        if (datacntrl.caching_machine
                                .get(datacntrl.currentMachineId) != null) {
                            for (String key : datacntrl.caching_machine
                                    .get(datacntrl.currentMachineId).keySet()) {
                                System.out.println("before == " + key);
                                alreadyShowingKeys.add("" + key);
                            }

                            if (datacntrl.current_refresh_folder_dno_string != null) {
                                /*
                                 * Depending upon the selected directory we keep the cached data of the view.
                                 * */
                                String previous_selected_dir_dno = datacntrl.current_refresh_folder_dno_string
                                        .get(datacntrl.counter).replaceAll("/",
                                                "");
                                // The selected folder's dno is read from the navigation stack at
                                // position counter with every slash removed; each directory of the
                                // new tree is then appended to did_refresh with its did and
                                // slash-free dno, after any entries already in that list.
                                if (datacntrl.getDirTree.getDirArray != null) {
                                    for (int i = 0; i < datacntrl.getDirTree.getDirArray
                                            .size(); i++) {
                                        String dno = datacntrl.getDirTree.getDirArray
                                                .get(i).dno.trim().replaceAll(
                                                        "/", "");
                                        datacntrl.did_refresh
                                                .add(new FolderRefreshWrapper(
                                                        datacntrl.getDirTree.getDirArray
                                                                .get(i).did.trim(),
                                                        dno.trim()));
                                    }

                                }
                                // Counted after the append, so entries left from earlier refreshes
                                // are pruned along with the new ones.
                                int count = datacntrl.did_refresh.size();
                                tempcahing
                                        .put(
                                                "0",
                                                datacntrl.caching_machine
                                                        .get(datacntrl.currentMachineId)
                                                        .get("0"));

                                // Pruning rule: an entry is dropped when its dno is longer than
                                // the selected dno and starts with it. Example with selected "12":
                                // "12" kept, "123" dropped, "13" kept, "1" kept. A kept entry must
                                // also be cached already and absent from presentpagedirname.
                                for (int i = 0; i < count; i++) {
                                    String currentdno = datacntrl.did_refresh
                                            .get(i).getdno();
                                    if (currentdno.length() >= previous_selected_dir_dno
                                            .length()) {
                                        // Equal-length entries, the selected one included, are
                                        // kept here; the prefix test below would pass over the
                                        // selected one.
                                        if (currentdno.length() == previous_selected_dir_dno
                                                .length()) {
                                            if (alreadyShowingKeys
                                                    .contains(datacntrl.did_refresh
                                                            .get(i).getdid())
                                                    && !datacntrl.presentpagedirname
                                                    .contains(datacntrl.did_refresh
                                                            .get(i).getdid())) {
                                                tempcahing
                                                        .put(
                                                                datacntrl.did_refresh
                                                                        .get(i).getdid(),
                                                                datacntrl.caching_machine
                                                                        .get(datacntrl.currentMachineId)
                                                                        .get(datacntrl.did_refresh
                                                                                .get(i).getdid()));
                                            }
                                        }
                                        // For an equal-length entry the prefix is the whole dno,
                                        // so one with a different dno is put again under the same
                                        // key with the same value, which changes nothing.
                                        String dnoPrefix = currentdno.substring(0,
                                                previous_selected_dir_dno
                                                        .length());
                                        if (!previous_selected_dir_dno.trim()
                                                .equals(dnoPrefix.trim())) {
                                            if (alreadyShowingKeys
                                                    .contains(datacntrl.did_refresh
                                                            .get(i).getdid())
                                                    && !datacntrl.presentpagedirname
                                                    .contains(datacntrl.did_refresh
                                                            .get(i).getdid())) {
                                                tempcahing
                                                        .put(
                                                                datacntrl.did_refresh
                                                                        .get(i).getdid(),
                                                                datacntrl.caching_machine
                                                                        .get(datacntrl.currentMachineId)
                                                                        .get(datacntrl.did_refresh
                                                                                .get(i).getdid()));
                                            }
                                        }
                                    } else {
                                        // Entries with a shorter dno are kept under the same two
                                        // conditions: already cached and not in
                                        // presentpagedirname.
                                        if (alreadyShowingKeys
                                                .contains(datacntrl.did_refresh
                                                        .get(i).getdid())) {
                                            System.out
                                                    .println("cache tem contain is == "
                                                            + datacntrl.did_refresh
                                                            .get(i).getdid());
                                            if (!datacntrl.presentpagedirname
                                                    .contains(datacntrl.did_refresh
                                                            .get(i).getdid()))
                                                tempcahing.put(
                                                        datacntrl.did_refresh
                                                                .get(i).getdid(),
                                                        datacntrl.caching_machine
                                                                .get(datacntrl.currentMachineId)
                                                                .get(datacntrl.did_refresh
                                                                        .get(i).getdid()));
                                        }
                                    }
                                }
                                // The flat caching map is emptied and the pruned map replaces this
                                // machine's entry in caching_machine.
                                datacntrl.caching.clear();
                                datacntrl.caching_machine.put(
                                        datacntrl.currentMachineId, tempcahing);
                                for (String key : datacntrl.caching_machine
                                        .get(datacntrl.currentMachineId).keySet()) {
                                    System.out.println("After======" + key);
                                }
                            }

                            // refreshView is raised before the fragment is detached and
                            // re-attached, which rebuilds its view; commitAllowingStateLoss lets
                            // both commits go through even after the state has been saved.
                            datacntrl.refreshView = true;
                            frag.getFragmentManager().beginTransaction()
                                    .detach(frag).commitAllowingStateLoss();
                            frag.getFragmentManager().beginTransaction()
                                    .attach(frag).commitAllowingStateLoss();

                        }
                    } else if (index == 4) {
                        /*
                         * The directory and file pages collected so far are merged into one listing,
                         * which is cached and shown in a new child fragment or refreshed in place.
                         * */
                        GetFiles getfiles = gson.fromJson(responseText,
                                GetFiles.class);
                        /*
                         * This logic is used for getting refresh folder and append file and folder.
                         * */
                        if (datacntrl.loadMoreDir.size() > 0) {
                            // Every queued GetDir page in loadMoreDir is flattened into one GetDir
                            // in arrival order and the queue is cleared, so the next listing
                            // starts empty; with no pages getDir becomes null.
                            getDir = new GetDir();
                            getDir.getDirArray = new ArrayList<>();
                            for (int i = 0; i < datacntrl.loadMoreDir.size(); i++) {
                                for (int j = 0; j < datacntrl.loadMoreDir.get(i).getDirArray
                                        .size(); j++) {
                                    getDir.getDirArray
                                            .add(datacntrl.loadMoreDir.get(i).getDirArray
                                                    .get(j));
                                }
                            }
                            datacntrl.loadMoreDir.clear();
                        } else {
                            getDir = null;
                        }
                        GetFiles getfiles_files = null;
                        // Files are merged the same way from loadMoreFiles into getfiles_files.
                        if (datacntrl.loadMoreFiles.size() > 0) {
                            getfiles_files = new GetFiles();
                            getfiles_files.getFilesArray = new ArrayList<>();
                            for (int i = 0; i < datacntrl.loadMoreFiles.size(); i++) {
                                for (int j = 0; j < datacntrl.loadMoreFiles
                                        .get(i).getFilesArray.size(); j++) {
                                    getfiles_files.getFilesArray
                                            .add(datacntrl.loadMoreFiles.get(i).getFilesArray
                                                    .get(j));
                                }
                            }
                            datacntrl.loadMoreFiles.clear();
                        } else {
                            getfiles_files = null;
                        }

                        // Empty folder: neither part has pages, so a BlankActivity fragment
                        // replaces the current one through the parent BaseContainerFragment.
                        if (getfiles_files == null && getDir == null) {
                            frag.getChildFragmentManager();

                            BlankActivity fargme = new BlankActivity();
                            ((BaseContainerFragment) frag.getParentFragment())
                                    .replaceFragment(fargme, true, true);
                            // When counter is above 0 the folder is still pushed onto did, udi,
                            // lvl and the dno stack, with "/" as dno, so the four parallel lists
                            // grow together.
                            if (datacntrl.counter > 0) {
                                datacntrl.did.add(did);
                                datacntrl.udi.add(udi);
                                datacntrl.lvl.add(lvl);
                                datacntrl.current_refresh_folder_dno_string
                                        .add("/");
                            }
                        } else {
                            // One wrapper carries both merged parts; with only this wrapper in the
                            // list, the loop below runs once with i at 0.
                            if (getfiles_files != null || getDir != null) {
                                arraylist_wrapper
                                        .add(new CommanWrapperForListing(
                                                machineId, machineId, true, lvl,
                                                0, getDir, getfiles_files,
                                                false));
                                for (int i = 0; i < arraylist_wrapper.size(); i++) {
                                    // Folder reply: the listing is cached under did + "" in
                                    // hashmap_wrapper_datacntrlr and in the current machine's map;
                                    // the did test below pushes the navigation entry only once, so
                                    // reopening a folder adds no duplicate.
                                    if (getDir != null) {
                                        // Here caching the folder from where we
                                        // get this list.
                                        datacntrl.hashmap_wrapper_datacntrlr
                                                .put(
                                                        did + "",
                                                        arraylist_wrapper);
                                        // Compares directory i of getDir with directory i of the
                                        // wrapper's GetDir; a getDir whose getDirArray is empty
                                        // makes get throw, and the branch ends in the outer catch.
                                        if (getDir.getDirArray.get(i).did
                                                .equals(arraylist_wrapper
                                                        .get(i).getDir
                                                        .getDirArray.get(i).did)) {
                                            if (!datacntrl.did.contains(did)) {
                                                datacntrl.did.add(did);
                                                datacntrl.udi.add(udi);
                                                datacntrl.lvl.add(lvl);
                                                datacntrl.current_refresh_folder_dno_string
                                                        .add(getDir.getDirArray
                                                                .get(i).dno);
                                            }

                                            System.out.println("Did is======="
                                                    + did);
                                            System.out
                                                    .println("dircetory is contained....");
                                            // Adds to this machine's existing map when present,
                                            // otherwise creates one; the map is put back either
                                            // way.
                                            if (datacntrl.caching_machine
                                                    .containsKey(datacntrl.currentMachineId)) {
                                                HashMap<String, ArrayList<CommanWrapperForListing>> temp = datacntrl.caching_machine
                                                        .get(datacntrl.currentMachineId);
                                                temp.put(did + "",
                                                        arraylist_wrapper);
                                                datacntrl.caching_machine
                                                        .put(datacntrl.currentMachineId,
                                                                temp);
                                            } else {
                                                HashMap<String, ArrayList<CommanWrapperForListing>> temp = new HashMap<String, ArrayList<CommanWrapperForListing>>();
                                                temp.put(did + "",
                                                        arraylist_wrapper);
                                                datacntrl.caching_machine
                                                        .put(datacntrl.currentMachineId,
                                                                temp);
                                            }
                                            // A normal open pushes a child built by
                                            // createNewChildForDir; during a refresh the tree is
                                            // fetched again with index 7, whose branch prunes the
                                            // cache and redraws.
                                            if (!datacntrl.refresh) {
                                                ((BaseContainerFragment) frag
                                                        .getParentFragment())
                                                        .replaceFragment(createNewChildForDir(
                                                                i, machineId,
                                                                lvl), true,
                                                                true);
                                            } else {

                                                // The refresh passes this task's folder values, the
                                                // merged getDir and frag, with login false.
                                                ComServerUrlConnection
                                                        .commServerCommunication(
                                                                cntx,
                                                                7,
                                                                "",
                                                                "",
                                                                session.getUserId(),
                                                                machineId,
                                                                did,
                                                                lvl,
                                                                udi,
                                                                pid,
                                                                ufi,
                                                                null,
                                                                getDir,
                                                                frag,
                                                                false);
                                            }
                                        }

                                    } else {
                                        // Files-only reply: the navigation entry is pushed with
                                        // "/" as dno, with the same duplicate guard as the folder
                                        // case.
                                        if (!datacntrl.did.contains(did)) {
                                            datacntrl.did.add(did);
                                            datacntrl.udi.add(udi);
                                            datacntrl.lvl.add(lvl);
                                            datacntrl.current_refresh_folder_dno_string
                                                    .add("/");
                                        }

                                        datacntrl.hashmap_wrapper_datacntrlr
                                                .put(did + "",
                                                        arraylist_wrapper);
                                        HashMap<String, ArrayList<CommanWrapperForListing>> temp = datacntrl.caching_machine
                                                .get(datacntrl.currentMachineId);
                                        // A missing machine map is created here, the null-check
                                        // form of the containsKey test in the folder case.
                                        if (temp == null) {
                                            temp = new HashMap<String, ArrayList<CommanWrapperForListing>>();
                                        }
                                        temp.put(did + "", arraylist_wrapper);
                                        datacntrl.caching_machine
                                                .put(datacntrl.currentMachineId,
                                                        temp);
                                        // Opens a files child keyed by did, or on refresh redraws
                                        // the current fragment in place after raising refreshView.
                                        if (!datacntrl.refresh) {
                                            ((BaseContainerFragment) frag
                                                    .getParentFragment())
                                                    .replaceFragment(createNewChildForFiles(
                                                            did + "",
                                                            machineId, lvl),
                                                            true, true);
                                        } else {
                                            datacntrl.refreshView = true;
                                            frag.getFragmentManager()
                                                    .beginTransaction()
                                                    .detach(frag)
                                                    .commitAllowingStateLoss();
                                            frag.getFragmentManager()
                                                    .beginTransaction()
                                                    .attach(frag)
                                                    .commitAllowingStateLoss();
                                        }
                                    }

                                }
                            }
                        }
                        // Cleared after any index 4 result that gets this far, so the next listing
                        // opens a child fragment unless refresh is set again.
                        datacntrl.refresh = false;

                    } else if (index == 3) {
                        // Directory step: the parsed GetDir and the same folder values go to an
                        // index 4 request; offline, a toast is shown and the dialog that index 3
                        // left open is dismissed here.
                        GetDir getdir = gson.fromJson(responseText, GetDir.class);
                        boolean isconnected = Connectivity.isInternetOn(cntx);

                        // Connectivity is checked before chaining; the follow-up reuses did, lvl,
                        // udi, pid and ufi from this task and the session's user id.
                        if (isconnected)
                            ComServerUrlConnection.commServerCommunication(cntx,
                                    4, "", "", session.getUserId(),
                                    machineId, did, lvl, udi, pid, ufi, null,
                                    getdir, frag, false);
                        else {
                            Constant.displayToast(
                                    cntx,
                                    cntx.getResources().getString(
                                            R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            sta.cons.dismissDialog();

                        }

                    } else if (index == 2) {
                        // Device list from a UserMachineList[] reply; a null parse shows the
                        // no-connection state instead.
                        UserMachineList[] temp = gson.fromJson(responseText,
                                UserMachineList[].class);
                        if (temp != null) {
                            DisplayDevicesList.current_decive_layout.setVisibility(View.VISIBLE);
                            DisplayDevicesList.otherdevicetextview.setVisibility(View.VISIBLE);
                            DisplayDevicesList.currentdevicestatictext.setText("Current Device");
                            DisplayDevicesList.currentdevicestatictext.setTextColor(Color.BLACK);
                            // temp1 is meant for every machine except the current one, so it is
                            // one shorter than temp; it is filled only when a machine matches the
                            // session's machine id.
                            UserMachineList[] temp1 = new UserMachineList[temp.length - 1];
                            for (int i = 0; i < temp.length; i++) {
                                // umt is read as an integer and replaced by the name of a
                                // drawable; 2 and 9 share laptop_icon and unlisted values fall
                                // back to other_icon. Text that is not an integer throws
                                // NumberFormatException, ending the branch in the outer catch.
                                switch (Integer.parseInt(temp[i].umt.trim())) {
                                    case 1:
                                        temp[i].umt = "pc_icon";
                                        break;
                                    case 2:
                                        temp[i].umt = "laptop_icon";
                                        break;
                                    case 3:
                                        temp[i].umt = "iphone_mobile_icon";
                                        break;
                                    case 4:
                                        temp[i].umt = "android_mobile_icon";
                                        break;
                                    case 5:
                                        temp[i].umt = "server_icon";
                                        break;
                                    case 7:
                                        temp[i].umt = "web_upload";
                                        break;
                                    case 8:
                                        temp[i].umt = "ipad";
                                        break;
                                    case 9:
                                        temp[i].umt = "laptop_icon";
                                        break;

                                    default:
                                        temp[i].umt = "other_icon";
                                        break;
                                }
                                // Only the session id has ".0" removed before the comparison; umi
                                // is compared as it came.
                                if (session.getMachineId().replace(".0", "")
                                        .equals(temp[i].umi)) {
                                    String formatedDate = "";
                                    if (temp[i].ldt != null) {

                                        long a = 0;
                                        // ldt loses its first six and last two characters, and
                                        // what remains must be a millisecond count; anything else
                                        // throws NumberFormatException.
                                        a = Long.parseLong(temp[i].ldt.substring(
                                                6, temp[i].ldt.length() - 2));
                                        String pattern = "yyyy-MM-dd HH:mm:ss,SSS";
                                        SimpleDateFormat anotherDate = new SimpleDateFormat(
                                                pattern, Locale.US);
                                        GregorianCalendar calendar = new GregorianCalendar(
                                                TimeZone.getTimeZone("US/Central"));
                                        calendar.setTimeInMillis(a);
                                        formatedDate = anotherDate.format(
                                                calendar.getTime()).toString();
                                        // Cutting at the comma drops the ,SSS milliseconds,
                                        // leaving the form yyyy-MM-dd HH:mm:ss.
                                        formatedDate = formatedDate.substring(
                                                0, formatedDate.indexOf(","));

                                    }
                                    DisplayDevicesList.currentdevicename
                                            .setText(temp[i].umn);

                                    // An empty date, from a null ldt, shows the fixed text No Data
                                    // instead of the last-backup label.
                                    if (!TextUtils.isEmpty(formatedDate))
                                        DisplayDevicesList.lastbackupdate
                                                .setText(cntx
                                                        .getResources()
                                                        .getString(
                                                                R.string.IDS_LASTBACKUPTEXT)
                                                        + formatedDate);
                                    else {
                                        DisplayDevicesList.lastbackupdate
                                                .setText("No Data");
                                    }

                                    // The drawable is looked up by the name placed in umt above; a
                                    // name with no drawable gives id 0, and getDrawable then
                                    // throws Resources.NotFoundException.
                                    Resources resource = cntx.getResources();
                                    Drawable drawable = resource
                                            .getDrawable(resource
                                                    .getIdentifier(
                                                            temp[i].umt,
                                                            "drawable",
                                                            cntx.getPackageName()));

                                    DisplayDevicesList.currentdeviceimage
                                            .setImageDrawable(drawable);

                                    // p advances only for machines other than the current one, so
                                    // temp1 keeps temp's order without that entry. temp1 shares
                                    // its objects with temp, so the formatted ldt also replaces
                                    // the raw value seen through datacntrl.machineList.
                                    int p = 0;
                                    for (int k = 0; k < temp.length; k++) {
                                        if (i != k) {
                                            String formatedDate1 = "";
                                            if (temp[k].ldt != null) {

                                                long a = 0;
                                                a = Long.parseLong(temp[k].ldt
                                                        .substring(6,
                                                                temp[k].ldt
                                                                        .length() - 2));
                                                String pattern1 = "yyyy-MM-dd HH:mm:ss,SSS";
                                                SimpleDateFormat anotherDate1 = new SimpleDateFormat(
                                                        pattern1, Locale.US);
                                                GregorianCalendar calendar = new GregorianCalendar(
                                                        TimeZone.getTimeZone("US/Central"));
                                                calendar.setTimeInMillis(a);
                                                formatedDate1 = anotherDate1
                                                        .format(
                                                                calendar.getTime())
                                                        .toString();
                                                formatedDate1 = formatedDate1
                                                        .substring(
                                                                0,
                                                                formatedDate1
                                                                        .indexOf(","));
                                            }
                                            temp1[p] = temp[k];
                                            temp1[p++].ldt = formatedDate1;
                                        }
                                    }
                                }
                            }

                            // A second pass records the current machine's umi and umn in Global
                            // statics; this comparison trims both sides.
                            for (int i = 0; i < temp.length; i++) {
                                if (session.getMachineId().replace(".0", "").trim()
                                        .equals(temp[i].umi.trim())) {
                                    Global.currentuserUMI = temp[i].umi.trim();
                                    Global.currentUserUMN = temp[i].umn;
                                }

                            }

                            SetDeviceList adapter = new SetDeviceList(
                                    cntx, temp1);
                            list.setAdapter(adapter);
                            // Clicking a device resets the folder navigation and asks for that
                            // machine's top level.
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View arg1, int position, long arg3) {
                                    System.out
                                            .println("Select machine is=========="
                                                    + temp1[position].umn);
                                    boolean isinternet = Connectivity
                                            .isInternetOn(cntx);
                                    if (isinternet) {
                                        // The navigation stacks and filePath are emptied so the
                                        // chosen machine starts at its top level, and counter is
                                        // raised by one.
                                        datacntrl.lvl.clear();
                                        datacntrl.did.clear();
                                        datacntrl.udi.clear();
                                        datacntrl.filePath.clear();
                                        datacntrl.current_refresh_folder_dno_string
                                                .clear();
                                        datacntrl.counter++;
                                        boolean isnet = false;
                                        isnet = Connectivity.isInternetOn(cntx);
                                        if (isnet) {
                                            datacntrl.machieName = temp1[position].umn;
                                            // The id is read from datacntrl.machineList1, which is
                                            // set to temp1 at the end of this branch, so position
                                            // indexes the same array the adapter shows.
                                            datacntrl.currentMachineId = datacntrl.machineList1[position].umi;
                                            datacntrl.tempStringForotherdevice = null;
                                            datacntrl.tempStringForotherdevice = datacntrl.machieName
                                                    + "/";
                                            // Starts index 3 for the chosen umi with did 0 and lvl
                                            // 1, passing list and frag on.
                                            ComServerUrlConnection
                                                    .commServerCommunication(
                                                            cntx,
                                                            3,
                                                            "",
                                                            "",
                                                            session.getUserId(),
                                                            temp1[position].umi, 0, 1,
                                                            0, 0, "", list, frag,
                                                            false);
                                        } else {
                                            Constant.displayToast(
                                                    cntx,
                                                    cntx.getResources()
                                                            .getString(
                                                                    R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                                        }
                                    } else {
                                        Constant.displayToast(
                                                cntx,
                                                cntx.getResources().getString(
                                                        R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                                    }
                                }

                            });

                            // Both arrays are published for later clicks and other screens;
                            // machineList1 is what the click handler reads.
                            datacntrl.machineList = temp;
                            datacntrl.machineList1 = temp1;

                        } else {
                            Constant.displayToast(cntx, cntx.getResources()
                                    .getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            DisplayDevicesList.current_decive_layout.setVisibility(View.GONE);
                            DisplayDevicesList.otherdevicetextview.setVisibility(View.GONE);
                            DisplayDevicesList.currentdevicestatictext
                                    .setText(cntx.getResources().getString(
                                            R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            DisplayDevicesList.currentdevicestatictext.setTextColor(Color.BLACK);
                        }

                    } else {
                        // Reply-code branch for every remaining index. Each status is found by
                        // substring: the text of an error id is searched anywhere in the reply, in
                        // the order below, and the first match wins; the first test also requires
                        // index 1.
                        if (responseText.contains("" + Constant.errorCodes.SUCCESS.getErrorID()) && index == 1) {
                            long a = 0;
                            a = System.currentTimeMillis();
                            // Login timestamps: now; the config refresh one day ahead (86,400,000
                            // ms); nextTimeMillis seven days ahead (604,800,000 ms);
                            // set_tempdelete_TimeMillis three days ahead (259,200,000 ms). Each
                            // product fits in an int before being added to the long.
                            session.setcurrentTimeMillis(a);
                            a = a + (24 * 60 * 60 * 1000);
                            session.storeConfigSession(a);

                            System.out.println("here we update user config next date in session which is == " + Constant.getDate(a, "dd/MM/yyyy hh:mm:ss.SSS"));
                            //save the next time for calling the login service again
                            a = 0;
                            a = System.currentTimeMillis();
                            a = a + (7 * 24 * 60 * 60 * 1000);
                            session.setnextTimeMillis(a);

//                            SET TEMPERECTORY DELETE DATE.
                            a = 0;
                            a = System.currentTimeMillis();
                            a = a + (3 * 24 * 60 * 60 * 1000);
                            session.set_tempdelete_TimeMillis(a);
                            session.setIslogin(true);
                            // Login reply parsed as CKVPair[]; besides the config keys it supplies
                            // UserID and UserMachineID.
                            CKVPair[] temp_userconfig = gson.fromJson(responseText, CKVPair[].class);

                            Object allMachineInfo = null;

                            for (int i = 0; i < temp_userconfig.length; i++) {
                                if (temp_userconfig[i].K.equals("UserID")) {
                                    // replace removes every ".0" in the text before parsing, so a
                                    // value such as "25.0" becomes 25.
                                    session.setUserId(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString().replace(".0", "")));
                                }
                                if(temp_userconfig[i].K.equals("UserMachineID")){
                                    session.setMachineId(temp_userconfig[i].V
                                                .toString());

                                }
                                if (temp_userconfig[i].K.equals("UserName")) {
                                    session.setUserFullName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSAccessKey")) {

                                    session.setAWSAccessKey(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSSecretKey")) {
                                    session.setAWSSecretKey(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSSessionToken")) {
                                    session.setAWSSessionToken(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("CurrentSpace")) {
                                    session.setCurrentSpace(temp_userconfig[i].V
                                            .toString() + "");
                                }
                                if (temp_userconfig[i].K.equals("PlanName")) {
                                    session.setPlanName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("ConfigurationDate")) {
                                    session.setConfigurationDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("RegisterDate")) {
                                    session.setRegisterDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PurchaseDate")) {
                                    session.setPurchaseDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PlanID")) {
                                    session.setPlanId(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString()));
                                }
                                if (temp_userconfig[i].K
                                        .equals("ValidityPeriod")) {
                                    session.setValidityPeriod(""
                                            + temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K
                                        .equals("PlanType")) {
                                    session.setPlanType(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString()));
                                }
                                if(temp_userconfig[i].K.equals("PlanDescription")){
                                    session.setPlanDescription(temp_userconfig[i].V
                                            .toString());
                                }
                                if(temp_userconfig[i].K.equals("MaxFullRestoreAllow")){

                                    session.setRestoreFull(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if(temp_userconfig[i].K.equals("AllowBackup")){
                                    session.setAllowBackUp(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if(temp_userconfig[i].K.equals("AllowRestore")){
                                    session.setAllowRestore(""+temp_userconfig[i].V
                                            .toString());
                                }
                                if(temp_userconfig[i].K.equals("BucketName")){
                                    session.setBucketName(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if (temp_userconfig[i].K.equals("AllMachineInfo")) {
                                    allMachineInfo = temp_userconfig[i].V;
                                }
                            }

                            if (allMachineInfo != null) {
                                usermachinedetail(allMachineInfo);
                            }
                            // The typed credentials are saved only after the reply has parsed, so
                            // a parse failure leaves the previously saved ones.
                            session.savePassword(pass);
                            session.saveUserName(userName);
                            long availableSpace = Constant.calculateReaminningSpace(session);
                            session.setRemainningSpace(availableSpace);
                            datacntrl.getUserConfig = temp_userconfig;

                            // Store userConfig
                            try {
                                Constant.SavingSerializedObject(cntx, "Getuserconfig", temp_userconfig);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            datacntrl.IsFirstTimeCall = false;
                            Splash.IsFirstTimeCall = false;
                            // Same 95 percent check as elsewhere, setting only the BackUpList
                            // banner and the memory flags.
                            double a1 = 0;
                            a1 = Constant.size(cntx,
                                    Double.parseDouble(session.getUsedSpace())).length() > 0 ? (Double
                                    .parseDouble(session.getUsedSpace()) / Double
                                    .parseDouble(session.getCurrentSpace())) * 100
                                    : 0;
                            if (a1 > 95) {
                                BackUpList.upgrade_storagefull_layout
                                        .setVisibility(View.VISIBLE);
                                datacntrl.Ismemorylow = true;
                                DisplayDevicesList.Isaddclose = true;

                            }
                            // Expiry state and network setting are stored before leaving for
                            // DisplayDevices.
                            UpdateAccountStatus();
                            // save advance setting session information.
                            saveSettings();
                            // DisplayDevices is started with CLEAR_TOP and NEW_TASK and request
                            // code 1, then the calling Activity finishes.
                            Intent intent = new Intent(cntx, DisplayDevices.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ((Activity) cntx).startActivityForResult(intent, 1);
                            ((Activity) cntx).finish();


                        } else if (responseText.contains(""
                                + Constant.errorCodes.SUCCESS.getErrorID())) {
                            // Success for any index other than 1: the timestamps except the config
                            // refresh are set, a smaller key set that includes UsedSpace is
                            // copied, and neither machine info nor account status is processed.
                            long a = 0;
                            a = System.currentTimeMillis();
                            session.setcurrentTimeMillis(a);
                            a = System.currentTimeMillis();
                            a = a + (7 * 24 * 60 * 60 * 1000);

                            session.setnextTimeMillis(a);
                            //save the next time for calling back temp delete service again
                            a = System.currentTimeMillis();
                            a = a + (3 * 24 * 60 * 60 * 1000);
                            session.set_tempdelete_TimeMillis(a);

                            session.setIslogin(true);
                            CKVPair[] temp_userconfig = gson.fromJson(
                                    responseText, CKVPair[].class);
                            for (int i = 0; i < temp_userconfig.length; i++) {
                                if (temp_userconfig[i].K.equals("UserID")) {
                                    session.setUserId(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString().replace(".0", "")));
                                }
                                if(temp_userconfig[i].K.equals("UserMachineID")){
                                    session.setMachineId(temp_userconfig[i].V
                                            .toString());

                                }
                                if (temp_userconfig[i].K.equals("CurrentSpace")) {
                                    session.setCurrentSpace(temp_userconfig[i].V
                                            .toString() + "");
                                }
                                // This path is the only one in this class that reads UsedSpace
                                // from the reply; the others derive used space from tfz sums in
                                // usermachinedetail.
                                if (temp_userconfig[i].K.equals("UsedSpace")) {
                                    session.setUsedSpace(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PlanName")) {
                                    session.setPlanName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("ConfigurationDate")) {
                                    session.setConfigurationDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("RegisterDate")) {
                                    session.setRegisterDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("UserName")) {
                                    session.setUserFullName(temp_userconfig[i].V
                                            .toString());
                                }
                            }

                            session.savePassword(pass);
                            session.saveUserName(userName);
                            // DataController receives the value Constant.getMD5HasCode computes
                            // from the saved password, together with the user name, the user id as
                            // text and the machine id.
                            datacntrl.password = Constant.getMD5HasCode(cntx,
                                    session.getSavePassword());

                            datacntrl.userName = session.getUserName();

                            datacntrl.userId = session.getUserId() + "";

                            datacntrl.machineId = session.getMachineId();
                            // Navigation happens only for a positive user id outside the sign-in
                            // flow; with login true the caller stays where it is.
                            if (session.getUserId() > 0 && login == false) {
                                Intent intent = new Intent(cntx, DisplayDevices.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                cntx.startActivity(intent);
                                ((Activity) cntx).finish();
                            }
                            return;

                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.MACHINE_CONFIG_SET
                                        .getErrorID())) {
                            // Machine-config reply: handled like the index 1 success, with the
                            // full key set, machine info and account status.
                            long a = 0;
                            a = System.currentTimeMillis();
                            session.setcurrentTimeMillis(a);
                            a = a + (24 * 60 * 60 * 1000);
                            session.storeConfigSession(a);
                            System.out.println("here we update user config next date in session which is == " + Constant.getDate(a, "dd/MM/yyyy hh:mm:ss.SSS"));
                            //save the next time for calling the login service again
                            a = 0;
                            a = System.currentTimeMillis();
                            a = a + (7 * 24 * 60 * 60 * 1000);
                            session.setnextTimeMillis(a);

//                            SET TEMPERECTORY DELETE DATE.
                            a = 0;
                            a = System.currentTimeMillis();
                            a = a + (3 * 24 * 60 * 60 * 1000);
                            session.set_tempdelete_TimeMillis(a);
                            session.setIslogin(true);


                            CKVPair[] temp_userconfig = gson.fromJson(
                                    responseText,
                                    CKVPair[].class);

                            Object allMachineInfo = null;
                            for (int i = 0; i < temp_userconfig.length; i++) {
                                if (temp_userconfig[i].K.equals("UserID")) {
                                    session.setUserId(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString().replace(".0", "")));
                                }
                                if(temp_userconfig[i].K.equals("UserMachineID")){
                                    session.setMachineId(temp_userconfig[i].V
                                            .toString());

                                }
                                if (temp_userconfig[i].K.equals("UserName")) {
                                    session.setUserFullName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSAccessKey")) {
                                    session.setAWSAccessKey(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSSecretKey")) {
                                    session.setAWSSecretKey(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("AWSSessionToken")) {
                                    session.setAWSSessionToken(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("CurrentSpace")) {
                                    session.setCurrentSpace(temp_userconfig[i].V
                                            .toString() + "");
                                }
                                if (temp_userconfig[i].K.equals("PlanName")) {
                                    session.setPlanName(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("ConfigurationDate")) {
                                    session.setConfigurationDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("RegisterDate")) {
                                    session.setRegisterDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PurchaseDate")) {
                                    session.setPurchaseDate(temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K.equals("PlanID")) {
                                    session.setPlanId(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString()));
                                }
                                if (temp_userconfig[i].K
                                        .equals("ValidityPeriod")) {
                                    session.setValidityPeriod(""
                                            + temp_userconfig[i].V
                                            .toString());
                                }
                                if (temp_userconfig[i].K
                                        .equals("PlanType")) {
                                    session.setPlanType(Integer
                                            .valueOf(temp_userconfig[i].V
                                                    .toString()));
                                }

                                if(temp_userconfig[i].K.equals("PlanDescription")){
                                    session.setPlanDescription(temp_userconfig[i].V
                                            .toString());
                                }
                                if(temp_userconfig[i].K.equals("MaxFullRestoreAllow")){

                                    session.setRestoreFull(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if(temp_userconfig[i].K.equals("AllowBackup")){
                                    session.setAllowBackUp(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if(temp_userconfig[i].K.equals("AllowRestore")){
                                    session.setAllowRestore(""+temp_userconfig[i].V
                                            .toString());
                                }
                                if(temp_userconfig[i].K.equals("BucketName")){
                                    session.setBucketName(""+temp_userconfig[i].V
                                            .toString());
                                }

                                if (temp_userconfig[i].K.equals("AllMachineInfo")) {
                                    allMachineInfo = temp_userconfig[i].V;
                                }
                            }
                            if (allMachineInfo != null) {
                                usermachinedetail(allMachineInfo);
                            }
                            session.savePassword(pass);
                            session.saveUserName(userName);
                            long availableSpace = Constant.calculateReaminningSpace(session);
                            session.setRemainningSpace(availableSpace);
                            datacntrl.getUserConfig = temp_userconfig;
                            double a1 = 0;

                            // Store userConfig
                            try {
                                Constant.SavingSerializedObject(cntx, "Getuserconfig", temp_userconfig);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            datacntrl.IsFirstTimeCall = false;
                            Splash.IsFirstTimeCall = false;
                            a1 = Constant.size(cntx,
                                    Double.parseDouble(session.getUsedSpace())).length() > 0 ? (Double
                                    .parseDouble(session.getUsedSpace()) / Double
                                    .parseDouble(session.getCurrentSpace())) * 100
                                    : 0;
                            // Here the percentage only sets Ismemorylow; no banner is touched.
                            if (a1 > 95) {
                                datacntrl.Ismemorylow = true;

                            }
                            UpdateAccountStatus();
                            // save advance setting session information.
                            saveSettings();
                            // Unlike the plain success path, login does not block this navigation;
                            // only a positive user id is required.
                            if (session.getUserId() > 0) {
                                Intent intent = new Intent(cntx, DisplayDevices.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                cntx.startActivity(intent);
                                ((Activity) cntx).finish();
                            }
                            return;
                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.USER_NOT_VALID
                                        .getErrorID())) {
                            // Error ids found in the text end in Constant.loginAlert; BAD_REQUEST
                            // below reuses the user-not-valid message.
                            Constant.loginAlert(
                                    cntx.getString(R.string.IDS_ECODE_USER_NOT_VALID), cntx,
                                    DisplayDevices.class);
                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.BAD_REQUEST
                                        .getErrorID())) {
                            Constant.loginAlert(
                                    cntx.getString(R.string.IDS_ECODE_USER_NOT_VALID),
                                    cntx, DisplayDevices.class);
                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.UNAUTHORIZED
                                        .getErrorID())) {
                            Constant.loginAlert(
                                    cntx.getResources()
                                            .getString(
                                                    R.string.IDS_ECODE_UNAUTHORIZED),
                                    cntx, DisplayDevices.class);
                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.NOT_FOUND
                                        .getErrorID())) {
                            Constant.loginAlert(cntx.getResources()
                                    .getString(R.string.IDS_ECODE_NOT_FOUND), cntx,
                                    DisplayDevices.class);
                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.USER_ALREADY_REGISTERED
                                        .getErrorID())) {
                            Constant.loginAlert(
                                    cntx.getResources()
                                            .getString(
                                                    R.string.IDS_ECODE_USER_ALREADY_REGISTERED),
                                    cntx, DisplayDevices.class);
                        } else if (responseText
                                .contains(""
                                        + Constant.errorCodes.USER_ACCOUNT_INACTIVE
                                        .getErrorID())) {
                            // An inactive account during sign-in with a known user clears the
                            // login flag, drops the DataController instance and returns to SignIn
                            // with a long toast; otherwise only an alert is shown.
                            if (session.getUserId() > 0 && login == true) {
                                session.setIslogin(false);
                                datacntrl.deleteInstance();
                                Intent intent = new Intent(cntx, SignIn.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                cntx.startActivity(intent);
                                ((Activity) cntx).finish();
                                Toast.makeText(cntx, cntx.getResources().getString(R.string.IDS_ECODE_USER_ACCOUNT_INACTIVE), Toast.LENGTH_LONG).show();
                            } else {
                                Constant.loginAlert(
                                        cntx.getResources()
                                                .getString(
                                                        R.string.IDS_ECODE_USER_ACCOUNT_INACTIVE),
                                        cntx, DisplayDevices.class);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the dispatch, including parse errors and a ClassCastException
                // from a non-Activity context, is printed, and the screens keep whatever was
                // already applied.
                e.printStackTrace();
            }
        }
    }

    // Shows the plan data on the activate plan screen and tells whether the purchased plan is still valid.
    public void activatePlanaccount() {
        // Reads only the session, so it has to run after the user config has been copied in; the
        // static views of ActivatePlanClass have to exist, or setText throws NullPointerException.
        ActivatePlanClass.acc_type_txt.setText(session.getPlanName());
        double used =  Double.parseDouble(session.getUsedSpace());
        // Usage is shown as used / total when Constant.size gives text for the used value,
        // otherwise as the mb resource formatted with 0 over the total.
        if (Constant.size(cntx, used).length() > 0) {
            ActivatePlanClass.spaceUsedTxt.setText(Constant.size(cntx, Double.parseDouble(session
                    .getUsedSpace())) + " / "+ Constant.size(cntx,
                    Double.parseDouble(session.getCurrentSpace())));
        } else {
            ActivatePlanClass.spaceUsedTxt.setText(String.format(cntx.getResources()
                    .getString(R.string.mb), "0")+ " / "+ Constant.size(cntx,
                    Double.parseDouble(session.getCurrentSpace())));
        }
        System.out.println(session.getPlanName());
        // Only plan type 2 with a non-empty purchase date gets an alert; every other plan sees
        // just the labels.
        if (session.getPlanType() == 2 && session.getPurchaseDate() != null && !session.getPurchaseDate().equals("")) {

            // Expiry is the purchase date parsed as MM/dd/yyyy hh:mm:ss a plus ValidityPeriod
            // days; validity 30 ends 30 days after the parsed time. A date in another format
            // prints a ParseException and no alert appears; a non-integer validity throws
            // NumberFormatException to the caller.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            try {
                Date date = sdf.parse(session.getPurchaseDate());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, Integer.parseInt(session.getValidityPeriod()));
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                long exp_date = c.getTimeInMillis();
                long current = System.currentTimeMillis();
                // Still valid clears Ismemorylow and shows the plan-updated message; otherwise the
                // expired heading is shown. Both alerts target ActivatePlanClass.
                if (current < exp_date) {
                    datacntrl.Ismemorylow = false;
                    Constant.loginAlert(
                            cntx.getResources().getString(
                                    R.string.IDS_PLAN_UPDATE_SUCCESS), cntx,
                            ActivatePlanClass.class);
                } else {
                    Constant.loginAlert(
                            cntx.getResources().getString(
                                    R.string.IDS_NAGSUBEXPIREHEADING), cntx,
                            ActivatePlanClass.class);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps one network setting row per user: an existing value of 1 or 0 is written back
     * unchanged, and when no row exists one is created from the network available now. The cursor
     * and database are closed in the finally block even when a step throws.
     */
    private void saveSettings() {
        db.open();
        Cursor cur = db.getNetworkSetting(session.getUserId());
        try {
        if (cur.getCount() > 0) // the network setting already saved in the database is kept.
        {
            cur.moveToPosition(0);
            // Stored values other than 1 and 0 are left as they are.
            if (cur.getInt(cur.getColumnIndex("network")) == 1) {
                db.updateNetworkSetting(1, session.getUserId());

            } else if (cur.getInt(cur.getColumnIndex("network")) == 0) {
                db.updateNetworkSetting(0, session.getUserId());

            }

        } else {
            // No saved setting yet: store one based on the available network.
            ConnectivityManager cm = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // test for connection
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable()) {
                // Wi-Fi available stores 1, otherwise mobile available stores 0, with 20 as the
                // third value in both; when neither is available no row is written and the next
                // call checks again.
                db.SaveSettings(session.getUserId(), 1, 20);
            } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable()) {
                db.SaveSettings(session.getUserId(), 0, 20);
            }
        }
        } finally {
            cur.close();
            db.close();
        }
    }

    /**
     * Returns a new array of the non-null entries in their original order: [m1, null, m2] gives
     * [m1, m2] and an all-null array gives length 0. usermachinedetail needs it because temp1 is
     * sized for all machines but one and stays all null when no machine matches the session id.
     */
    private static UserMachineList[] dropEmpty(UserMachineList[] machines) {
        int n = 0;
        for (UserMachineList m : machines) {
            if (m != null) n++;
        }
        UserMachineList[] out = new UserMachineList[n];
        int p = 0;
        for (UserMachineList m : machines) {
            if (m != null) out[p++] = m;
        }
        return out;
    }

    /**
     * Turns the AllMachineInfo value into the device screen: the current machine fills the header
     * views, every other machine goes into the list adapter with a formatted date, and the tfz sum
     * over all machines becomes the session's used space. Header views are touched only when
     * current_decive_layout exists and the adapter only when list is non-null; any exception is
     * printed and the remaining steps are skipped.
     */
    public void usermachinedetail(Object getAllMachineObject) {
        try {
            // The value arrives loosely typed, so it is written back to JSON and read again as
            // UserMachineList[].
            String jsonString = gson.toJson(getAllMachineObject);
            UserMachineList[] temp = gson.fromJson(jsonString,UserMachineList[].class);
            if (temp != null) {

                if (DisplayDevicesList.current_decive_layout != null) {
                    DisplayDevicesList.current_decive_layout.setVisibility(View.VISIBLE);
                    DisplayDevicesList.otherdevicetextview.setVisibility(View.VISIBLE);
                    DisplayDevicesList.currentdevicestatictext.setText(cntx.getResources().getString(R.string.my_devices));
                    DisplayDevicesList.currentdevicestatictext.setTextColor(Color.BLACK);
                }
                // Math.max keeps the size at 0 for an empty array; for n machines there are n - 1
                // slots.
                UserMachineList[] temp1 = new UserMachineList[Math.max(temp.length - 1, 0)];
                alluserdspace = 0;
                for (int i = 0; i < temp.length; i++) {

                    // umt is cut at its last dot before parsing, so "4.0" becomes 4 and maps to
                    // android_mobile_icon; a umt without a dot makes substring throw, which the
                    // generic catch absorbs. Unlike the index 2 branch, 8 and 9 fall to other_icon
                    // here.
                    switch (Integer.parseInt(temp[i].umt.substring(0, temp[i].umt.lastIndexOf(".")).trim())) {
                        case 1:
                            temp[i].umt = "pc_icon";
                            break;
                        case 2:
                            temp[i].umt = "laptop_icon";
                            break;
                        case 3:
                            temp[i].umt = "iphone_mobile_icon";
                            break;
                        case 4:
                            temp[i].umt = "android_mobile_icon";
                            break;
                        case 5:
                            temp[i].umt = "server_icon";
                            break;
                        case 7:
                            temp[i].umt = "web_upload";
                            break;
                        default:
                            temp[i].umt = "other_icon";
                            break;
                    }


                    // The running total is written to the session on every pass; after the loop it
                    // is written again from a fresh sum. Example: tfz 100 and 250 give "350".
                    alluserdspace = temp[i].tfz + alluserdspace;
                    session.setUsedSpace(alluserdspace + "");
                    // umi is rewritten in place without ".0", so later comparisons and the ids
                    // stored in DataController use that form.
                    temp[i].umi = temp[i].umi.replace(".0", "");
                    if (session.getMachineId().replace(".0", "")
                            .equals(temp[i].umi.replace(".0", ""))) {
                        String formatedDate = "";
                        if (temp[i].ldt != null) {

                            long a = 0;
                            a = Long.parseLong(temp[i].ldt.substring(
                                    6, temp[i].ldt.length() - 2));
                            String pattern = "yyyy-MM-dd HH:mm:ss,SSS";
                            SimpleDateFormat anotherDate = new SimpleDateFormat(
                                    pattern, Locale.US);
                            GregorianCalendar calendar = new GregorianCalendar(
                                    TimeZone.getTimeZone("US/Central"));
                            calendar.setTimeInMillis(a);
                            formatedDate = anotherDate.format(
                                    calendar.getTime()).toString();
                            formatedDate = formatedDate.substring(
                                    0, formatedDate.indexOf(","));

                        }
                        if (DisplayDevicesList.current_decive_layout != null) {
                            DisplayDevicesList.currentdevicename.setText(temp[i].umn);
                            if (!TextUtils.isEmpty(formatedDate))
                                DisplayDevicesList.lastbackupdate
                                        .setText(cntx.getResources().getString(R.string.IDS_LASTBACKUPTEXT) + formatedDate);
                            else {
                                DisplayDevicesList.lastbackupdate
                                        .setText(cntx.getResources().getString(R.string.no_data));
                            }

                            Resources resource = cntx.getResources();
                            Drawable drawable = resource.getDrawable(resource.getIdentifier(temp[i].umt, "drawable", cntx.getPackageName()));

                            DisplayDevicesList.currentdeviceimage.setImageDrawable(drawable);

                        }
                        // p counts only the other machines, so temp1 keeps temp's order without
                        // the current one; if no machine matches, every slot stays null and
                        // dropEmpty removes them.
                        int p = 0;
                        for (int k = 0; k < temp.length; k++) {
                            if (i != k) {
                                String formatedDate1 = "";
                                if (temp[k].ldt != null) {

                                    long a = 0;
                                    a = Long.parseLong(temp[k].ldt
                                            .substring(6,
                                                    temp[k].ldt
                                                            .length() - 2));
                                    String pattern1 = "yyyy-MM-dd HH:mm:ss,SSS";
                                    SimpleDateFormat anotherDate1 = new SimpleDateFormat(
                                            pattern1, Locale.US);
                                    GregorianCalendar calendar = new GregorianCalendar(
                                            TimeZone.getTimeZone("US/Central"));
                                    calendar.setTimeInMillis(a);
                                    formatedDate1 = anotherDate1
                                            .format(
                                                    calendar.getTime())
                                            .toString();
                                    formatedDate1 = formatedDate1
                                            .substring(
                                                    0,
                                                    formatedDate1
                                                            .indexOf(","));
                                }
                                // temp1 shares objects with temp, so the formatted ldt also
                                // replaces the raw value seen through datacntrl.machineList.
                                temp1[p] = temp[k];
                                temp1[p++].ldt = formatedDate1;
                            }
                        }
                    }
                }

                temp1 = dropEmpty(temp1);
                for (int i = 0; i < temp.length; i++) {
                    if (session.getMachineId().replace(".0", "").trim()
                            .equals(temp[i].umi.trim())) {
                        Global.currentuserUMI = temp[i].umi.trim();
                        Global.currentUserUMN = temp[i].umn;
                    }

                }
                // With list null only the shared arrays, the Global statics and the used space are
                // updated.
                if (list != null) {
                    DisplayDevicesList.blankdevicescreen.setVisibility(View.GONE);
                    SetDeviceList adapter = new SetDeviceList(cntx, temp1);
                    list.setAdapter(adapter);
                    // otherdevicetextview is hidden when temp1 is empty, that is when only the
                    // current machine was returned or none matched.
                    if (temp1.length == 0) {
                        DisplayDevicesList.otherdevicetextview.setVisibility(View.GONE);
                    } else {
                        DisplayDevicesList.otherdevicetextview.setVisibility(View.VISIBLE);
                    }
                    // Final copy so the anonymous listener can capture the array left after
                    // dropEmpty.
                    final UserMachineList[] temp2 = temp1;
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View arg1, int position, long arg3) {
                            System.out
                                    .println("Select machine is=========="
                                            + temp2[position].umn);
                            boolean isinternet = Connectivity
                                    .isInternetOn(cntx);
                            if (isinternet) {
                                datacntrl.lvl.clear();
                                datacntrl.did.clear();
                                datacntrl.udi.clear();
                                datacntrl.filePath.clear();
                                datacntrl.current_refresh_folder_dno_string
                                        .clear();
                                datacntrl.counter++;
                                boolean isnet = false;
                                isnet = Connectivity.isInternetOn(cntx);
                                if (isnet) {
                                    datacntrl.machieName = temp2[position].umn;
                                    // The clicked position indexes both temp2 and
                                    // datacntrl.machineList1, which are the same array after the
                                    // assignment below.
                                    datacntrl.currentMachineId = datacntrl.machineList1[position].umi;
                                    datacntrl.tempStringForotherdevice = null;
                                    datacntrl.tempStringForotherdevice = datacntrl.machieName
                                            + "/";
                                    ComServerUrlConnection
                                            .commServerCommunication(
                                                    cntx,
                                                    3,
                                                    "",
                                                    "",
                                                    session.getUserId(),
                                                    temp2[position].umi, 0, 1,
                                                    0, 0, "", list, frag,
                                                    false);
                                } else {
                                    Constant.displayToast(
                                            cntx,
                                            cntx.getResources()
                                                    .getString(
                                                            R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                                }
                            } else {
                                Constant.displayToast(
                                        cntx,
                                        cntx.getResources().getString(
                                                R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                        }

                    });
                }

                datacntrl.machineList = temp;
                datacntrl.machineList1 = temp1;

            } else {
                // A null parse shows the no-connection state in the device header.
                Constant.displayToast(cntx, cntx.getResources()
                        .getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                DisplayDevicesList.current_decive_layout.setVisibility(View.GONE);
                DisplayDevicesList.otherdevicetextview.setVisibility(View.GONE);
                DisplayDevicesList.currentdevicestatictext
                        .setText(cntx.getResources().getString(
                                R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                DisplayDevicesList.currentdevicestatictext.setTextColor(Color.BLACK);
            }

            if (temp != null) {

                // Sums tfz over all machines again and stores the total as text, as the loop above
                // already did.
                long tfsz = 0;
                for (int i = 0; i < temp.length; i++) {
                    tfsz = temp[i].tfz + tfsz;

                }
                session.setUsedSpace(tfsz + "");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Running tfz total for usermachinedetail, reset to 0 at the start of each call.
     */
    private long alluserdspace;

    /*
     * Updates the account expiry status from the plan type, validity period and dates.
     */
    public void UpdateAccountStatus() {
        // Stores 0 for not expired, 1 when a registration-based period has ended and 2 when a
        // purchase-based one has; ValidityPeriod must be integer text, or parseInt throws before
        // any state is stored.
        System.out.println("coming in UpdateAccountStatus()");
        // Validity Period = -1-->>> Lifetime.
        if (Integer.parseInt(session.getValidityPeriod()) == -1) {
            session.set_Isexpaireversion(0);
        } else if (session.getPlanType() == 1) { // 1-->>> trial.
            // Trial expiry: register date plus ValidityPeriod days; with validity 15 the state
            // becomes 1 once 15 days have passed since the parsed time. An unparsable date prints
            // the error and keeps the previous state.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            try {
                Date date = sdf.parse(session.getRegisterDate());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, Integer.parseInt(session.getValidityPeriod()));
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                long exp_date = c.getTimeInMillis();
                long current = System.currentTimeMillis();
                if (current > exp_date) {
                    session.set_Isexpaireversion(1);
                } else {
                    session.set_Isexpaireversion(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (session.getPlanType() == 4) { // 4-->>> subcription.
//			Below code is for only having a purchasedate for existing user who had purchased plan before.
            if (session.getPurchaseDate() != null && !session.getPurchaseDate().equals("")) {
                // A subscription with a purchase date counts from that date and stores 2 once the
                // period is over.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                try {
                    Date date = sdf.parse(session.getPurchaseDate());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, Integer.parseInt(session.getValidityPeriod()));
                    c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    long exp_date = c.getTimeInMillis();
                    long current = System.currentTimeMillis();
                    if (current > exp_date) {
                        session.set_Isexpaireversion(2);
                    } else {
                        session.set_Isexpaireversion(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a purchase date the register date is used and the expired state is 1, as
                // for a trial.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                try {
                    Date date = sdf.parse(session.getRegisterDate());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, Integer.parseInt(session.getValidityPeriod()));
                    c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    long exp_date = c.getTimeInMillis();
                    long current = System.currentTimeMillis();
                    if (current > exp_date) {
                        session.set_Isexpaireversion(1);
                    } else {
                        session.set_Isexpaireversion(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Every other plan type counts from the purchase date and stores 2 once the period is
            // over.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            try {
                Date date = sdf.parse(session.getPurchaseDate());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, Integer.parseInt(session.getValidityPeriod()));
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                long exp_date = c.getTimeInMillis();
                long current = System.currentTimeMillis();
                if (current > exp_date) {
                    session.set_Isexpaireversion(2);
                } else {
                    session.set_Isexpaireversion(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
