/*
 * Shows one image: its path comes from the "preview" intent extra and is handed to ImageDownloader
 * together with the ImageView it fills. The header shows a fixed "Preview" title with its option
 * text hidden, and the back area finishes the activity.
 */
package com.galbelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.parsing.ImageDownloader;

public class CustomPreview extends Activity {
private ImageView previewImg;
private RelativeLayout back;
private TextView header_maintext,headeroptiontext;
private ImageDownloader downloader;
private String previewPath="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_image_preview);
		previewImg=(ImageView) findViewById(R.id.preview);
		downloader=new ImageDownloader();
		// Holds null when the intent has no "preview" extra, and that value is passed to download
		// as is.
		previewPath=getIntent().getStringExtra("preview");
		headeroptiontext=(TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			CustomPreview.this.finish();
				
			}
		});
		header_maintext=(TextView) findViewById(R.id.header_maintext);
		header_maintext.setText("Preview");
		downloader.download(this, previewPath, previewImg, true);
	}
}
