/*
 * Shows the password-recovery screen with an email field and a reset button, going fullscreen on
 * low-density displays. The header's sign-in text and the back area both close the screen.
 */
package com.galbelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.util.MyExceptionHandler;

public class PasswordRecovryClass extends Activity implements View.OnClickListener {

	private Button resetpassword;
	private EditText emailaddress_edittext;
	private int density;
	private RelativeLayout back_layout;

	private TextView header_maintext,headeroptiontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(PasswordRecovryClass.this, PasswordRecovryClass.class));
		 
         // Stores the density and tests it in one expression. Only DENSITY_LOW screens get the
         // fullscreen flag, set before the layout is inflated.
         if((density=getResources().getDisplayMetrics().densityDpi)==DisplayMetrics.DENSITY_LOW){
         	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
         }

		setContentView(R.layout.recovrypassword);

		emailaddress_edittext = (EditText) findViewById(R.id.emailtext_forgot);
		resetpassword = (Button) findViewById(R.id.resetpassword);
      
	
		header_maintext=(TextView)this.findViewById(R.id.header_maintext);
		header_maintext.setText(this.getResources().getString(R.string.IDS_FORGOT_PASSWORD));
		headeroptiontext=(TextView)this.findViewById(R.id.headeroptiontext);
		headeroptiontext.setText(this.getResources().getString(R.string.IDS_SIGNIN));
		 
		 // Both the header's sign-in text and the back area just finish, returning to the screen
		 // below.
		 headeroptiontext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			      
				finish();
				
			}
		});
		 back_layout=(RelativeLayout)this.findViewById(R.id.back_layout);
		 back_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 
					finish();
					
				}
			});

	}

	@Override
	public void onClick(View v) {

	}
}
