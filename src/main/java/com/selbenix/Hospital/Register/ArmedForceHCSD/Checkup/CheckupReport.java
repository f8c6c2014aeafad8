/*
 * Shows one checkup report, chosen by the exam code and date from the intent, with buttons in a
 * bottom bar that switch between result groups. CheckupReportData is built from those two values.
 * If it is not available, or no group has data, an alert with special code 999 closes the page
 * once the user confirms. Each bottom button's tag is its group number plus 1001. Buttons whose
 * group is missing are hidden, and the first group present is shown first. changeData switches the
 * selected button, and reloadData puts that group's items into the list through
 * MyCustomDataAdapter.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Checkup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.CheckupDataItem;
import com.dradetor.mobile.register.common.libary.data.CheckupReportData;

import java.util.ArrayList;

public class CheckupReport extends CommonFunctionCallBackActivity {
	private ListView base;
	private CommonFunction cf;
	
	final Context context = this;
	public ProgressDialog statusShower=null;
	private ArrayList<CheckupDataItem> checkupDataItems;
	private CommonFunctionCallBackActivity parentFuction;
	private int startIndex;
	
	private LinearLayout btmArea;
	/**
	 * Tag of the selected bottom button, in the form group + 1001, or -1 once the loop finds no
	 * group with data.
	 */
	private int nowSelectTag;
	private CheckupReportData checkupReportData;
	
	private String ldb_emdno=null;
	private String ldb_repdate=null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cf=new CommonFunction(this.getClass().getSimpleName(),this,false,
				CommandPool.HospitalRegisterCheckupReportActivityID,CommandPool.HospitalID);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隱藏title
		setContentView(R.layout.checkupreportlist);
		
		Intent receivedIntent=getIntent();
		ldb_emdno=receivedIntent.getExtras().getString("ldb emdno");
		ldb_repdate=receivedIntent.getExtras().getString("ldb repdate");
		
		btmArea=(LinearLayout)findViewById(R.id.functionLayout);
		
		parentFuction=this;
		
		ImageButton ret = (ImageButton) findViewById(R.id.ret);
		ret.setOnClickListener(returnToLastPage);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();	
		checkupReportData=new CheckupReportData(this,ldb_emdno,ldb_repdate);
		// Returning here leaves base unset, and no button is marked as selected.
		if(!checkupReportData.isAvailable())
		{
			showAlertDialog("檢驗報告", "所讀取到的資訊與所選擇的檢驗代號不符，請重新選擇，造成不便還請見諒。謝謝", 999);
			return;
		}
		
		base=(ListView)findViewById(R.id.base);
		
        boolean isShowDefault=false;
	    if(checkupReportData.isDataAvailable())
	    {
	    	//記錄目前tag
	    	nowSelectTag=-1;
	    	int count=btmArea.getChildCount();
	    	// Groups are numbered from 1 up to the bar's child count. With 3 buttons and only
	    	// groups "1" and "3" present, the button tagged "1003" is hidden and 1002 is shown
	    	// first.
	    	for(int n=1; n<=count ; n++)
	    	{
	    			
		    	if(checkupReportData.getDataByGroup().get(String.valueOf(n))==null)
		    	{
		    		ImageButton imagebuttons=(ImageButton) btmArea.findViewWithTag(String.valueOf(n+1001));
		    		imagebuttons.setVisibility(View.GONE);
		    	}
		    	else
		    	{
			    	if(!isShowDefault)
			    	{
			    		nowSelectTag=startIndex=(n+1001);
			    		isShowDefault=true;
			    	}
		    	}
	    	}
	    	// No group matched, so the alert's 999 code closes the page when confirmed.
	    	if(nowSelectTag==-1)
	    	{	
				showAlertDialog("檢驗報告", "檢驗查詢允許顯示的項目中，沒有讀取到本次檢驗資訊內有可顯示的資訊，請重新選擇其他日期，造成不便還請見諒。謝謝", 999);
	    	}
	    	else
	    		reloadData(nowSelectTag);
	    	
	    }
	    
	    // When data is not available, nowSelectTag keeps its default of 0; the null check skips
	    // selection when no button carries the looked-up tag.
	    ImageButton nowTagImageButton=(ImageButton) btmArea.findViewWithTag(String.valueOf(nowSelectTag));
	    if(nowTagImageButton!=null)
	    	nowTagImageButton.setSelected(true);
		
	}

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};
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
		intent_MainMenu.setClass(CheckupReport.this,MainMenu.class);
		startActivity(intent_MainMenu);	
		if (cf!=null)
			cf.setGoToNextPage(true);
		CheckupReport.this.finish();	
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
			keyCode=KeyEvent.KEYCODE_0;
			break;
		case KeyEvent.KEYCODE_HOME:
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Keeps its own reference to the list it was given, and getView reads rows from that list by
	 * position.
	 */
	public class MyCustomDataAdapter extends
			ArrayAdapter<CheckupDataItem> {
		private ArrayList<CheckupDataItem> checkupDataList;
		public MyCustomDataAdapter(Context context, int textViewResourceId,
				ArrayList<CheckupDataItem> inspDataList) {
			super(context, textViewResourceId, inspDataList);
			checkupDataList=inspDataList;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=getLayoutInflater();										
			
			CheckupDataItem CheckupDataBuffer = checkupDataList.get(position);
			View row;
			// An index of -1 marks a separator row, drawn from its own layout with no text set.
			if(CheckupDataBuffer.getIndex()==-1)
			{
				row = inflater.inflate(R.layout.inspection_report_item_spliter,
						parent, false);
			}
			else
			{
				row = inflater.inflate(R.layout.inspection_report_item_type1,
						parent, false);
				TextView titleString =(TextView) row.findViewById(R.id.titleString);
				titleString.setText(CheckupDataBuffer.getName());	
				// A value whose lowercase form equals the text "null" (so "NULL" too) is not
				// written, and the data field keeps its layout text.
				if(!CheckupDataBuffer.getValue().toLowerCase().equals("null"))
				{
					TextView dataString =(TextView) row.findViewById(R.id.dataString);
					dataString.setText(CheckupDataBuffer.getValue());	
					// An index of 999 shows the value in red.
					if(CheckupDataBuffer.getIndex()==999)
						dataString.setTextColor(Color.RED);
				}
			}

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
		case CommandPool.GetCheckupReport_DateList_Finish:
			if (this.statusShower!=null&&this.statusShower.isShowing())
				this.statusShower.dismiss();
			break;
		}
	} 
	
	/**
	 * A special code of 999 closes the page when OK is pressed; any other code, such as 0 from
	 * changeData, only dismisses the alert.
	 */
	public void showAlertDialog(String Title, String Message, final int special){
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Title);
		builder.setMessage(Message);
		
		builder.setNeutralButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							if(special==999)
								returnSelectPage();
					}
		});
		
		builder.show();
	}
	//切换
	public void changeData(View view)
	{	
			// The tag is turned back into a group key, for example 1003 becomes group "2".
			int tag=Integer.parseInt(view.getTag().toString());
			if(checkupReportData.getDataByGroup().get(String.valueOf(tag-1001))==null)
			{	
					showAlertDialog("檢驗報告", "本項次沒有資料，請重新選擇，謝謝", 0);
					return;
			}
			// Tapping the button that is already selected does nothing.
			if(nowSelectTag!=tag)
			{
					ImageButton preButton=(ImageButton) btmArea.findViewWithTag(String.valueOf(nowSelectTag));
					preButton.setSelected(false);
					((ImageButton) view).setSelected(true);	    		
					nowSelectTag=tag;
					reloadData(tag);
			}
	}
	
	/**
	 * Callers check that the group exists before calling, so the adapter is never given a missing
	 * group. Each call replaces the list adapter with a new one.
	 */
	private void reloadData(int tag)
	{
			checkupDataItems = checkupReportData.getDataByGroup().get(
					String.valueOf(tag - 1001));
			MyCustomDataAdapter myAdapter = new MyCustomDataAdapter(this,
					R.layout.inspection_report_item_type1, checkupDataItems);
			base.setAdapter(myAdapter);
	}
	
	
}
