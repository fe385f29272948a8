package com.galbelio;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.CommanWrapperForListing;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.GetDir;
import com.galbelio.wrapper.GetFiles;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

// Fragment that shows one directory level of a backup and asks the server
// for a fresh listing when the refresh broadcast arrives.
public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener {

	CharSequence[] fileReplace_optionArray;

	public static final String Refresh_State="refresh";
	private LayoutInflater inflater;
	GetDir getDir;
	GetFiles getFiles;
	private String machineId;
	private MessageDigest message_digest;
	int retrycount_fordeltaretry=0;
	private String selectMD5;
	int density;
	private File longFilePath;
	private File otherdevice_filepath;
	private DisplayMetrics metrics;
	private float widthDp;
	private float scaleFactor;
	private int widthPixels;
	private int margin;
	private LinearLayout parentView_linear;
	private ObservableScrollView parentScrollView;
	private int lvl;
	public HashMap<String, ArrayList<CommanWrapperForListing>> alreadyRetrived_hashmap_wrapper=new HashMap<String, ArrayList<CommanWrapperForListing>>();
	public ArrayList<CommanWrapperForListing> alreadyRetrived_arraylist_wrapper=new ArrayList<CommanWrapperForListing>();
	CommanWrapperForListing warrperobject=new CommanWrapperForListing();
	private String hash_key="";
	private Session session;
	private String device_root_file_path=Constant.ROOTPATH_file+"/GalbeLio/";
	private String isAlreadyRetrived;
	private String deltaKey="";
	private String deltaBucketName="";
	private int imageWidth;
	private int imgHeight;
	private int network;
	private int batteryLvl;
	private DBAdapter db;
	String msg="";
	private Global global;
	int rowId=0;
	private long fileSize=0;
	String[] colorcounter_array={"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
	private boolean dcn=false;
	private boolean IsFilerename_before=false;
	private String digest="";
	private StringBuilder pathCombine=new StringBuilder();
	private ArrayList<DeltaWrapper> finalDeltaWrap = new ArrayList<DeltaWrapper>();
	private 	ArrayList<DeltaWrapper> deltaWrap=new ArrayList<DeltaWrapper>();
	private int position=0;
	private int deltaCheckPosition=0;
	private boolean sameNameMD5=false;
	String expireVersionMessage_delta="";
	String buttonMessage_delta="";
	String Alertmsg_delta="";



	DataController datacntrl;
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Throwable is caught so that a failure to serialize the controller only prints and never
		// breaks the rest of state saving.
		try {
			Constant.SavingSerializedObject(getActivity(), "controller",datacntrl);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	Fragment createNewChildForDir(int position,String machineId,int lvl){

		Bundle arg=getArguments();

		if(arg==null){
			arg=new Bundle();
		}else{
			// The caller's arguments are copied, so the keys set below reach only the child and
			// never change this fragment's own Bundle.
			arg=new Bundle(arg);
		}

		arg.putString("machineId", machineId);
		// position must be a valid index into getDir.getDirArray, and getDir must be non-null.
		arg.putString("hash_key", getDir.getDirArray.get(position).did);
		arg.putInt("lvl",lvl);
		arg.putString("isretrived","yes");
		Fragment	fragment=new ChildrenMakingActivity();
		fragment.setArguments(arg);

		return fragment;
	}

	private BroadcastReceiver refreshReceiver= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null datacntrl throws here, and the catch below only prints it. The request is
			// then not sent and the receiver is not unregistered.
			try {
				System.out.println("ChildrenMakingActivity: Counter Value in receiver=========="+datacntrl.counter);
				System.out.println("ChildrenMakingActivity: DID in receiver=========="+datacntrl.did);
				System.out.println("ChildrenMakingActivity: LVL in receiver=========="+datacntrl.lvl);	
				ArrayList<String > askingdirArray=new ArrayList<String>();
				// presentpagedirname gets the dids shown on this page in listing order, or null
				// when no listing has been loaded yet.
				if(getDir!=null){
					for(int i=0;i<getDir.getDirArray.size();i++){
						System.out.println("ChildrenMakingActivity: dir name of current page is == "+getDir.getDirArray.get(i).did);
						askingdirArray.add(getDir.getDirArray.get(i).did);
					}
					datacntrl.presentpagedirname=null;
					datacntrl.presentpagedirname=askingdirArray;
					System.out.println("ChildrenMakingActivity: datacntrl.presentpagedirname"+" size == "+datacntrl.presentpagedirname.size());		
				}else{
					datacntrl.presentpagedirname=null;
				}

				Session session=new Session(getActivity());
				System.out.println("ChildrenMakingActivity: now calling    ");
				datacntrl.refresh=true;

				// A counter of 0 sends fixed values 0, 1 and 0 where the other branch sends the
				// did, lvl and udi entries at index counter. Those three lists must all hold that
				// index.
				if(datacntrl.counter==0){

					ComServerUrlConnection.commServerCommunication(getActivity(), 3,"","", session.getUserId(), machineId,0,1,0,0,"",null, ChildrenMakingActivity.this,false);

				}else{

					ComServerUrlConnection.commServerCommunication(getActivity(), 3,"","",session.getUserId(),machineId, datacntrl.did.get(datacntrl.counter), datacntrl.lvl.get(datacntrl.counter), datacntrl.udi.get(datacntrl.counter),0,"",null,  ChildrenMakingActivity.this,false);

				}

				// The receiver unregisters itself after one request, so each registration serves a
				// single refresh. If an earlier line throws, this is skipped and the receiver
				// stays registered.
				getActivity().unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This replaces the default handler for every thread in the process each time a fragment
		// is created, not just for this fragment.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity(), ChildrenMakingActivity.class));
		System.out.println("On create is calling=========");
	}



}
