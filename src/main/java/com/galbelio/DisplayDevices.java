/*
 * Hosts three tabs as TabContainer fragments tagged "tab0" to "tab2" and keeps currentTab in the
 * saved state, with the backup tab as the default. Switching tabs detaches the other containers
 * instead of removing them, so each keeps its own child back stack. Back presses and the refresh
 * button go to the current container first. The header views are kept in static fields so the tab
 * pages can change them. onCreate also fills DataController's page URLs from Constant.
 */
package com.galbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galbelio.constants.Constant;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.wrapper.DataController;

/**
 * Main screen after sign-in: header (title, select-all, refresh, options) over the devices, backup
 * and favourites tab containers; search and settings open their own screens.
 */
public class DisplayDevices extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static, so they point to the views of the most recently created instance of this screen.
	 */
	public static TextView title;
	public static CheckBox topchk_all;
	public static Button topchk_all_grid;
	private ImageView header_refresh;
	private int currentTab = 1;
	private DataController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app's fragments find their views through the activity, as with the old fragment state manager.
		FragmentManager.enableNewStateManager(false);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, DisplayDevices.class));
		setContentView(R.layout.display_devices);
		System.out.println("DisplayDevices: onCreate");
		controller = DataController.getInstance();
		// The account site (host of the policy pages) holds the control panel and the upgrade.
		String accountSite = Uri.parse(Constant.eula).buildUpon().path("/").build().toString();
		controller.controlPanelUrl = accountSite;
		controller.upgradeUrl = accountSite;
		controller.AboutcompanyUrl = Constant.mobilecompanyurl;
		controller.reportIssueUrl = Constant.mobilecompanyurl;

		title = (TextView) findViewById(R.id.title);
		topchk_all = (CheckBox) findViewById(R.id.topchk_all);
		topchk_all_grid = (Button) findViewById(R.id.topchk_all_grid);
		header_refresh = (ImageView) findViewById(R.id.header_refresh);
		header_refresh.setOnClickListener(this);
		findViewById(R.id.header_option).setOnClickListener(this);
		findViewById(R.id.tab_devices).setOnClickListener(this);
		findViewById(R.id.tab_backup).setOnClickListener(this);
		findViewById(R.id.tab_favourite).setOnClickListener(this);
		findViewById(R.id.tab_search).setOnClickListener(this);
		findViewById(R.id.tab_settings).setOnClickListener(this);
		if (savedInstanceState != null)
			currentTab = savedInstanceState.getInt("tab", 1);
		showTab(currentTab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", currentTab);
	}

	/**
	 * Detaches the other containers first, so only one tab's views (and one R.id.child_activity)
	 * are in the window when the chosen one is attached.
	 */
	private void showTab(int tab) {
		System.out.println("DisplayDevices: show tab " + tab);
		currentTab = tab;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Covers all three tab tags. Containers never created are simply not found.
		for (int i = 0; i < 3; i++) {
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i != tab && f != null)
				ft.detach(f);
		}
		Fragment f = fm.findFragmentByTag("tab" + tab);
		// The first visit creates a container with its tab number as an argument. Later visits
		// reattach the one that exists, with its pages intact.
		if (f == null) {
			Bundle args = new Bundle();
			args.putInt("tab", tab);
			f = new TabContainer();
			f.setArguments(args);
			ft.add(R.id.tab_content, f, "tab" + tab);
		} else {
			ft.attach(f);
		}
		// Hidden before the commit: a backup content page shown by the attach turns them on again.
		topchk_all.setVisibility(View.GONE);
		topchk_all_grid.setVisibility(View.GONE);
		// The refresh button shows only on the devices tab. The select-all controls stay hidden
		// until a page turns them on.
		header_refresh.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		if (tab == 2)
			title.setText(getString(R.string.tab_favourites));
		// Runs synchronously so currentContainer finds the fragment right away. Allowing state
		// loss avoids an exception when a tab is switched after the state was saved.
		ft.commitNowAllowingStateLoss();
	}

	/**
	 * Returns null until the first showTab has committed.
	 */
	private BaseContainerFragment currentContainer() {
		return (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("tab" + currentTab);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_devices) {
			showTab(0);
		} else if (id == R.id.tab_backup) {
			showTab(1);
		} else if (id == R.id.tab_favourite) {
			showTab(2);
		} else if (id == R.id.tab_search) {
			startActivity(new Intent(this, SearchFragmentActivity.class));
		} else if (id == R.id.tab_settings) {
			// Request code 2. onActivityResult closes this screen when the result code is 2.
			startActivityForResult(new Intent(this, SettingPageMain.class), 2);
		} else if (id == R.id.header_refresh) {
			// Only a folder listing (ChildrenMakingActivity) listens for "refresh".
			BaseContainerFragment container = currentContainer();
			// A refresh is sent only when the container has a page pushed over its root list.
			if (container != null && container.getChildFragmentManager().getBackStackEntryCount() > 0) {
				System.out.println("DisplayDevices: send refresh");
				sendBroadcast(new Intent("refresh"));
			}
		} else if (id == R.id.header_option) {
			String[] items = { getString(R.string.feedback), getString(R.string.help) };
			new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 opens Feedback and item 1 opens HelpSetting, matching the order of
					// items.
					startActivity(new Intent(DisplayDevices.this, which == 0 ? Feedback.class : HelpSetting.class));
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("DisplayDevices: result " + requestCode + " " + resultCode);
		// A result code of 2 from any started activity closes this screen.
		if (resultCode == 2)
			finish();
	}

	@Override
	public void onBackPressed() {
		BaseContainerFragment container = currentContainer();
		// popFragment returning false means nothing was left to pop, so the default back leaves
		// the screen.
		if (container == null || !container.popFragment())
			super.onBackPressed();
	}

	/**
	 * Opens the app's store page; the web page when no store app is installed.
	 */
	public static void askForReview(Activity activity) {
		// Tries the store app's scheme first. The catch falls back to the web store page in a
		// browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		}
	}

	/**
	 * Tab container: a container_framelayout whose first child is the devices list (tab 0), the
	 * backup list (1) or the favourites (2).
	 */
	public static class TabContainer extends BaseContainerFragment {

		public TabContainer() {}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.tab_container, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Adds the root page only when the frame is empty, so a restored or reattached
			// container keeps its current child.
			if (getChildFragmentManager().findFragmentById(R.id.container_framelayout) == null) {
				int tab = getArguments().getInt("tab");
				replaceFragment(tab == 0 ? new DisplayDevicesList() : tab == 1 ? new BackUpList() : new Favourite(), false, false);
			}
		}
	}
}
