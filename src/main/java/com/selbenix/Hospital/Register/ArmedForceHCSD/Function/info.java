/*
 * Shows the app's about screen, with the installed version name and a button that opens a web page
 * in the browser. A CommonFunction helper is created in onCreate and used by each lifecycle method
 * after it: it sends stopService on pause and checks the service again on resume. The return
 * button, Back and Home all go to the main menu.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

public class info extends CommonFunctionCallBackActivity {

private CommonFunction cf;	

private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
	@Override
	public void onClick(final View v) {
		returnSelectPage();
	}
};

private final View.OnClickListener gototFacebook = new View.OnClickListener() {
	@Override
	public void onClick(final View v) {
		// Starts an ACTION_VIEW intent, so the system's browser or another matching app opens the
		// page.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage"));
		startActivity(browserIntent);
	}
};

  @Override
  protected void onStart()
    {
    	super.onStart();
    	// Logging starts each time the screen becomes visible; cf already exists by then because
    	// onCreate runs first.
    	cf.startLog(CommandList.FlurryID);
    }
    
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Here the super call comes first. stopService is sent only when a next-page move has been
		// marked.
		if(cf.isGoToNextPage())
		{
			cf.sendMessageToService(CommandPool.stopService);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		cf.checkService();
	}
	
	@Override
	protected void onPause() {
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{

		super.onDestroy();
		// Stops the helper after the base class has finished its own teardown.
		cf.stopIntent();
	}

	// Press Two key to return Page
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) 
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME: 
			{
				returnSelectPage();
				// Swapped to KEYCODE_0 so the base class does not also handle the press as back or
				// home.
				keyCode = KeyEvent.KEYCODE_0;
				break;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	 private void returnSelectPage()
	 {
	    Intent it = new Intent();
		it.setClass(this, MainMenu.class);
		startActivity(it);
		finish();
	 }
	 
	 public void onCreate(final Bundle savedInstanceState)
	 {
		 // The window feature has to be requested before any content is set; here it also comes
		 // before super.onCreate.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	     super.onCreate(savedInstanceState);
	     
	     DisplayMetrics metrics=new DisplayMetrics(); 
	     this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
	     
	     setContentView(R.layout.info);
	        
	     // Created after the layout is set and before any listener is attached; every lifecycle
	     // method assumes it exists.
	     cf = new CommonFunction(getClass().getSimpleName(), this, false,
	     		CommandPool.HospitalRegisterInfoActivityID,CommandPool.HospitalID);
	     
	     Button btn = (Button)findViewById(R.id.infoBtm);
	     btn.setOnClickListener(gototFacebook);
	     
	     ImageButton rtn = (ImageButton)findViewById(R.id.ret);
	     rtn.setOnClickListener(returnToLastPage);
	     
	     String version;
		 try {
				PackageInfo  pInfo;
				// Reads this package's own version name. If the lookup fails, the version text is
				// left as the layout defines it.
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = pInfo.versionName;
				TextView t = (TextView)findViewById(R.id.verText);
				t.setText("Ver:"+version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	     
	    
	 }
	 
	 public void getDataFromcf()
	    {
	    	
	    }

	 
	@Override
	public void callBackFunctionRestart() {
		// Restart path from the helper: it opens the main menu and sets the next-page mark, so
		// onStop sends stopService.
		super.callBackFunctionRestart();
		Intent it = new Intent();
		it.setClass(info.this, MainMenu.class);
		startActivity(it);
		if (cf != null) {
			cf.setGoToNextPage(true);
		}
		finish();
	};
	
}
