package com.galbelio.servercommunication;

import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galbelio.parsing.ComServrParsing;
import com.galbelio.wrapper.GetDir;

/**
 * Static entry points that each build a ComServrParsing from their arguments and start it at once
 * with execute(); the overloads differ only in which constructor they reach.
 */
public class ComServerUrlConnection {
    public static void commServerCommunication(Context context, int flag, String url, String serverdomIn, int portIn, String user, int recordValueIn2, int recordNumber, int pageSize, int sortCol, String searchtype, ListView listView, GetDir getDir, Fragment fragment, boolean showdialog) {
        new ComServrParsing(context,flag,url,serverdomIn,portIn,user,recordValueIn2,recordNumber,pageSize,sortCol,searchtype,listView,getDir,fragment,showdialog).execute();
    }
    public static void commServerCommunication(Context context, int flag, String url, String serverdomIn, int portIn, String user, int recordValueIn2, int recordNumber, int pageSize, int sortCol, String searchtype, ListView listView, Fragment fragment, boolean showdialog) {
        new ComServrParsing(context,flag,url,serverdomIn,portIn,user,recordValueIn2,recordNumber,pageSize,sortCol,searchtype,listView,fragment,showdialog).execute();
    }
    /**
     * Same as the overload above, plus a trailing servercontact string; the String passed in the
     * search-type position is named files here.
     */
    public static void commServerCommunication(Context context, int flag, String url, String serverdomIn, int portIn, String user, int recordValueIn2, int recordNumber, int pageSize, int sortCol, String files, ListView listView, Fragment fragment, boolean showProgress, String servercontact) {
        new ComServrParsing(context,flag,url,serverdomIn,portIn,user,recordValueIn2,recordNumber,pageSize,sortCol,files,listView,fragment,showProgress,servercontact).execute();
    }
    /**
     * This overload takes no ListView or Fragment, and carries package, login, uuid, SMS path and
     * token values instead of paging and sort values.
     */
    public static void commServerCommunication(Context context, int flag, String server, String serverURl, int portIn, String user, String pack, boolean secureLogin, int infected, String uuid, String smsPath, int recordCount, int parseToken) {
        new ComServrParsing(context,flag,server,serverURl,portIn, user, pack, secureLogin, infected, uuid,smsPath, recordCount, parseToken).execute();

    }
}
