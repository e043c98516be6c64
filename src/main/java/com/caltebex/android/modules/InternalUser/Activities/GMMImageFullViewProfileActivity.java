/*
 * Shows one profile image full screen, from a local copy or after downloading it. onCreate reads
 * the file name, with ".jpg" appended, and the user id. On API 23 and above it first asks for
 * write-storage permission; loadImage runs right away if granted, or from
 * onRequestPermissionsResult, and the screen closes if denied. loadImage shows a non-empty file at
 * amg's local path. Otherwise ImageDownloadTask fetches amn.a(context, 5) + userId + "/" + name
 * into that same path, adds it to MediaStore and then displays it.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.instabug.apm.amc;
import com.instabug.apm.amg;
import com.instabug.apm.amh;
import com.instabug.apm.amn;
import com.instabug.apm.networkinterception.URLConnectionHandler;
import com.instabug.apm.uj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GMMImageFullViewProfileActivity extends BaseActivity {
	
	Context context;
	private ImageView imageView;
	private String imageFileName;
	private int userId;
	private ProgressBar progressBar;
	/**
	 * Must match the case checked in onRequestPermissionsResult.
	 */
	private final int permissionRequestCode = 102;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_full_size_activity);
		
		context = this;
		initViews();

		// Must run before loadImage, which builds both paths from imageFileName and userId.
		readIntentExtras();

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Below API 23 the permission is granted at install, so the image loads at once.
		if (currentapiVersion>= android.os.Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		    }
            else {
                loadImage();
            }
        } else {
            loadImage();
        }

	}

	private void loadImage()
	{
        //First step is to look for the image locally.
        String path = amg.a(context).b(imageFileName);
        // A zero-length file, such as one left by a failed download, counts as missing and is
        // fetched again.
        boolean exist = fileExists(path) && new File(path).length() > 0;
        if(exist)
        {
            //The file exists in the user's device. Display it.
            displayImage(path);
        }
        else
        {
            //image does not exist locally. download it from server.
            String imagePath = getImagePath();
            if(imagePath != null)
            {
                new GMMImageFullViewProfileActivity.ImageDownloadTask().execute(imagePath, imageFileName);
            } else {
                String invalidMS = getApplicationContext().getResources().getString(R.string.invalid_file);
                Toast.makeText(getApplicationContext(), invalidMS, Toast.LENGTH_LONG).show();
            }
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	private String getImagePath()
	{
		// Example: userId 12 and name "abc.jpg" give the amn.a(context, 5) prefix followed by
		// "12/abc.jpg".
		String path = amn.a(getApplicationContext(), 5)+userId+"/"+imageFileName;

		return path;
	}

	
	private boolean fileExists(String path)
	{
		File f = new File(path);
		if(f.exists()) 
			return true;
		else
			return false;
	}

	private void displayImage(String path){
		File f = new File(path);
		// The check passes only when the file exists and is not empty.
		if(f.exists() && f.length() > 0){
			Bitmap image = BitmapFactory.decodeFile(path);
			imageView.setImageBitmap(image);
		}
		else {
			String m = getApplicationContext().getResources().getString(R.string.sd_card_not_found);
			Toast.makeText(getApplicationContext(), m, Toast.LENGTH_LONG).show();
		}
	}
	
	private void initViews() 
	{
		imageView = (ImageView) findViewById(R.id.iv_image_touch);
		imageView.setVisibility(View.VISIBLE);
		
		progressBar = findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
	}
	
	private void readIntentExtras()
	{
		Intent n = getIntent();
		// A missing extra yields "null.jpg" through string concatenation; a missing userId
		// defaults to 0.
		imageFileName = n.getStringExtra("image_file_name")+".jpg";
		userId = n.getIntExtra("userId", 0);
	}

	/**
	 * Takes the URL and file name and returns true only when the downloaded file exists with a
	 * length above zero.
	 */
	private class ImageDownloadTask extends AsyncTask<String, String, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			File f = downloadFile(params[0], params[1]);
			if(f != null && f.length() > 0){
				return true;
			}
			
			return false;
			
		}
		
		protected void onPostExecute(Boolean result) {
			progressBar.setVisibility(View.GONE);
			// On failure uj shows the message, and its click handler closes the screen.
			if(!result){
				String m = getResources().getString(R.string.download_image_not_available);
				uj helper = uj.a(context);
				helper.c(
						getResources().getString(R.string.download_image_not_available),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});

			}
			if(result){
				// Reads the same path downloadFile wrote to.
				String path = amg.a(context).b(imageFileName);
				displayImage(path);
			}
			super.onPostExecute(result);
		}
		
		private File downloadFile(String imagePath, String localfileName)
		{
			URL url = null;
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			int totalSize ;
			File localImage = null;
			FileOutputStream fileOutput = null;
			boolean downloaded = false;
	
			try {

				amh.a("gmm", "downloadUrl : "+imagePath);
				url = new URL(imagePath);
				String path = amg.a(context).b(imageFileName);
				localImage = new File(path);

				// Any old copy is deleted first, so the new bytes never mix with a stale file.
				if (localImage.exists()) {
					localImage.delete();
				}
				connection = (HttpURLConnection) URLConnectionHandler.openConnection(url);
				connection.setRequestMethod("GET");
				connection.connect();
	
				// On a non-200 response, inputStream stays null. The read below then throws,
				// unless assertions are enabled, and the exception is caught. The incomplete file is
				// then deleted.
				if(connection.getResponseCode() == 200)
				{
					inputStream = connection.getInputStream();
				}
	
				fileOutput = new FileOutputStream(localImage);
	
				totalSize = connection.getContentLength();
	
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				assert inputStream != null;
				// Writes only the bytes returned by each read and stops when read returns -1 at
				// the end of the stream.
				while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
					fileOutput.write(buffer, 0, bufferLength);
				}
				fileOutput.close();
				// downloaded is set only after the stream is closed, so an exception from
				// saveToMediaStore leaves the finished file in place.
				downloaded = true;

				if(localImage.length() > 0){
					saveToMediaStore(localImage, imageFileName);
				}
				amh.a("test", "Image Saved in sdcard..");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (!downloaded && localImage != null) {
					localImage.delete();
				}
			}
			finally
			{
				try {
					// The output stream may already be closed; closing it a second time has no
					// effect.
					if (fileOutput != null) fileOutput.close();
				} catch (Exception e) { e.printStackTrace(); }
				try {
					if (inputStream != null) inputStream.close();
				} catch (Exception e) { e.printStackTrace(); }
				if (connection != null) connection.disconnect();
			}
			// On failure this may be a deleted file, whose length is 0, so doInBackground reports
			// false.
			return localImage;
		}
	}

	private void saveToMediaStore(File image, String fileName) {
		ContentValues image_detail = new ContentValues();
		image_detail.put(MediaStore.Images.Media.TITLE,fileName);
		image_detail.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
		image_detail.put(MediaStore.Images.Media.DESCRIPTION,fileName);
		image_detail.put(MediaStore.Images.Media.DATE_ADDED,amc.b());
		image_detail.put(MediaStore.Images.Media.MIME_TYPE,"image/png");
		image_detail.put(MediaStore.Images.Media.ORIENTATION,0);
		File parent = image.getParentFile();
		String bucket = parent.toString().toLowerCase();
		String name = parent.getName().toLowerCase();
		// The bucket id is the hash of the lowercased parent path, and its display name is the
		// parent folder's name: "/x/Pics/a.jpg" gives "/x/pics".hashCode() and "pics".
		image_detail.put(MediaStore.Images.ImageColumns.BUCKET_ID,bucket.hashCode());
		image_detail.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,name);
		image_detail.put(MediaStore.Images.Media.SIZE,image.length());
		image_detail.put("_data",image.getAbsolutePath());
		getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image_detail);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode:{
				// An empty grantResults, as when the request is cancelled, counts as denied and
				// closes the screen.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadImage();
				} else {

					finish();
				}
				return;
			}
		}
	}
}
