/*
 * Shows the details of one drug passed in through the launching intent, as a list of 18 rows. Row
 * 0 holds the drug picture and rows 1 to 17 each show one field of the drug next to its own icon.
 * The picture is read from a cache in the app's files folder. If it is not there, it is fetched
 * over HTTP on a worker thread, saved as a JPEG, then shown on the UI thread. Lifecycle hooks pass
 * service start and stop messages through the shared helper, and every way back out of the screen
 * ends in finish().
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.DrugsItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DrugsDetail extends CommonFunctionCallBackActivity {
	/**
	 * Built first in onCreate and used by every lifecycle method after it, so onResume, onPause,
	 * onStop and onDestroy depend on onCreate having run.
	 */
	private CommonFunction cf;
	private ListView base;  
	private MyCustomAdapter listBaseAdapter; 
	private ProgressDialog progressDialog;
	private CommonFunctionCallBackActivity parentFuction;
	/**
	 * Read once in onCreate and then used by the adapter for every row and for the cache file name
	 * of the picture.
	 */
	private DrugsItem drugsItem;
	/**
	 * Refers to the activity itself, so the inner adapter and the worker thread can reach
	 * getFilesDir() to build the cache path.
	 */
	final Context context = this;
	/**
	 * Dismisses the progress dialog and then leaves the screen through the same finish path as the
	 * return button.
	 */
	protected void cancel(boolean cancelled) {
		progressDialog.dismiss();
		returnSelectPage();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must exist before the startLog and checkService calls below and before any
		// lifecycle callback, since each of them uses cf.
		cf=new CommonFunction(getClass().getSimpleName(),this,false,
				CommandPool.HospitalRegisterDrugsDetailActivityID,CommandPool.HospitalID);
		// requestWindowFeature has to come before setContentView, or the no-title flag cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.commonview);
		RelativeLayout layout;
		layout=(RelativeLayout)findViewById(R.id.top);
		// Sets a spoken label on the header so screen readers announce the page title, which is
		// drawn as an image.
		layout.setContentDescription("藥品詳細資料");
		TextView tv=(TextView)findViewById(R.id.toptext1);
		tv.setText("藥品\n詳細資料");
		Bundle bundle=this.getIntent().getExtras();
    	// The launcher must put a Parcelable DrugsItem under this exact key. Without extras,
    	// bundle is null and this line throws.
    	drugsItem=bundle.getParcelable("new drugs list");
		ImageButton ib=(ImageButton)findViewById(R.id.ret);
		ib.setOnClickListener(returnToLastPage);	
		cf.startLog(CommandList.FlurryID);
		cf.checkService();
		this.parentFuction=this;
		this.base=(ListView)this.findViewById(R.id.base);
		// The array entries stay null and only set the row count to 18. getView builds every row
		// from drugsItem and the position, not from these strings.
		String data[]=new String[18];
		this.base.setAdapter(new MyCustomAdapter(this, R.layout.commonimageitem, data));
	}
	/**設定連結回前一頁事件*/
	private View.OnClickListener returnToLastPage=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};
	@Override
	protected void onResume() {
		// The service check runs on each return to the screen, not only at creation, because
		// onPause sends a stop message.
		cf.checkService();
		super.onResume();
	}
	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		Intent intent=new Intent();
		intent.setClass(this, MainMenu.class);
		startActivity(intent);
		// Setting this flag makes onStop send a second stop message before MainMenu takes over.
		if(cf!=null)
			cf.setGoToNextPage(true);
		finish();
	}
	private void returnSelectPage() {
		finish();
	}
	@Override
	protected void onPause() {
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}
	@Override
	protected void onStop() {
		// onPause has already sent a stop; this adds another only when the page is being left for
		// another screen.
		if(cf.isGoToNextPage())
			cf.sendMessageToService(CommandPool.stopService);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		cf.stopIntent();		
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both close the screen here. The key code is then replaced with KEYCODE_0
		// so the superclass does not run its own Back handling as well.
		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void callBackFunctionReturn() {
		super.callBackFunctionReturn();
		returnSelectPage();
	}
	/**從Server下載檔案*/
	public void downloadFile(String fileURL,ImageView iv,FrameLayout layout,String fileName){
    	URL myFileUrl = null;          
        try {
        	myFileUrl = new URL(fileURL);
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        }
        try {
        	HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
        	byte [] imagedata;
        	try {
        		// The connection is closed in the finally block below even when connect or the
        		// read throws. The IOException then reaches the outer catch, which only logs it.
        		conn.setDoInput(true);
        		conn.connect();
        		InputStream is = conn.getInputStream();
        		// Reads the whole response into memory first, so the decoder gets one complete
        		// byte array.
        		imagedata = getBytes(is);
        		is.close();
        	} finally {
        		conn.disconnect();
        	}
        	final Bitmap bmImg = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
        	// A body that is no image leaves no file behind.
        	if (bmImg == null)
        		return;
        	
      		 try
      		 {
      			 // The path matches the one getView checks, drugs/<imageName>.jpg, so the next
      			 // getView finds this file and skips the download. The drugs subfolder is not
      			 // created here and must already exist, otherwise the stream constructor throws
      			 // and the catch below skips both the write and the display.
      			 String write_path=context.getFilesDir()+"/drugs/"+fileName;
                 File file = new File(write_path);
                 FileOutputStream outStream = new FileOutputStream(file);
                 try {
                     // Re-encodes the decoded image as JPEG at quality 90, whatever format the
                     // server sent.
                     bmImg.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                     outStream.flush();
                 } finally {
                     outStream.close();
                 }
                 // Only reached after the write succeeds. The ImageView is updated on the UI
                 // thread because views cannot be changed from the download thread.
                 runOnUiThread(new Runnable() {
 					@Override
 					public void run() {
 						iv.setImageBitmap(bmImg);
 					}
 				});
    	     }
     	  	 catch (Exception e)
     	  	 {
     	  	             e.printStackTrace();
     	  	 }

        }catch (IOException e) {
        	e.printStackTrace();
        }
    }
    /**
     * Copies the stream in blocks of up to 1024 bytes until read returns -1. For example, a
     * 2500-byte body arrives as 1024, 1024 and 452, and ch limits each write to the bytes actually
     * read.
     */
    private byte[] getBytes(InputStream in) throws IOException { 
		    ByteArrayOutputStream bytestream = new ByteArrayOutputStream(); 
		    byte byteBuff[] = new byte[1024];
		    int ch; 
		    while ((ch = in.read(byteBuff, 0, byteBuff.length)) != -1) { 
		        bytestream.write(byteBuff, 0, ch); 
		        bytestream.flush();
		    } 
		    return bytestream.toByteArray(); 
    }
	/**
	 * Builds each row from the position alone. Position 0 becomes the picture row and positions 1
	 * to 17 become the data rows, using the adapter's 18 entries only as a count.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String>{          
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every call and convertView is not reused, so each row
			// always gets the layout that matches its position.
			LayoutInflater inflater = DrugsDetail.this.getLayoutInflater();
			View rowView=null;
			if(position==0){
				rowView= inflater.inflate(R.layout.drugs_detail_image_item, parent, false);
				final ImageView picture=(ImageView)rowView.findViewById(R.id.imageMemo);

				// The cache name is the item's image name plus ".jpg", the same string passed as
				// fileName to downloadFile below.
				String write_path=context.getFilesDir()+"/drugs/"+drugsItem.getImageName()+".jpg";
				File file=new File(write_path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
				// On a cache miss the row is returned at once with an empty image. The worker
				// thread fills it in later through downloadFile.
				if(!file.exists()){
					// not cached locally yet: fetch from the server in the background
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.d("drugs","DOWNLOAD FILE");
				        	downloadFile("http://push01.drugserver.example:11905/images/"+drugsItem.getImageName()+".jpg", picture, null,drugsItem.getImageName()+".jpg");	
						}
					}).start();	
				}
				else{
					picture.setImageBitmap(decodeFile(write_path));
				}
				return rowView;
			}
			else{
				rowView= inflater.inflate(R.layout.drugs_detail_data_item, parent, false);
				ImageView imageView=(ImageView)rowView.findViewById(R.id.title);
				// Builds the icon name from the position, so position 1 gives "drugs08" and
				// position 17 gives "drugs24". These match the mipmap icons set in the switch
				// below.
				String iconDrugsStr=String.format("drugs%02d", position+7); 
				// getIdentifier returns 0 when no drawable of that name exists, and the check
				// below then leaves the layout's default image in place.
				int resID = getResources().getIdentifier(iconDrugsStr, "drawable", getPackageName());
		        if (resID>0)
		        	imageView.setImageResource(resID);
		        
				// Each case sets the field value as text and as a spoken label, with the label
				// text in front of the value. The icon set here replaces any drawable found above.
				switch(position){
				case 1:
					TextView textView = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView1=(ImageView)rowView.findViewById(R.id.title);
					imageView1.setImageResource(R.mipmap.drugs08);
					textView.setText(drugsItem.getDA_EGNAME());
					textView.setContentDescription("商品英文名"+drugsItem.getDA_EGNAME());
					break;
				case 2:
					TextView textView1 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView2=(ImageView)rowView.findViewById(R.id.title);
					imageView2.setImageResource(R.mipmap.drugs09);
					textView1.setText(drugsItem.getDA_CNAME());
					textView1.setContentDescription("商品中文名"+drugsItem.getDA_CNAME());
					break;
				case 3:
					TextView textView2 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView3=(ImageView)rowView.findViewById(R.id.title);
					imageView3.setImageResource(R.mipmap.drugs10);
					textView2.setText(drugsItem.getDA_CHNAME());
					textView2.setContentDescription("成分名"+drugsItem.getDA_CHNAME());
					break;
				case 4:
					TextView textView3 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView4=(ImageView)rowView.findViewById(R.id.title);
					imageView4.setImageResource(R.mipmap.drugs11);
					textView3.setText(drugsItem.getUse_to());
					textView3.setContentDescription("適應症"+drugsItem.getUse_to());
					break;
				case 5:
					TextView textView4 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView5=(ImageView)rowView.findViewById(R.id.title);
					imageView5.setImageResource(R.mipmap.drugs12);
					textView4.setText(drugsItem.getMedType());
					textView4.setContentDescription("藥理分類"+drugsItem.getMedType());
					break;
				case 6:
					TextView textView5 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView6=(ImageView)rowView.findViewById(R.id.title);
					imageView6.setImageResource(R.mipmap.drugs13);
					textView5.setText(drugsItem.getSideEffect());
					textView5.setContentDescription("常見副作用"+drugsItem.getSideEffect());
					break;
				case 7:
					TextView textView6 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView7=(ImageView)rowView.findViewById(R.id.title);
					imageView7.setImageResource(R.mipmap.drugs14);
					textView6.setText(drugsItem.getContraindication());
					textView6.setContentDescription("禁忌"+drugsItem.getContraindication());
					break;
				case 8:
					TextView textView7 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView8=(ImageView)rowView.findViewById(R.id.title);
					imageView8.setImageResource(R.mipmap.drugs15);
					textView7.setText(drugsItem.getTimes());
					textView7.setContentDescription("常用劑量"+drugsItem.getTimes());
					break;
				case 9:
					TextView textView8 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView9=(ImageView)rowView.findViewById(R.id.title);
					imageView9.setImageResource(R.mipmap.drugs16);
					textView8.setText(drugsItem.getGrade());
					textView8.setContentDescription("懷孕分級"+drugsItem.getGrade());
					break;
				case 10:
					TextView textView9 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView10=(ImageView)rowView.findViewById(R.id.title);
					imageView10.setImageResource(R.mipmap.drugs17);
					textView9.setText(drugsItem.getAttitent());
					textView9.setContentDescription("注意事項"+drugsItem.getAttitent());
					break;
				case 11:
					TextView textView10 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView11=(ImageView)rowView.findViewById(R.id.title);
					imageView11.setImageResource(R.mipmap.drugs18);
					textView10.setText(drugsItem.getSharp_no());
					textView10.setContentDescription("形狀"+drugsItem.getSharp_no());
					break;
				case 12:
					TextView textView11 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView12=(ImageView)rowView.findViewById(R.id.title);
					imageView12.setImageResource(R.mipmap.drugs19);
					textView11.setText(drugsItem.getColor());
					textView11.setContentDescription("顏色"+drugsItem.getColor());
					break;
				case 13:
					TextView textView12 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView13=(ImageView)rowView.findViewById(R.id.title);
					imageView13.setImageResource(R.mipmap.drugs20);
					textView12.setText(drugsItem.getStatusType());
					textView12.setContentDescription("劑型"+drugsItem.getStatusType());
					break;
				case 14:
					TextView textView13 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView14=(ImageView)rowView.findViewById(R.id.title);
					imageView14.setImageResource(R.mipmap.drugs21);
					textView13.setText(drugsItem.getTag());
					textView13.setContentDescription("特徵字元"+drugsItem.getTag());
					break;
				case 15:
					TextView textView14 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView15=(ImageView)rowView.findViewById(R.id.title);
					imageView15.setImageResource(R.mipmap.drugs22);
					textView14.setText(drugsItem.getComponent_content());
					textView14.setContentDescription("含量"+drugsItem.getComponent_content());
					break;
				case 16:
					TextView textView15 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView16=(ImageView)rowView.findViewById(R.id.title);
					imageView16.setImageResource(R.mipmap.drugs23);
					textView15.setText(drugsItem.getFactorName());
					textView15.setContentDescription("廠牌"+drugsItem.getFactorName());
					break;
				case 17:
					TextView textView16 = (TextView) rowView.findViewById(R.id.drugsString);	    
					ImageView imageView17=(ImageView)rowView.findViewById(R.id.title);
					imageView17.setImageResource(R.mipmap.drugs24);
					textView16.setText(drugsItem.getCef_no());
					textView16.setContentDescription("證號"+drugsItem.getCef_no());
					break;
				}
			}
			return rowView;
        }
	}
    /**
     * Returns null for a null path. Otherwise it returns whatever BitmapFactory gives, which is
     * also null when the file cannot be decoded.
     */
    public Bitmap decodeFile(String path) {
        Bitmap b = null;
        BitmapFactory.Options options;

        options = new BitmapFactory.Options();
        options.inPurgeable = true; // 設定自動回收憶體
        try {
            // The field is looked up by reflection so the code also runs where the option does not
            // exist. There NoSuchFieldException is caught, logged, and decoding continues with
            // only inPurgeable set.
            Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
            inNativeAlloc.setBoolean(options, true); //設定底層與傳統記憶體同步
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if(path != null)  {
            b = BitmapFactory.decodeFile(path,options);
            return b;
        }
      return b;
    }
}
