/*
 * Shows the checkup dates passed in through the intent extras as a list, one row per entry with
 * its date and a visit-type label. Tapping a row, or either label inside it, calls getReportData.
 * That method records the chosen entry, shows a cancellable progress dialog and sends a
 * detail-report request to the service through cf. When the service reports through
 * callBackFunction that the detail report is finished, the dialog is dismissed and CheckupReport
 * is opened with the entry's exam code and check-in date.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Checkup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.CheckupDateInfo;

import java.util.ArrayList;

public class CheckupDateList extends CommonFunctionCallBackActivity {
	private ListView base;
	private CommonFunction cf;
	private MyCustomAdapter listBaseAdapter;
	final Context context = this;
	public ProgressDialog statusShower=null;
	private ArrayList<CheckupDateInfo> checkupDateList;
	/**
	 * Entry whose report was last requested; getReportData sets it before sending the request, and
	 * callBackFunction reads it to build the CheckupReport extras.
	 */
	private CheckupDateInfo selectItem;
	private CommonFunctionCallBackActivity parentFuction;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cf=new CommonFunction(this.getClass().getSimpleName(),this,false,
				CommandPool.HospitalRegisterCheckupDateListActivityID,CommandPool.HospitalID);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隱藏title
		setContentView(R.layout.checkupdatelist);
		
		Bundle extras = getIntent().getExtras(); 
		// The adapter and getReportData both index this same list, so a row position maps directly
		// to an entry.
		checkupDateList=extras.getParcelableArrayList("the data that return from sever");
		
		ImageButton ret = (ImageButton) findViewById(R.id.ret);
		ret.setOnClickListener(returnToLastPage);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();
		parentFuction=this;
		
		base=(ListView)findViewById(R.id.base);

		MyCustomAdapter myAdapter = new MyCustomAdapter(this,
				R.layout.checkupdateitem, checkupDateList);

		base.setAdapter(myAdapter);	
		base .setOnItemClickListener(new AdapterView.OnItemClickListener() {      
            @Override      
            public void onItemClick(AdapterView<?> parent, View v, int position,long id)      
            {     
            	getReportData(position);
            }      
		}); 
		
	}

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};
	/**
	 * Runs when the loading dialog is cancelled, so cancelling a pending report load also closes
	 * this page.
	 */
	protected void cancel(boolean confirm) {
		statusShower.dismiss();
		returnSelectPage();	
	}

	@Override
	protected void onResume() {
		cf.checkService();
		super.onResume();
	}

	@Override
	public void callBackFunctionRestart() {
	
		super.callBackFunctionRestart();
		Intent intent_MainMenu=new Intent();
		intent_MainMenu.setClass(CheckupDateList.this,MainMenu.class);
		startActivity(intent_MainMenu);	
		// Marking goToNextPage true makes onStop send stopService to the service as this page goes
		// away.
		if (cf!=null)
			cf.setGoToNextPage(true);
		CheckupDateList.this.finish();	
	}
	private void returnSelectPage() {
		this.finish();
	}
	@Override
	protected void onPause() {
	
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		// getReportData clears this flag before a request, so leaving for CheckupReport does not
		// stop the service here.
		if (cf.isGoToNextPage())
			cf.sendMessageToService(CommandPool.stopService);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		cf.stopIntent();
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//返回鍵與Home鍵：關閉本頁，改以其他鍵碼交給父類別
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnSelectPage();
			// KEYCODE_0 is passed on in place of the original key, so the superclass does not also
			// act on Back or Home.
			keyCode=KeyEvent.KEYCODE_0;
			break;
		case KeyEvent.KEYCODE_HOME:
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class MyCustomAdapter extends ArrayAdapter<CheckupDateInfo> {

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<CheckupDateInfo> checkupDateList) {
			super(context, textViewResourceId, checkupDateList);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is not reused; row data is read
			// from the outer checkupDateList by position.
			View row = getLayoutInflater().inflate(R.layout.checkupdateitem,
					parent, false);
			final CheckupDateInfo buffer=checkupDateList.get(position);
			TextView dateString=(TextView) row.findViewById(R.id.dateString);
			dateString.setText(buffer.getErg_CheckinDate());
			// The position is stored as a string tag and parsed back in the click listener, for
			// example position 3 becomes "3" and then 3 again.
			dateString.setTag(String.valueOf(position));
			dateString.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int value=(Integer.parseInt(v.getTag().toString()));
					getReportData(value);
				}
				
			});
			
			TextView ergType=(TextView) row.findViewById(R.id.tv_ergType);
			// An erg type of 0 gets the outpatient/emergency label; any other value gets the
			// inpatient label.
			if(buffer.getErg_Type()==0)
			  ergType.setText("門急診");
			else
			  ergType.setText("住院");
			
			ergType.setTag(String.valueOf(position));
			ergType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int value=(Integer.parseInt(v.getTag().toString()));
					getReportData(value);
				}
				
			});
			return row;

		}

	}

	@Override
	public void callBackFunctionReturn() {
		super.callBackFunctionReturn();
		returnSelectPage();
	}

	@Override
	public void callBackFunction(Bundle data) {
		super.callBackFunction(data);
		int bufferInt=data.getInt("Intent.Flag");
		switch (bufferInt){
		// selectItem must already have been set by getReportData, since its exam code and date
		// become the extras for CheckupReport.
		case CommandPool.GetCheckupReport_DetailReport_Finish:
			if (this.statusShower!=null&&this.statusShower.isShowing())
				this.statusShower.dismiss();
			
			Intent intent=new Intent();
			intent.setClass(CheckupDateList.this, CheckupReport.class);
			intent.putExtra("ldb emdno",selectItem.getErg_Exmcode());
			intent.putExtra("ldb repdate", selectItem.getErg_CheckinDate());
			// This activity's own ID is used as the request code.
			startActivityForResult(intent, CommandPool.HospitalRegisterCheckupDateListActivityID);
			break;
		// A finished date list only closes the loading dialog.
		case CommandPool.GetCheckupReport_DateList_Finish:
			if (this.statusShower!=null&&this.statusShower.isShowing())
				this.statusShower.dismiss();
			break;
		}
	} 
	private void getReportData(int position) {
			// Clearing the flag keeps onStop from stopping the service while the report page
			// opens.
			cf.setGoToNextPage(false);
			selectItem=checkupDateList.get(position);
			statusShower = ProgressDialog.show(context, "",
					"檢驗報告資訊讀取中，請稍候...", true, true, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
			statusShower.setCanceledOnTouchOutside(false);
			Bundle bundle=new Bundle();
			bundle.putInt("Intent.Flag",CommandPool.GetCheckupReport_DetailReport);
			// These keys match the extras read by CheckupReport.
			bundle.putSerializable("ldb emdno",selectItem.getErg_Exmcode());
			bundle.putSerializable("ldb repdate", selectItem.getErg_CheckinDate());
			cf.sendMessageToService(bundle);				

	}

}
