/*
 * Screen for activating a storage plan by order number: onCreate fills the header, plan name and
 * space usage from Session, and onClick handles three targets: back closes the screen, the button
 * checks the typed order number before a server request, and refresh is limited to one request per
 * second. dispatchTouchEvent wraps normal touch dispatch so that a touch ending outside a focused
 * EditText hides the soft keyboard.
 */
package com.galbelio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.constants.Constant;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

public class ActivatePlanClass extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private TextView header_maintext,headeroptiontext;
	private EditText activatenumber_edittext;
	private Button activateplan_btn;
	private Session session;
	private String ordernumber;
	private int density;
	/**
	 * Static, so after each onCreate they point at the views of the most recently created instance
	 * of this screen.
	 */
	public static TextView spaceUsedTxt,acc_type_txt;
	private ImageView refreshplan;
	DataController datacntrl; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density=metrics.densityDpi;
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(ActivatePlanClass.this, ActivatePlanClass.class));
		if(density==DisplayMetrics.DENSITY_LOW)
		{
			getWindow().setFlags(0x00000400,0x00000400);
		}
		setContentView(R.layout.activate_plan_page);
		session=new Session(this);
		datacntrl=DataController.getInstance();
		back=(RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		
		header_maintext=(TextView) findViewById(R.id.header_maintext);
		header_maintext.setText(getResources().getString(R.string.IDS_ACTIVATE_PLAN));
		headeroptiontext=(TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		activatenumber_edittext=(EditText) findViewById(R.id.activatenumber_edittext);
		activateplan_btn=(Button) findViewById(R.id.activateplan_btn);
		activateplan_btn.setOnClickListener(this);
		refreshplan=(ImageView) findViewById(R.id.refreshbutton_activateplan);
		refreshplan.setOnClickListener(this);
		acc_type_txt=(TextView) findViewById(R.id.acc_type_txt_activateplan_activate);
		acc_type_txt.setText(session.getPlanName());
		spaceUsedTxt=(TextView) findViewById(R.id.backupused_txt_activate);
		// When the used-space text is non-empty the label reads used, a slash, then total;
		// otherwise only the total is shown.
		if(Constant.size(this, Double.parseDouble(session.getUsedSpace())).length()>0)
		spaceUsedTxt.setText(Constant.size(this, Double.parseDouble(session.getUsedSpace()))+" / "+Constant.size(this, Double.parseDouble(session.getCurrentSpace())).trim());
		else
		spaceUsedTxt.setText(Constant.size(this, Double.parseDouble(session.getCurrentSpace())).trim());
	}
	/**
	 * Time of the last accepted refresh click in elapsed-realtime milliseconds; it starts at 0, so
	 * the first click passes.
	 */
	private long mLastClickTime;
	public void onClick(View v) {
		if(v==back)
		{
			finish();
		}
		if(v==activateplan_btn)
		{
			ordernumber="";
			// The trimmed text is stored in ordernumber and tested in one step; empty or
			// whitespace-only input gets the blank-order toast.
			if(!TextUtils.isEmpty(ordernumber=activatenumber_edittext.getText().toString().trim()))
			{
				try{
					// Only a positive number is sent: "123" goes to the server, while "0" or "-5"
					// gets the incorrect-order toast. Non-digits or a value beyond the long range
					// throw NumberFormatException, which is caught below with the same toast.
					if(Long.parseLong(ordernumber) > 0) {					
					// Activate the plan for the entered order number
					ComServerUrlConnection.commServerCommunication(this,9,"","",session.getUserId(),"",0,0,0,1,"",null,null,true,ordernumber);
					}
					else
						Constant.displayToast(this, String.format(getResources().getString(R.string.IDS_INCORRECT_ORDERID)));
				}
				catch(NumberFormatException nf)
				{
					nf.printStackTrace();
					Constant.displayToast(this, String.format(getResources().getString(R.string.IDS_INCORRECT_ORDERID)));
				}
			}
			else{
				Constant.displayToast(this, String.format(getResources().getString(R.string.IDS_BLANK_ORDERID)));
			
			}
		}
		if(v==refreshplan){
			 // Ignored clicks leave mLastClickTime unchanged, so the window is measured from the
			 // last accepted click: after one accepted at 5000 ms, a click at 5600 ms is dropped
			 // and one at 6000 ms goes through.
			 if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				 		System.out.println("only one click in one sec on refresh");
			          return;
			     }
				mLastClickTime = SystemClock.elapsedRealtime();
				datacntrl.Isactivate_call=true;
			ComServerUrlConnection.commServerCommunication(this,5,"","",session.getUserId(),"",0,0,0,1,"",null,null,true);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch because the touch itself may move focus; the keyboard
		// check runs only when an EditText held focus beforehand.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			if (w == null) {
				return ret;
			}
		int scrcoords[] = new int[2];
		w.getLocationOnScreen(scrcoords);
		// Converts the raw screen point into the space of w's left/top bounds. For w at screen x
		// 100 with left 20, a raw x of 50 gives 50 + 20 - 100 = -30, which is left of 20 and so
		// outside.
		float x = event.getRawX() + w.getLeft() - scrcoords[0];
		float y = event.getRawY() + w.getTop() - scrcoords[1];
		
		// Hide the keyboard when a touch ends outside the focused field
		if (event.getAction() == MotionEvent.ACTION_UP 
			&& (x < w.getLeft() || x >= w.getRight() 
			|| y < w.getTop() || y > w.getBottom()) ) { 
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
		}
		return ret;
		}
		
}
