/*
 * Shows a horizontal gallery of 46 bundled drawables and a full-size view of the selected one,
 * with buttons and menu items that save, share or pass the image to the system's set-as chooser,
 * plus store links and StartApp ads. Selection flows through onItemSelected, which keeps the
 * gallery away from its ends and records the chosen list index in presentSelectedWallpaper. Each
 * image action decodes that drawable into the shared bitmap field and starts a saveEditedImage
 * task, which writes a JPEG on a background thread and then, on the UI thread, shows the path and
 * fires the share or set-as intent. populateList must run before the adapter is built, because the
 * adapter and every image lookup read the static imagesUrl list.
 */
package id.dralatro.fototembuspandang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import id.dralatro.fototembuspandang.service.GridImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewHomeActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	/**
	 * Resource ids of the gallery images, in display order; static, so all instances share one
	 * list, and each onCreate replaces it through populateList.
	 */
	public static List<Integer> imagesUrl;
	
	public static final int ADDED_EXTRA = 6;
	
	//developerID from market
	String developerId = "sampledev";
	
	Gallery gallery;
	ImageView fullImage;
	Button btn_setAsWallpaper,btnOther,btnRate;

	/**
	 * Index into imagesUrl of the image shown full size; it stays 0 until the first selection and
	 * is read by the save, share and set-as actions.
	 */
	private int presentSelectedWallpaper=0;
	private Intent  nextActivity;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		
		   StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
	     StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", new SDKAdPreferences().setAge(17).setGender(SDKAdPreferences.Gender.MALE));

		setContentView(R.layout.newhome);
				
		// Must come before the adapter is created, since the adapter is given imagesUrl as its
		// data.
		populateList();		
		gallery = (Gallery) findViewById(R.id.gallary);
		adapter = new GridImageAdapter(this,imagesUrl);	
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		
		fullImage = (ImageView) findViewById(R.id.full_image1);
				
		btn_setAsWallpaper = (Button) findViewById(R.id.btn_setaswallpaper);
		btn_setAsWallpaper.setOnClickListener(this);
		
		btnOther = (Button) findViewById(R.id.btn_other);
		btnRate = (Button) findViewById(R.id.btn_rate);
		btnOther.setOnClickListener(this);
		btnRate.setOnClickListener(this);
	
		
	}
	
	public void populateList(){
		// A new list is made on each call rather than appended to, so repeated onCreate calls
		// still leave exactly 46 entries.
		imagesUrl = new ArrayList<Integer>();
	
		imagesUrl.add(R.drawable.image_1);
		imagesUrl.add(R.drawable.image_2);
		imagesUrl.add(R.drawable.image_3);
		imagesUrl.add(R.drawable.image_4);
		imagesUrl.add(R.drawable.image_5);
		imagesUrl.add(R.drawable.image_6);
		imagesUrl.add(R.drawable.image_7);
		imagesUrl.add(R.drawable.image_8);
		imagesUrl.add(R.drawable.image_9);
		imagesUrl.add(R.drawable.image_10);
		imagesUrl.add(R.drawable.image_11);
		imagesUrl.add(R.drawable.image_12);
		imagesUrl.add(R.drawable.image_13);
		imagesUrl.add(R.drawable.image_14);
		imagesUrl.add(R.drawable.image_15);
		imagesUrl.add(R.drawable.image_16);
		imagesUrl.add(R.drawable.image_17);
		imagesUrl.add(R.drawable.image_18);
		imagesUrl.add(R.drawable.image_19);
		imagesUrl.add(R.drawable.image_20);
		imagesUrl.add(R.drawable.image_21);
		imagesUrl.add(R.drawable.image_22);
		imagesUrl.add(R.drawable.image_23);
		imagesUrl.add(R.drawable.image_24);
		imagesUrl.add(R.drawable.image_25);
		imagesUrl.add(R.drawable.image_26);
		imagesUrl.add(R.drawable.image_27);
		imagesUrl.add(R.drawable.image_28);
		imagesUrl.add(R.drawable.image_29);
		imagesUrl.add(R.drawable.image_30);
		imagesUrl.add(R.drawable.image_31);
		imagesUrl.add(R.drawable.image_32);
		imagesUrl.add(R.drawable.image_33);
		imagesUrl.add(R.drawable.image_34);
		imagesUrl.add(R.drawable.image_35);
		imagesUrl.add(R.drawable.image_36);
		imagesUrl.add(R.drawable.image_37);
		imagesUrl.add(R.drawable.image_38);
		imagesUrl.add(R.drawable.image_39);
		imagesUrl.add(R.drawable.image_40);
		imagesUrl.add(R.drawable.image_41);
		imagesUrl.add(R.drawable.image_42);
		imagesUrl.add(R.drawable.image_43);
		imagesUrl.add(R.drawable.image_44);
		imagesUrl.add(R.drawable.image_45);
		imagesUrl.add(R.drawable.image_46);
}
	
	private GridImageAdapter adapter;		
	private Bitmap bitmap;

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {

		// jump back into the middle when the selection gets close to either end
		if (position<3) {
			// With 46 images, positions 0 to 2 jump to position 48, and the check below sends any
			// position above 49 back to position 4.
			gallery.setSelection(imagesUrl.size()+2,false);
		}
		if(position>imagesUrl.size()+3){
			gallery.setSelection(4, false);
		}
		// The list index is read from the tag on the selected view's image, not taken from
		// position, so gallery position and list index may differ; a missing tag parses as "null"
		// and throws NumberFormatException.
		ImageView imgView = (ImageView) gallery.getSelectedView().findViewById(R.id.gridview_image);
		position=Integer.parseInt(""+imgView.getTag());
		fullImage.setImageDrawable(getResources().getDrawable(imagesUrl.get(position)));
		presentSelectedWallpaper=position;	
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Resumes the ad object and reselects position 3, so the gallery does not stay without a
		// selection.
		startAppAd.onResume();
		
		gallery.setSelection(3, false);
	}

	@Override
public void onClick(View v) {
		 startAppAd.onPause();
		 
		 // Package name of this app, used below to build the rating links.
		 String packageName=getApplicationContext().getPackageName();
	    		startAppAd (nextActivity);

		switch (v.getId()) {
		case R.id.btn_setaswallpaper:
			// The bitmap field is set before the task starts because doInBackground reads it from
			// there; any later action that decodes another image replaces it.
			bitmap = BitmapFactory.decodeResource(getResources(),
					imagesUrl.get(presentSelectedWallpaper));
			new saveEditedImage(false, true).execute();
			break;

		default:
			break;
		}

			// When no ad is shown, this activity is started again; as the top one it is reused, not copied.
			if (startAppAd.showAd()) {
			startAppAd.loadAd();
		      }  
	    	else {
	    		Intent next = new Intent(this, NewHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(next);
	    	}  
			
				// Tries the market: scheme first; when no installed activity handles it,
				// ActivityNotFoundException leads to the same developer page on the web URL.
				if(v==btnOther){
				 	try {
	                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
	                            .parse("market://developer?id="+developerId)));
	                }
	                catch (android.content.ActivityNotFoundException anfe) {
	                    startActivity(new Intent(
	                            android.content.Intent.ACTION_VIEW,
	                            Uri.parse("http://play.google.com/store/apps/developer?id="+developerId)));
	                }
						
				}
				
				else if(v==btnRate){
				    try {
						startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName)));
					} 
					
					catch (android.content.ActivityNotFoundException anfe) {
						startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
						}
					}
				}

	private void startAppAd(Intent nextActivity) {
	}

	/**
	 * Builds a path in a folder named after app_name on external storage, creating the folder if
	 * needed, and returns null when it cannot be created. The timestamp has one-second resolution,
	 * so two saves within the same second get the same name and the later write replaces the
	 * earlier file. The file itself is not created here.
	 */
	public File getOutputMediaFile() {

		File mediaFile = null;
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), getResources()
						.getString(R.string.app_name));		
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("DP BBMr", "failed to create directory");
					return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		Log.i("DP BBM", "" + mediaFile.getPath());
		return mediaFile;
	}

	public void createSetAsIntent(String image) {
		// The saved path becomes a file: URI; ACTION_ATTACH_DATA lets the user pick an app that
		// takes the image, for example as wallpaper, and the type is also passed as a mimeType
		// extra.
		Uri uri = Uri.parse("file://" + image);
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("mimeType", "image/jpeg");
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Share and save both reuse the save task; its two flags only decide what happens after a
		// successful write.
		case R.id.btn_share:
			bitmap = BitmapFactory.decodeResource(getResources(),
					imagesUrl.get(presentSelectedWallpaper));
			new saveEditedImage(true, false).execute();
			break;

		case R.id.btn_save:
			bitmap = BitmapFactory.decodeResource(getResources(),
					imagesUrl.get(presentSelectedWallpaper));
			new saveEditedImage(false, false).execute();
			break;
		}
		return super.onOptionsItemSelected(item);
		}

	/**
	 * Writes the shared bitmap to a new file off the UI thread; isShare and _setWall choose the
	 * follow-up once the file exists, and the calls in this class set at most one of them.
	 */
	class saveEditedImage extends AsyncTask<Void, Void, String> {

		boolean isShare;
		boolean _setWall;

		public saveEditedImage(boolean share, boolean setWall) {
			this.isShare = share;
			this._setWall = setWall;
		}

		@Override
		protected String doInBackground(Void... params) {
			String SAVED_MEDIA_PATH = null;
			try {
				FileOutputStream out;
				// If getOutputMediaFile returns null, getPath throws NullPointerException, which
				// the catch below turns into a null result like any write error.
				SAVED_MEDIA_PATH = getOutputMediaFile().getPath();
				out = new FileOutputStream(new File(SAVED_MEDIA_PATH));
				// JPEG at quality 90 out of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				SAVED_MEDIA_PATH = null;
			}
			return SAVED_MEDIA_PATH;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null result means the save failed, so then no message and no follow-up intent
			// appear.
			if (null != result) {
				Toast.makeText(NewHomeActivity.this.getBaseContext(),
						"Wallpaper Saved @\n" + result, Toast.LENGTH_LONG)
						.show();

				if (this.isShare) {
					Uri imageUri = Uri.parse("file://" + result);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					share.putExtra(Intent.EXTRA_STREAM, imageUri);
					startActivity(Intent.createChooser(share, "Share"));
				}
				if (this._setWall) {					
					createSetAsIntent(result);
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Passes the back press to the ad object first, then shows an ad when one is ready and
		// loads the next.
		startAppAd.onBackPressed();
	
		if (startAppAd.showAd()) {
		startAppAd.loadAd();
		}
		   String packageName=getApplicationContext().getPackageName();
		   
		    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		            	//"Later" button clicked
		            	finish();
		                break;

		            case DialogInterface.BUTTON_NEGATIVE:
		            	//"Yes" button clicked: open the store page of this app
		            	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		            	Uri.parse("market://details?id="+packageName));

		            	// Any failure to open the store is only logged; the thank-you toast still
		            	// shows and the activity stays open.
		            	try {
		            	    startActivity(browserIntent);
		            	} catch(Exception e) {
		            	    Log.d("sample", "gplay not installed");
		            	}
		            	
		            	
		                Toast.makeText(NewHomeActivity.this, "Thank you very much", Toast.LENGTH_LONG).show();
		                
		                break;
		            }
		        }
		    };

		    // Back does not finish the activity by itself; only the Later button in this dialog
		    // does.
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Do You Wanna Rate Me Please").setNegativeButton("Yes", dialogClickListener)
		        .setPositiveButton("Later", dialogClickListener).show();
	}
	
	   /**
	    * Unlike showInterstitial, loads the next ad whether or not one was shown.
	    */
	   public void loadInterstitial() {
		    startAppAd.showAd(); // show the ad
		    startAppAd.loadAd(); // load the next ad
		    }

		    /**
		     * Shows an interstitial when one is ready, then the splash and slider ads twice;
		     * savedInstanceState here is the static field below, which is always null, not a saved
		     * state.
		     */
		    public void showInterstitial(View view) {
		        if (this.startAppAd.showAd()) { // show the ad
		        this.startAppAd.loadAd(); // load the next ad
		        }
		        else {
		        Log.d("sample", "Interstitial ad was not ready to be shown.");
		        }
		        StartAppAd 	.showSplash(this, savedInstanceState);
		        StartAppAd.showSlider(this);
				
				StartAppAd 	.showSplash(this, savedInstanceState);
				StartAppAd.showSlider(this);
		 }
		    
			private static final Bundle savedInstanceState = null;
}
