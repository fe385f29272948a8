package com.galbelio.setcontent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galbelio.DisplayBackupContent;
import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.wrapper.DataController;

import java.io.File;
import java.net.URLEncoder;

/**
 * One adapter serves three lists chosen by index: 2 uses audioWrapper, 6 uses documentWrapper, and
 * any other value uses videoWrapper. Every branch below follows this rule, so a position always
 * indexes the same list.
 */
public class BackupChildAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	DataController controller;
	int index = 0;
	Context mcntxt;
	int colorcounter = 0;
	String[] colorcounter_array = { "#91A46B", "#8BB6B5", "#CAA973",
			"#8DA6C8", "#D19B8D" };

	public BackupChildAdapter(Context context, int lastIndex) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mcntxt = context;
		controller = DataController.getInstance();
		index = lastIndex;

	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.backup_child_item, null);
			holder.imageview = (ImageView) convertview.findViewById(R.id.img);
			holder.mediarel = (RelativeLayout) convertview
					.findViewById(R.id.mediarel);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.number = (TextView) convertview.findViewById(R.id.number);
			holder.checkbox = (CheckBox) convertview
					.findViewById(R.id.img_chkbox);
			holder.picbackup_layout = (LinearLayout) convertview
					.findViewById(R.id.picbackup_layout);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// Ids are set to the row position so the checkbox handler can map a recycled view back to
		// its item through getId().
		holder.checkbox.setId(position);
		holder.imageview.setId(position);
		holder.picbackup_layout.setId(position);

		if (index == 2) {
			 
			
			 holder.imageview.setBackgroundColor(controller.audioWrapper.get(position).getColorstring());
			 
		}
		else if(index == 6){
			 holder.imageview.setBackgroundColor(controller.documentWrapper.get(position).getColorstring());
		}
		else {
			holder.imageview.setBackgroundColor(controller.videoWrapper.get(position).getColorstring());
		}
		// Tapping the row opens the file. Any exception on this path, including a missing viewer
		// or an unconfigured provider, ends in the "file type not supported" toast.
		holder.mediarel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (index == 2) {
						
					
						File mVideoFile = new File(controller.audioWrapper.get(position).getFilePath());
						
						Constant.openFile(mVideoFile, mcntxt);
						} else if (index == 6) {
							System.out.println("BackupchildAdaptor document single document click for play");	
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							File file = new File(controller.documentWrapper.get(position).getFilePath());
							String fileName = file.getName();

							URLEncoder.encode(fileName,"UTF-16").replace("+", "%20");

							String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
							String type = mime.getMimeTypeFromExtension(ext);

							if (type == null)
								type = "*/*";

							File myexternalFile = new File(controller.documentWrapper.get(position).getFilePath());
							Uri myUri;
							// From API 23 on, the file is shared through the FileProvider
							// authority "com.galbelio.fileprovider". getUriForFile throws if
							// that authority or path is not configured. Older versions pass a
							// plain file Uri.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								myUri = FileProvider.getUriForFile(mcntxt, "com.galbelio.fileprovider", myexternalFile);
							} else {
								myUri = Uri.fromFile(file);
							}
							Uri mUri = Uri.parse("www.google.com");
							Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
							// The grant flags let the receiving app use the content Uri without
							// holding storage permission itself.
							mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							// setDataAndType sets both data and type, so the intent carries myUri
							// with the resolved MIME type.
							mIntent.setDataAndType(myUri, type);
							mcntxt.startActivity(mIntent);
							
							

						} else {
						
				            File mVideoFile = new File(controller.videoWrapper.get(position).getFilePath());
							
							Constant.openFile(mVideoFile, mcntxt);
												}
			
					} catch (Exception error) {
						Toast.makeText(mcntxt, mcntxt.getResources().getString(R.string.filetype_notsupport), Toast.LENGTH_LONG).show();
					}

			}
		});

		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				int id = checkBox.getId();
				System.out.println("BackupChildAdaptor: id is ==" + id);
				// The same index rule as getView applies here. Each toggle moves all_select_factor
				// by exactly one in the matching direction.
				if (index == 2) {
					System.out.println("BackupchildAdaptor audio single audio click");
					if (controller.audioWrapper.get(id).checked) {
						checkBox.setChecked(false);
						controller.audioWrapper.get(id).checked = false;
						DisplayBackupContent.all_select_factor--;
					} else {
						checkBox.setChecked(true);
						controller.audioWrapper.get(id).checked = true;
						DisplayBackupContent.all_select_factor++;
					}
					// Sums File.length() over the checked items; a file that does not exist
					// reports 0 and adds nothing. For example, checked files of 1500 and 2500
					// bytes give count 2 and 4000 bytes passed to Constant.size.
					long filesizetemp = 0;
					int countval = 0;
					for (int i = 0; i < controller.audioWrapper.size(); i++) {
						if (controller.audioWrapper.get(i).checked) {
							countval++;
							File file = new File(controller.audioWrapper
									.get(i).getFilePath());
							filesizetemp += file.length();
						}
					}
					if(countval == controller.audioWrapper.size()){
						
							DisplayBackupContent.isListChecked = false;
							DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);

					}
					else{
						DisplayBackupContent.isListChecked = true;
						DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox);
							}
					// A count of 0 or 1 picks the singular string. Both tokens become %s, so
					// String.format fills the count into the first token in the text and the size
					// into the second. A translation must keep the count token ahead of the size
					// token.
					if (countval <= 1) {
						
						DisplayBackupContent.backUp
								.setText(String.format(mcntxt.getResources()
										.getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + countval, ""+ Constant.size(mcntxt, filesizetemp)));
					} else {
						
						DisplayBackupContent.backUp
								.setText(String.format(mcntxt.getResources()
										.getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + countval, ""+ Constant.size(mcntxt, filesizetemp))); 
					}
					System.out.println("BackupChildAdaptor: filesizeshow value is == "+ Constant.size(mcntxt, filesizetemp)+ " and file count is "+ countval);
					
				} else if (index == 6){
					System.out.println("BackupchildAdaptor document single document click");
					if (controller.documentWrapper.get(id).checked) {

						checkBox.setChecked(false);
						controller.documentWrapper.get(id).checked = false;
						DisplayBackupContent.all_select_factor--;
					} else {
						checkBox.setChecked(true);
						controller.documentWrapper.get(id).checked = true;
						DisplayBackupContent.all_select_factor++;
					}

					long filesizetemp = 0;
					int countval = 0;
					for (int i = 0; i < controller.documentWrapper.size(); i++) {
						if (controller.documentWrapper.get(i).checked) {
							countval++;
							
							File file = new File(controller.documentWrapper
									.get(i).getFilePath());
							filesizetemp += file.length();
						}
					}
					// The header box shows selected only when every document is checked; otherwise
					// isListChecked is set true.
					if(countval == controller.documentWrapper.size()){
						
							DisplayBackupContent.isListChecked = false;
							DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);

					}
					else{
						DisplayBackupContent.isListChecked = true;
						DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox);
							}
					if (countval <= 1) {
						
						DisplayBackupContent.backUp
								.setText(String.format(mcntxt.getResources()
										.getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + countval, ""+ Constant.size(mcntxt, filesizetemp)));
					} else {
						
						DisplayBackupContent.backUp
								.setText(String.format(mcntxt.getResources()
										.getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + countval, ""+ Constant.size(mcntxt, filesizetemp))); 
					}
				}
				else
				{
					System.out.println("BackupchildAdaptor video single video click");
					if (controller.videoWrapper.get(id).checked) {

						checkBox.setChecked(false);
						controller.videoWrapper.get(id).checked = false;
						DisplayBackupContent.all_select_factor--;
					} else {
						checkBox.setChecked(true);
						controller.videoWrapper.get(id).checked = true;
						DisplayBackupContent.all_select_factor++;
					}

					long filesizetemp = 0;
					int countval = 0;
					for (int i = 0; i < controller.videoWrapper.size(); i++) {
						if (controller.videoWrapper.get(i).checked) {
							countval++;
							
							File file = new File(controller.videoWrapper
									.get(i).getFilePath());
							filesizetemp += file.length();
						}
					}
					if(countval == controller.videoWrapper.size()){
						
							DisplayBackupContent.isListChecked = false;
							DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox_select);

					}
					else{
						DisplayBackupContent.isListChecked = true;
						DisplayBackupContent.topselect_all.setButtonDrawable(R.drawable.top_checkbox);
							}
					if (countval <= 1) {
						
						DisplayBackupContent.backUp
								.setText(String.format(mcntxt.getResources()
										.getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + countval, ""+ Constant.size(mcntxt, filesizetemp)));
					} else {
						
						DisplayBackupContent.backUp
								.setText(String.format(mcntxt.getResources()
										.getString(R.string.backup_now).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + countval, ""+ Constant.size(mcntxt, filesizetemp))); 
					}
				}
			}
		});
		if (holder.name != null) {
			if (index == 2) {
				holder.name.setText(controller.audioWrapper.get(position)
						.getFileName());
			}
			else if(index == 6){
				holder.name.setText(controller.documentWrapper.get(position)
						.getFileName());
			}
			else {
				holder.name.setText(controller.videoWrapper.get(position)
						.getFileName());
			}
		}
		if (holder.imageview != null) {
			if (index == 2) {
				holder.imageview.setImageResource(R.drawable.music);
			}
			else if(index == 6){
				holder.imageview.setImageResource(R.drawable.bydefault);
			}
			else {
				holder.imageview.setImageResource(R.drawable.video);
			}
		}
		if (index == 2) {
			System.out.println("BackupChildAdaptor: controller.audioWrapper.get(position).checked== "+controller.audioWrapper.get(position).checked);
			holder.checkbox.setChecked(controller.audioWrapper.get(position).checked);
		}
		else if(index == 6){
			holder.checkbox.setChecked(controller.documentWrapper.get(position).checked);
		}
		else {
			holder.checkbox.setChecked(controller.videoWrapper.get(position).checked);
		}
		holder.id = position;
		return convertview;

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// getCount must follow the same index rule as getView, or rows would index past the end of
		// the list that is shown.
		if (index == 2) {
			
			return controller.audioWrapper.size();
		}
		else if(index == 6){
			return controller.documentWrapper.size();
		}
		else {
			return controller.videoWrapper.size();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		CheckBox checkbox;
		TextView name;
		int id;
		RelativeLayout mediarel;
		ImageView imageview;
		TextView number;

		LinearLayout picbackup_layout;
	}
}
