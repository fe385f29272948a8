/*
 * Shows the signed-in user's devices: the current machine at the top, other machines in the list,
 * and a bar of used versus total backup space read from the session. onCreateView resets the
 * shared DataController navigation state, binds the views into mostly static fields and fills them
 * from controller.machineList and machineList1, or asks the server for them with request type 5
 * when none are loaded. onResume repaints the ad and the upgrade or storage banner from the
 * session. Tapping a device either opens a ChildrenMakingActivity fragment from cached data or
 * fetches that machine's root with request type 3.
 */
package com.galbelio;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.setcontent.SetDeviceList;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DisplayDevicesList extends ListFragment
{
	/**
	 * Process-wide singleton whose lists and counters are shared with the other screens that
	 * browse a machine's folders.
	 */
	private DataController				controller;
	private RelativeLayout				add_inner_layout;
	private Session						session;
	/**
	 * Static, so once the banner's close button sets it false it stays false for every later
	 * instance and resume in the same process, and the banner stays hidden.
	 */
	public static boolean				Isaddclose		= true;
	private ImageView						cross, close_add;
	/**
	 * These views are static so code outside this fragment can reach them. They point at the views
	 * of the most recently created view.
	 */
	public static LinearLayout			current_decive_layout;
	private TextView						myfilesexpiretext, txt_download;
	public static ImageView				currentdeviceimage;
	public static TextView				lastbackupdate, currentdevicename, currentdevicestatictext, otherdevicetextview;
	public static RelativeLayout		advert_layout;
	public static RelativeLayout		upgrade_storagefull_layout, blankdevicescreen;
	private LinearLayout					upgradeaccount_button;
	public static TextView				usedspacetext, progressbar_statrsize, progressbar_middlesize, progressbar_endsize, upgradeaccount_text,
			upgradeaccount_link;
	public static ProgressBar			progressbar_space;
	private double						available_space_percent;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler each time a fragment instance is created, so
		// the last instance's activity is the one the handler receives.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity(), DisplayDevices.class));
		controller = DataController.getInstance();
		session = new Session(getActivity());
	}

	/**
	 * Builds the fragment for a machine's root folder. The hash_key "0" and lvl 1 match the root
	 * entries (did 0, udi 0, lvl 1, "/") the click handlers push just before calling this.
	 */
	Fragment createNewChildForDir()
	{
		Bundle args = getArguments();
		if (args == null)
		{
			args = new Bundle();
		} else
		{
			// Create copy, so existing fragments remain intact.
			args = new Bundle(args);
		}
		args.putString("machineId", controller.currentMachineId);
		args.putString("hash_key", "0");
		args.putInt("lvl", 1);
		args.putString("isretrived", "yes");
		Fragment fr = new ChildrenMakingActivity();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Ads are hidden for plan type 2 with an expire flag of 0. Otherwise they show only while
		// the session's ad flag is set and the package named in the call is not installed.
		// onCreateView applies the same rule.
		if(session.getPlanType() == 2 && session.get_Isexpaireversion() == 0){
			advert_layout.setVisibility(View.GONE);
		} else {
		if(session.getAdd() && !Global.appInstalledOrNot(getActivity(), "com.systweak.androidantimalware")){
			advert_layout.setVisibility(View.VISIBLE);
		} else {
			advert_layout.setVisibility(View.GONE);
		}
		}
		// The space bar and banners are refreshed only when Constant.lowStorage(..., true) returns
		// false.
		if(!Constant.lowStorage(getActivity(), true))
		{
			try
			{
				double usedPercent = 0.0;
				if (!session.getUsedSpace().equals(""))
				{
					System.out.println("BackUpList: session.getUsedSpace())).length() "+session.getUsedSpace());
						// Constant.size can return an empty string, and then the text falls back
						// to a literal "0 MB" for the used part.
						if(Constant.size(getActivity(), (Double.parseDouble(session.getUsedSpace()))).length()>0)
						{
						usedspacetext.setText(getResources().getString(R.string.IDS_USED_FREE_SPACE) + ":"
								+ Constant.size(getActivity(), (Double.parseDouble(session.getUsedSpace())))
								+ " / "
								+ Constant.size(getActivity(), (Double.parseDouble(session.getCurrentSpace()))));
						}
						else
						{
							usedspacetext.setText(getResources().getString(R.string.IDS_USED_FREE_SPACE) + ":0 MB / "
									+ Constant.size(getActivity(), (Double.parseDouble(session.getCurrentSpace()))));
						}
					// The used-to-total ratio drives the bar on a 0 to 100 scale. For example, 512
					// of 2048 gives 0.25 and progress 25.
					double progressspace = (Double.parseDouble(session.getUsedSpace()) / Double.parseDouble(session
							.getCurrentSpace()));
					int intprogress = (int) (progressspace * 100);
					// A tiny but nonzero usage still shows as 1. For example, 10 of 2048 is
					// 0.0049, which truncates to 0 and is lifted to 1.
					if (progressspace != 0 && intprogress == 0)
					{
						progressbar_space.setProgress(1);
					}
					else
					{
						progressbar_space.setProgress(intprogress);
					}
				}
				// An expire flag of 1 or 2 shows the yellow expiry banner instead of the storage
				// check. IDS_NAGTRIALEXPIRE_HEADING is used for plan type 1, and
				// IDS_NAGSUBEXPIREHEADING otherwise.
				if (session.get_Isexpaireversion() == 2 || session.get_Isexpaireversion() == 1)
				{
					upgrade_storagefull_layout.setVisibility(View.VISIBLE);
					upgrade_storagefull_layout.setBackgroundColor(Color.parseColor("#FFFBD8"));
					upgradeaccount_text.setTextColor(Color.parseColor("#000000"));
					upgradeaccount_link.setTextColor(Color.parseColor("#000000"));
					if(session.getPlanType() == 1)
					{
						upgradeaccount_text.setText(getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING));
					}
					else
					{
						upgradeaccount_text.setText(getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING));
					}
				}
				else
				{
					if (!session.getUsedSpace().equals(""))
					{
						if (Constant.size(getActivity(), (Double.parseDouble(session.getUsedSpace()))).length()>0)
						{
							usedPercent = ((Double.parseDouble(session.getUsedSpace()) / Double.parseDouble(session
									.getCurrentSpace())) * 100);
						}
						// Over 95 percent (for example, 1960 of 2048 is about 95.7) marks memory
						// as low. onCreateView reads that controller flag to decide whether to
						// show the grey banner.
						if (usedPercent > 95)
						{
							controller.Ismemorylow = true;
							upgrade_storagefull_layout.setVisibility(View.VISIBLE);
							upgrade_storagefull_layout.setBackgroundColor(Color.parseColor("#838383"));
							upgradeaccount_text.setTextColor(Color.parseColor("#ffffff"));
							upgradeaccount_link.setTextColor(Color.parseColor("#ffffff"));
							// Below API 11 the existing progress drawable is tinted red. Newer
							// versions swap in the full-space drawable instead.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
							{
								progressbar_space.getProgressDrawable().setColorFilter(Color.parseColor("#FC2943"), PorterDuff.Mode.SRC_IN);
							}
							else
							{
								progressbar_space.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarfullspace_custom));
							}
						}
						else
						{
							controller.Ismemorylow = false;
							upgrade_storagefull_layout.setVisibility(View.GONE);
						}
					}
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// A banner closed by the user stays hidden even if the checks above made it visible.
			if (!Isaddclose)
			{
				upgrade_storagefull_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// With no container the fragment has no place in a layout, so no view is built.
		if (container == null)
		{
			return null;
		}
		try
		{
			Constant.displaySOP("On create of display devices list========");
			// Resets the folder-navigation state to "no machine open". Each device tap later
			// increments counter from -1 and pushes the root entries again.
			controller.pathCounter = -1;
			controller.filePath.clear();
			controller.counter = -1;
			controller.did.clear();
			controller.udi.clear();
			controller.lvl.clear();
			controller.current_refresh_folder_dno_string.clear();
			final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.deviceslisting_show, container, false);
			current_decive_layout = (LinearLayout) view.findViewById(R.id.current_decive_layout);
			currentdevicename = (TextView) view.findViewById(R.id.currentdevicename);
			otherdevicetextview = (TextView) view.findViewById(R.id.otherdevicestatictext);
			currentdevicestatictext = (TextView) view.findViewById(R.id.currentdevicestatictext);
			blankdevicescreen = (RelativeLayout) view.findViewById(R.id.blankdevicescreen);
			currentdeviceimage = (ImageView) view.findViewById(R.id.currentdeviceimage);
			final ListView list = (ListView) view.findViewById(android.R.id.list);
			upgrade_storagefull_layout = (RelativeLayout) view.findViewById(R.id.upgrade_storagefull_layout);
			upgradeaccount_button = (LinearLayout) view.findViewById(R.id.upgradeaccount_button);
			advert_layout = (RelativeLayout) view.findViewById(R.id.advert_layout);
			add_inner_layout = (RelativeLayout) view.findViewById(R.id.add_inner_layout);
			txt_download = (TextView) view.findViewById(R.id.txt_download);
			cross=(ImageView)view.findViewById(R.id.cross);
			// Tapping the inner ad area calls DisplayDevices.askForReview with the host activity.
			add_inner_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					DisplayDevices.askForReview(getActivity());
				}
			});
			if(session.getPlanType() == 2 && session.get_Isexpaireversion() == 0){
				advert_layout.setVisibility(View.GONE);
			} else {
			if(session.getAdd() && !Global.appInstalledOrNot(getActivity(), "com.systweak.androidantimalware")){
				advert_layout.setVisibility(View.VISIBLE);
			} else {
				advert_layout.setVisibility(View.GONE);
			}
			}
			// Dismissing the ad clears the session flag, so both the ad rule here and the one in
			// onResume keep it hidden afterwards.
			cross.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					advert_layout.setVisibility(View.GONE);
					session.setAdd(false);
				}
			});
			upgradeaccount_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent upgradeIntent = new Intent(getActivity(), WebViewas.class);
					upgradeIntent.putExtra("url", controller.upgradeUrl);
					startActivity(upgradeIntent);
				}
			});
			close_add = (ImageView) view.findViewById(R.id.close_add);
			// Closing the banner only flips the static flag. onResume and later onCreateView calls
			// honour that flag.
			close_add.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					upgrade_storagefull_layout.setVisibility(View.GONE);
					Isaddclose = false;
				}
			});
			myfilesexpiretext = (TextView) view.findViewById(R.id.myfilesexpiretext);
			upgradeaccount_text = (TextView) view.findViewById(R.id.upgradeaccount_text);
			upgradeaccount_link = (TextView) view.findViewById(R.id.upgradeaccount_link);
			// The resource text carries the placeholder "IDS_DU_APP_NAME {0}". That placeholder is
			// rewritten to %s so String.format can insert app_name.
			upgradeaccount_text.setText(String.format(
					getResources().getString(R.string.IDS_NAGALMOSTFULLHEADING).replace("IDS_DU_APP_NAME {0}", "%s"),
					getResources().getString(R.string.app_name)));
			usedspacetext = (TextView) view.findViewById(R.id.usedspacetext);
			progressbar_space = (ProgressBar) view.findViewById(R.id.progressbar_space);
			progressbar_statrsize = (TextView) view.findViewById(R.id.progressbar_statrsize);
			progressbar_middlesize = (TextView) view.findViewById(R.id.progressbar_middlesize);
			progressbar_endsize = (TextView) view.findViewById(R.id.progressbar_endsize);
			double usedPercent = 0.0;
			// usedPercent stays 0 unless a used-space value exists and Constant.size gives
			// non-empty text for it, so the banner and red bar below need both conditions.
			if (!session.getUsedSpace().equals("")
					&& Constant.size(getActivity(), (Double.parseDouble(session.getUsedSpace()))).length()>0)
			{
				usedPercent = (Double.parseDouble(session.getUsedSpace()) / Double.parseDouble(session
						.getCurrentSpace())) * 100;
			}
			System.out.println("Isaddclose == " + Isaddclose);
			if (session.get_Isexpaireversion() == 2 || session.get_Isexpaireversion() == 1)
			{
				if (Isaddclose)
				{
					upgrade_storagefull_layout.setBackgroundColor(Color.parseColor("#FFFBD8"));
					upgradeaccount_text.setTextColor(Color.parseColor("#000000"));
					myfilesexpiretext.setTextColor(Color.parseColor("#000000"));
					close_add.setBackgroundResource(R.drawable.cancel);
					if(session.getPlanType() == 1)
					{
						upgradeaccount_text.setText(getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING));
					}
					else
					{
						upgradeaccount_text.setText(getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING));
					}
				}
				else
				{
					upgrade_storagefull_layout.setVisibility(View.GONE);
				}
			}
			else
			{
				// The grey storage banner depends on the controller flag, which onResume last
				// computed, not on usedPercent. usedPercent only switches the heading to
				// IDS_NAGBKPFULLHEADING when it is above 95.
				if (controller.Ismemorylow && Isaddclose)
				{
					if (usedPercent == 100 || usedPercent > 95)
					{
						upgradeaccount_text.setText(String.format(
								getResources().getString(R.string.IDS_NAGBKPFULLHEADING).replace("IDS_DU_APP_NAME {0}", "%s"),
								getResources().getString(R.string.app_name)));
					}
					upgrade_storagefull_layout.setVisibility(View.VISIBLE);
					upgrade_storagefull_layout.setBackgroundColor(Color.parseColor("#838383"));
					upgradeaccount_text.setTextColor(Color.parseColor("#ffffff"));
					myfilesexpiretext.setTextColor(Color.parseColor("#ffffff"));
					close_add.setBackgroundResource(R.drawable.close);
				}
				else
				{
					upgrade_storagefull_layout.setVisibility(View.GONE);
				}
			}
			// The red bar is applied from this view's own usedPercent, whether or not the banner
			// is shown or closed.
			if (usedPercent == 100 || usedPercent > 95)
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					progressbar_space.getProgressDrawable().setColorFilter(Color.parseColor("#FC2943"), PorterDuff.Mode.SRC_IN);
				}
				else
				{
					progressbar_space.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarfullspace_custom));
				}
			}
			System.out.println("session.getUsedSpace())==" + session.getUsedSpace());
			DisplayDevices.title.setText(getResources().getString(R.string.select_device_tittle));
			if (!session.getUsedSpace().equals(""))
			{
				// The scale labels are 0, half and full of the total. For example, a total of 2048
				// gives a middle label of Constant.size(1024).
				progressbar_statrsize.setText(String.format(getResources().getString(R.string.mb), "0"));
				progressbar_middlesize.setText(Constant
						.size(getActivity(), (Double.parseDouble(session.getCurrentSpace()) / 2)));
				progressbar_endsize.setText(Constant
						.size(getActivity(), (Double.parseDouble(session.getCurrentSpace()))));
				System.out.println("session.getUsedSpace())).length() "+session.getUsedSpace());
				if(Constant.size(getActivity(), (Double.parseDouble(session.getUsedSpace()))).length()>0)
				{
					usedspacetext.setText(getResources().getString(R.string.IDS_USED_FREE_SPACE) + ":"
						+ Constant.size(getActivity(), (Double.parseDouble(session.getUsedSpace()))) + " / "
						+ Constant.size(getActivity(), (Double.parseDouble(session.getCurrentSpace()))));
				}
				else
				{
					usedspacetext.setText(getResources().getString(R.string.IDS_USED_FREE_SPACE) + ":0 MB / "
							+ Constant.size(getActivity(), (Double.parseDouble(session.getCurrentSpace()))));
				}
				double progressspace = (Double.parseDouble(session.getUsedSpace()) / Double.parseDouble(session
						.getCurrentSpace()));
				int intprogress = (int) (progressspace * 100);
				System.out.println("Progress is=========" + intprogress);
				if (progressspace != 0 && intprogress == 0)
				{
					progressbar_space.setProgress(1);
				}
				else
				{
					progressbar_space.setProgress(intprogress);
				}
				System.out.println("Get value from progress==========" + progressbar_space.getProgress());
			}
			ImageView refreshbutton = (ImageView) view.findViewById(R.id.refreshbutton);
			
			// mLastClickTime belongs to this listener instance, so taps less than 1000 ms after
			// the last accepted one are ignored. IsBackuplistcall is set before that check, so it
			// is set even on ignored taps.
			refreshbutton.setOnClickListener(new View.OnClickListener()
			{
					long mLastClickTime = 0;
					@Override
					public void onClick(View v)
					{
						controller.IsBackuplistcall = true;
						if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
				        {
							System.out.println("only one click in one sec on refresh");
				           return;
				        }
				        mLastClickTime = SystemClock.elapsedRealtime();
					Constant.displaySOP("Click on refresh button========");
					if (Connectivity.isInternetOn(getActivity()))
					{
						// Emptying the machine cache means later device taps miss it and fetch
						// from the server again, not from stale data.
						controller.caching_machine.clear();
						// Request type 5 for the user's machines, passing the list and this
						// fragment along with it.
						ComServerUrlConnection.commServerCommunication(getActivity(), 5, "", "",
							session.getUserId(), "", 0, 0, 0, 0, "", list, DisplayDevicesList.this, false);
					}
					else
					{
						Constant.displayToast(getActivity(),
								getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
					}
					}
			});
			// Opens the current machine identified by Global.currentUserUMN and
			// Global.currentuserUMI. The second of these is set by the lookup loop further down.
			current_decive_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (controller.machineList != null)
					{
						try
						{
							Constant.displaySOP("Select machine is==========" + Global.currentUserUMN);
							controller.machieName = Global.currentUserUMN;
							controller.currentMachineId = Global.currentuserUMI;
							controller.counter++;
							controller.tempStringForotherdevice = null;
							controller.tempStringForotherdevice = controller.machieName + "/";
							System.out.println("Did is=========" + controller.did);
							// With cached data for the machine, the root entries are pushed and
							// the child fragment replaces this one through the parent
							// BaseContainerFragment. Without cached data, the machine is fetched
							// with request type 3.
							if (controller.caching_machine.get(controller.currentMachineId) != null)
							{
								controller.did.add(0);
								controller.udi.add(0);
								controller.lvl.add(1);
								controller.current_refresh_folder_dno_string.add("/");
								if (controller.caching_machine.get(controller.currentMachineId) != null)
								{
									BaseContainerFragment parentFragment = (BaseContainerFragment) getParentFragment();
									Fragment newFragment = createNewChildForDir();
									parentFragment.replaceFragment(newFragment, true, true);
								}
							}
							else
							{
								if (Connectivity.isInternetOn(getActivity()))
								{
									ComServerUrlConnection.commServerCommunication(getActivity(), 3, "",
										"", session.getUserId(), Global.currentuserUMI, 0, 1, 0, 0, "",
										list, DisplayDevicesList.this, false);
								}
								else
								{
									Constant.displayToast(getActivity(),
											getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			lastbackupdate = (TextView) view.findViewById(R.id.lastbackupdate);
			if (controller.machineList != null)
			{
				if (controller.machineList.length > 0)
				{
					for (int i = 0; i < controller.machineList.length; i++)
					{
						// The session's machine id has every ".0" removed before matching umi. For
						// example, "42.0" becomes "42".
						if (session.getMachineId().replace(".0", "").equals(controller.machineList[i].umi))
						{
							String dAte = "";
							if (controller.machineList[i].ldt != null)
							{
								// ldt wraps the epoch millis; strip the six leading and two trailing characters
								String dt = controller.machineList[i].ldt.substring(6, controller.machineList[i].ldt.length() - 2);
								System.out.println(" here is new machineList[i].ldt new ===" + dt);
								long dateMillis = Long.parseLong(dt);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);
								// The formatter keeps the device time zone, so the epoch millis are
								// shown as local time; the calendar's zone does not change the text.
								GregorianCalendar cl = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
								cl.setTimeInMillis(dateMillis);
								dAte = sdf.format(cl.getTime());
								// Keeps only "yyyy-MM-dd HH:mm:ss" by cutting at the comma before
								// the milliseconds.
								dAte = dAte.substring(0, dAte.indexOf(","));
							}
							currentdevicename.setText(controller.machineList[i].umn);
							if (TextUtils.isEmpty(dAte))
							{
								lastbackupdate.setText(getResources().getString(R.string.no_data));
							}
							else
							{
								lastbackupdate.setText(getResources().getString(R.string.IDS_LASTBACKUPTEXT) + dAte);
							}
							Resources res = getResources();
							// The umt value must name a drawable in this package. getIdentifier
							// returns 0 otherwise, and getDrawable then throws, which the outer
							// catch handles.
							int	resID = res.getIdentifier(controller.machineList[i].umt, "drawable", getActivity()
									.getPackageName());
							Drawable drawable = res.getDrawable(resID);
							currentdeviceimage.setImageDrawable(drawable);
						}
					}
					// The same match, with both sides trimmed, records the current machine id that
					// the current-device click handler uses.
					for (int i = 0; i < controller.machineList.length; i++)
					{
						if (session.getMachineId().replace(".0", "").trim().equals(controller.machineList[i].umi.trim()))
						{
							Global.currentuserUMI = controller.machineList[i].umi.trim();
						}
					}
					if (controller.machineList1 != null)
					{
						list.setAdapter(new SetDeviceList(getActivity(), controller.machineList1));
					}
					// The "other devices" heading shows only when machineList1 has entries.
					if (controller.machineList1.length == 0)
					{
						otherdevicetextview.setVisibility(View.GONE);
					}
					else
					{
						otherdevicetextview.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				// With no machine list yet, the list is requested from the server. When offline,
				// the current-device area and heading are hidden and the no-internet text is shown
				// in their place.
				if (Connectivity.isInternetOn(getActivity()))
				{
					ComServerUrlConnection.commServerCommunication(getActivity(), 5, "", "",
						session.getUserId(), "", 0, 0, 0, 0, "", list, DisplayDevicesList.this, false);
				}
				else
				{
					current_decive_layout.setVisibility(View.GONE);
					otherdevicetextview.setVisibility(View.GONE);
					currentdevicestatictext.setText(getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
					currentdevicestatictext.setTextColor(Color.BLACK);
					Constant.displayToast(getActivity(),
							getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
				}
			}
			return view;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("DisplayDevicesList", "onCreateView Exception = : " + e.getMessage());
			return getView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The item listener is attached only if machineList1 already has entries when the activity
		// is created.
		if (controller.machineList1 != null)
		{
			if (controller.machineList1.length > 0)
			{
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
					{
						System.out.println("Select machine is==========" + controller.machineList1[position].umn);
						if (Connectivity.isInternetOn(getActivity()))
						{
							if (Connectivity.isInternetOn(getActivity()))
							{
								Constant.displaySOP("Click on machine========");
								controller.machieName = controller.machineList1[position].umn;
								controller.currentMachineId = controller.machineList1[position].umi;
								controller.tempStringForotherdevice = null;
								controller.tempStringForotherdevice = controller.machieName + "/";
								// A tap on another machine clears the navigation lists before
								// pushing the root entries. A tap on the current device appends to
								// them without clearing.
								controller.lvl.clear();
								controller.did.clear();
								controller.udi.clear();
								controller.current_refresh_folder_dno_string.clear();
								controller.counter++;
								try
								{
									if (controller.caching_machine.get(controller.currentMachineId) != null)
									{
										controller.did.add(0);
										controller.udi.add(0);
										controller.lvl.add(1);
										controller.current_refresh_folder_dno_string.add("/");
										// The cached machine must hold the root key "0" before the
										// child fragment opens. A cached machine without that key
										// leaves the screen unchanged.
										if (controller.caching_machine.get(controller.currentMachineId).containsKey("0"))
										{
											BaseContainerFragment parentFragment = (BaseContainerFragment) getParentFragment();
											Fragment newFragment = createNewChildForDir();
											parentFragment.replaceFragment(newFragment, true, true);
										}
									}
									else
									{
									// On a cache miss, request type 3 fetches the tapped machine's
									// root by its umi, with this fragment's list passed along.
									ComServerUrlConnection.commServerCommunication(getActivity(), 3, "", "",
											session.getUserId(), controller.machineList1[position].umi, 0, 1, 0, 0, "",
											getListView(), DisplayDevicesList.this, false);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								Constant.displayToast(getActivity(),
										getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
							}
						}
						else
						{
							Constant.displayToast(getActivity(),
									getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
						}
					}
				});
			}
		}
	}
}
