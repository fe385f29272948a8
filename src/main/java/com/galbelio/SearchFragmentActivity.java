/*
 * Collects the search criteria for a file search and passes them to the server request call.
 * onCreate builds the device list from the data controller's machine arrays and fills two
 * spinners. It also seeds the to date with today and the from date with thirty days earlier. The
 * date dialogs, opened by id through showDialog, write into the two Calendar fields, and the
 * spinner handlers store the machine id and numeric type; onClick reads all of these. On search,
 * the range is checked and both ends are formatted as GMT text wrapped in a /Date(...)/ marker.
 * The request goes out only when the network is reported up and a name was typed.
 */
package com.galbelio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galbelio.constants.Constant;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.UserMachineList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Search screen: picks a device, a file type, a date range and a file name, then sends the search
 * request. The "to" date lives in cal and the "from" date in from_cal.
 */
public class SearchFragmentActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Provides the machine id used to pick the first device and the user id sent with each search.
	 */
	private Session session;

	private TextView headeroptiontext,header_maintext;
	private Button fromdatepicker, todatepicker;
	private RelativeLayout back;
	/**
	 * Holds the to date; the to-date dialog sets it to 23:59 of the chosen day.
	 */
	private Calendar cal;
	/**
	 * Set only in onCreate, these seed the to-date dialog and are not updated when a date is
	 * picked.
	 */
	private int day, month, year;
	
	private Button SearchButton;
	private EditText searchfile_edittext;

	private String[] devicename,filetype;
	private Spinner selectdevice, select_filetype;
	
	/**
	 * Numeric type sent with the request, parsed from smttype_array at the index chosen in the
	 * file type spinner.
	 */
	int smart_type;
	/**
	 * machineid keeps the selected umi as stored, while the data controller receives it with ".0"
	 * removed.
	 */
	private String machineid, smttype_array[];

	private DataController datacontlr;

	/**
	 * Backs the device spinner: index 0 gets the machineList entry whose umi matches the session
	 * machine id, and indices from 1 take machineList1 in order.
	 */
	private UserMachineList userMachine[];

	/**
	 * The from date. It starts at now and is moved back 30 days in onCreate.
	 */
	final Calendar from_cal = Calendar.getInstance();
	/**
	 * Seed values for the from-date dialog, refreshed from from_cal each time that dialog is
	 * built.
	 */
	private int fromyear, frommonth, fromday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the process-wide default handler for uncaught exceptions, passing it this
		// activity and its class.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(
				SearchFragmentActivity.this, SearchFragmentActivity.class));
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);

		header_maintext = (TextView) findViewById(R.id.header_maintext);
		header_maintext.setText(getResources().getString(
				R.string.IDS_RDO_SEARCHFORFILE));

		headeroptiontext = (TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		// When lowStorage reports true, everything below is skipped, so only the header is set up
		// and no button or spinner gets a listener.
		if(!Constant.lowStorage(SearchFragmentActivity.this, true)) {

		datacontlr = DataController.getInstance();
		
		session = new Session(SearchFragmentActivity.this);

		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		
		SearchButton = (Button) findViewById(R.id.searchfilebutton);
		SearchButton.setOnClickListener(this);

		searchfile_edittext = (EditText) findViewById(R.id.searchfile_edittext);

		/**
		 * Get the date picker from date
		 */
		fromdatepicker = (Button) findViewById(R.id.datepicker_from);
		todatepicker = (Button) findViewById(R.id.datepicker_to);
		fromdatepicker.setOnClickListener(this);
		todatepicker.setOnClickListener(this);
		/** get the current date */
		cal = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1 when the button labels are built.
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		/** Display date on to date button **/
		todatepicker.setText(day + " - " + (month + 1) + " - " + year);

		// Calendar.add rolls back across month ends, e.g. the 10th of a month following a 31-day
		// month becomes the 11th of that earlier month. The time of day stays the current time
		// until the from dialog resets hour and minute.
		from_cal.add(Calendar.DAY_OF_MONTH, -30);
		fromyear = from_cal.get(Calendar.YEAR);
		frommonth = from_cal.get(Calendar.MONTH);
		fromday = from_cal.get(Calendar.DAY_OF_MONTH);

		/** display 30 days old date on from date button **/
		fromdatepicker.setText(fromday + " - " + (frommonth + 1) + " - " + fromyear);

		/** show the machine name */
		try {
			// Sized by the primary list length; slot 0 receives the matching machine and later
			// slots the shared ones.
			userMachine = new UserMachineList[datacontlr.machineList.length];
			for (int i = 0; i < datacontlr.machineList.length; i++) {
				// Removing ".0" lets a session id such as "12.0" match a umi of "12".
				if (session.getMachineId().replace(".0", "")
						.equals(datacontlr.machineList[i].umi))
					userMachine[0] = datacontlr.machineList[i];
			}

			/**
			 * First it set the primary machines in machinelist and then add
			 * shared machines in array
			 **/

			if (datacontlr.machineList1 != null) {
				for (int i = 0; i < datacontlr.machineList1.length; i++)
					userMachine[i + 1] = datacontlr.machineList1[i];
			}

			// Entries are the umn names in userMachine order, so a spinner position indexes
			// userMachine directly.
			if (!(userMachine.length == 0)) {
				devicename = new String[userMachine.length];
				System.out.println("SearchFragmentActivity: lenght is == "
						+ userMachine.length);
				for (int i = 0; i < userMachine.length; i++)
					devicename[i] = userMachine[i].umn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// filetype supplies the labels and smttype_array the parallel numeric codes, so position i
		// maps to smttype_array[i].
		filetype = getResources().getStringArray(R.array.select_device);
		smttype_array = getResources().getStringArray(R.array.select_smtype);
		
		/** spinner initlization */

		selectdevice = (Spinner) findViewById(R.id.selectdevice_searchspinner);
		select_filetype = (Spinner) findViewById(R.id.selectfiletype_searchspinner);

		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SearchFragmentActivity.this,
					android.R.layout.simple_spinner_item, devicename);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectdevice.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayAdapter adapter1 = new ArrayAdapter<String>(
				SearchFragmentActivity.this,
				android.R.layout.simple_spinner_item, filetype);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		select_filetype.setAdapter(adapter1);

		/**
		 * link the selectdevice spinner with onitemselected
		 */
		selectdevice.setOnItemSelectedListener(this);
		select_filetype.setOnItemSelectedListener(this);

		// Makes the first device and the first file type the starting choices.
		selectdevice.setSelection(0);
		select_filetype.setSelection(0);
		}
	}

	/**
	 * Called through showDialog, which onClick uses with 0 for the to date and 1 for the from
	 * date.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// Id 0 opens the to-date picker, seeded from today's date. Any other id opens the
		// from-date picker, seeded from from_cal.
		if (id == 0) {
			return new DatePickerDialog(this, todatePickerListener, year,
					month, day);
		} else {

			// The seed fields are refreshed from from_cal so the picker opens on the current from
			// date.
			fromyear = from_cal.get(Calendar.YEAR);
			frommonth = from_cal.get(Calendar.MONTH);
			fromday = from_cal.get(Calendar.DAY_OF_MONTH);

			// Zeroing hour and minute here puts from_cal at the start of its day even if the
			// dialog is then cancelled.
			from_cal.set(Calendar.HOUR_OF_DAY, 0);
			from_cal.set(Calendar.MINUTE, 0);
			return new DatePickerDialog(this, fromdatepickerListner, fromyear,
					frommonth, fromday);
		}

	}

	/**
	 * It is used to select the date to date
	 */

	private DatePickerDialog.OnDateSetListener todatePickerListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the chosen day in cal at 23:59 and relabels the to button.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			cal.set(Calendar.YEAR, selectedYear);
			cal.set(Calendar.MONTH, selectedMonth);
			cal.set(Calendar.DAY_OF_MONTH, selectedDay);

			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);

			todatepicker.setText(selectedDay + " - " + (selectedMonth + 1)
					+ " - " + selectedYear);
		}
	};

	/**
	 * It is used to select the date from date
	 */

	DatePickerDialog.OnDateSetListener fromdatepickerListner = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// Stores the chosen day in from_cal at 00:00; the printed text is the Date's toString.
			from_cal.set(Calendar.YEAR, selectedYear);
			from_cal.set(Calendar.MONTH, selectedMonth);
			from_cal.set(Calendar.DAY_OF_MONTH, selectedDay);

			from_cal.set(Calendar.HOUR_OF_DAY, 0);
			from_cal.set(Calendar.MINUTE, 0);

			String fromdate = from_cal.getTime() + "";
			System.out.println(fromdate);
			fromdatepicker.setText(selectedDay + " - " + (selectedMonth + 1)
					+ " - " + selectedYear);

		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 * HANDLE BACK KEY PRESS
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Routes clicks by comparing the clicked view with the stored fields.
	 */
	@Override
	public void onClick(View v) {

		if (v == back) {
			System.out.println("SearchFragmentActivity: backbutton press ");
			finish();

		} else if (v == todatepicker) {
			showDialog(0);
		} else if (v == fromdatepicker) {
			showDialog(1);

		} else if (v == SearchButton) {
			
			// Log checks run on every search press; any exception they throw is printed and the
			// search goes on.
			try {
				System.out.println("On serch button we chk for log condition");
				/**We chk any log is at server side **/					
				 Constant.IsLogPresent(SearchFragmentActivity.this);
				 Constant.LogObserver(SearchFragmentActivity.this);
				 
			} catch (Exception e) {
				System.out.println("no log condtion found and come in catch");
				e.printStackTrace();
			}
			
			// The comparison is strict, so equal instants are rejected. A single day still passes
			// after both dialogs are used, since from sits at 00:00 and to at 23:59.
			if (from_cal.getTimeInMillis() < cal.getTimeInMillis()) {
				if (Connectivity.isInternetOn(SearchFragmentActivity.this)) {
					
					// Trimmed text, so input of only spaces counts as empty below.
					String driveName = searchfile_edittext.getText().toString().trim();

					/** the to date is sent one day ahead, without moving the selected date **/
					Calendar end_cal = (Calendar) cal.clone();
					// Cloning keeps cal unchanged: day D at 23:59 goes out as day D+1 at 23:59,
					// while the button still shows day D.
					end_cal.add(Calendar.DAY_OF_MONTH, 1);
					Date date = end_cal.getTime();

					// Formatted in GMT on a 12-hour clock with an AM/PM marker, using Locale.US so
					// the text does not depend on the device language. The result of
					// Constant.retunlongdate goes inside /Date(...)/.
					DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					df.setTimeZone(TimeZone.getTimeZone("GMT"));
					String todatelong = "/Date(" + Constant.retunlongdate(df.format(date)) + ")/";

					Date date1 = from_cal.getTime();

					DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					df1.setTimeZone(TimeZone.getTimeZone("GMT"));
					String fromdatelong = "/Date(" + Constant.retunlongdate(df1.format(date1)) + ")/";
					
				if(driveName.length() > 0) {
					
					System.out.println("SearchFragmentActivity: search now button press and detail is ==  getUserId()== "
							+ session.getUserId() + "  machineid== "
							+ machineid  +"  filename== "+driveName 
							+ "todate == "+ todatelong
							+ "  fromdate"+ fromdatelong
							+" samrt type == "+smart_type);


					// Sends the user id, the selected machine id, the file name, both wrapped
					// dates, the selected type and the fixed values 11, true, 0 and 50.
					ComServerUrlConnection.commServerCommunication(
							SearchFragmentActivity.this, 11, "", "", session.getUserId(), machineid, driveName, true, 0, todatelong, fromdatelong, 50,smart_type);

				}else {
					Toast.makeText(SearchFragmentActivity.this, getResources().getString(R.string.enterfile_tosearch), Toast.LENGTH_SHORT).show();
				}
					
				} else {
					Constant.displayToast(SearchFragmentActivity.this, getResources()
							.getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
				}
			} else {
				Constant.displayToast(SearchFragmentActivity.this,
						getResources().getString(R.string.valid_daterange));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Hides the keyboard when a touch ends outside an EditText that held focus before the event
	 * was dispatched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		View view = getCurrentFocus();
		// Focus is read before dispatch so that only a touch that began while an EditText held
		// focus is checked.
		boolean ret = super.dispatchTouchEvent(event);

		if (view instanceof EditText) {
			View w = getCurrentFocus();
			if (w == null) {
				return ret;
			}
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Raw minus the view's screen origin gives a point inside the view, and adding left
			// and top moves it into the frame of the bounds compared next. Example: a view at
			// screen x 100 with left 20, touched at raw x 150, gives x 70.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);

			}
		}

		return ret;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Because positions line up with userMachine, one index yields both umi and umn; any
		// failure is printed and the earlier selection stays.
		if (parent == selectdevice) {
			
			try {
				machineid = userMachine[position].umi;
				Constant.searchMachineName = userMachine[position].umn;
				datacontlr.searchMachineId = machineid.replace(".0", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (parent == select_filetype) {
			
			// Example: choosing the third file type parses smttype_array[2].
			smart_type = Integer.parseInt(smttype_array[position]);
			System.out.println("SearchFragmentActivity: smart_type==  "+smart_type);
		}
	}

	/**
	 * Left empty, so the earlier machineid and smart_type stay in force.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
