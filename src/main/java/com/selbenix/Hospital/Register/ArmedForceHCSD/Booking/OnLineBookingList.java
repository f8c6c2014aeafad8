/*
 * Lists a patient's online clinic bookings and lets the user cancel one. The patient and the
 * booking list arrive as Gson JSON intent extras, and the inner adapter draws one row per entry by
 * reading bookingList by position. Tapping a row, or the tag-1014 button, runs a same-day check,
 * then a confirmation dialog, then a BookingTool cancel request. On success the booking's reminder
 * is removed and a new query rebuilds bookingList, or sends the user back to MainMenu if nothing
 * is left. A CommonFunction instance sends keepAlive and stopService messages to a service as the
 * activity's lifecycle changes.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.RemindHelper;
import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegCancelBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OnLineBookingList extends CommonFunctionCallBackActivity{
	private CommonFunction cf;
	/**
	 * Intent extra keys. The caller must put Gson JSON of a RegPatientItem and of a
	 * List<BookingItem> under them.
	 */
	public static final String REG_PATIENT_ITEM = "reg patient item";
	public static final String BOOKING_LIST = "booking list";
	private RegPatientItem regPatientItem;
	/**
	 * Replaced as a whole after a successful re-query. The adapter reads it by position, so its
	 * size must match the adapter's array.
	 */
	private List<BookingItem> bookingList;
	private ListView base;
	/**
	 * Position of the last tapped row. showData resets it to -1, meaning nothing is selected.
	 */
	private int nowSelectIndex;
	private RemindHelper remindHelper;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebookingreaderlist);				
		//宣告CF
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				CommandPool.HospitalRegisterBookingClinicHourListActivityID,CommandPool.HospitalID);
		cf.sendMessageToService(CommandPool.keepAlive);	
		
		Gson googleJson = new Gson();
		
		regPatientItem = googleJson.fromJson(getIntent().getStringExtra(REG_PATIENT_ITEM), RegPatientItem.class);	
		// A TypeToken is needed here because a plain List class would lose the BookingItem element
		// type to erasure.
		bookingList = googleJson.fromJson(getIntent().getStringExtra(BOOKING_LIST), new TypeToken<List<BookingItem>>(){}.getType());
		
		SharedPreferences sp = context.getSharedPreferences("RemindPlst", MODE_PRIVATE);
		// Falls back to the literal string "null" when no token has been stored under
		// "RemindPlst".
		String phoneToke = sp.getString("token","null");
		remindHelper = new RemindHelper(phoneToke, this,"RemindPlst");
		
		
		base = (ListView) findViewById(R.id.base);			
		base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row both records the selection and goes straight to the cancel check.
				nowSelectIndex = position;
				view.setSelected(true);
				BookingItem bookingItem = bookingList.get(position);		
				makeSureCancelBooking(bookingItem);								
			}					
		});
		
		showData();
		
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		cf.checkService();
		// Start the Flurry Agent
		cf.startLog(CommandList.FlurryID);
		
	}



	@Override
	protected void onStop() {
		super.onStop();
		// Stops the service in onStop only when the screen is leaving for another page, which
		// callBackFunctionRestart marks.
		if(cf.isGoToNextPage()){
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
	protected void onDestroy() {
		super.onDestroy();
		cf.stopIntent();	
	}

	@Override
	public void callBackFunctionRestart() {		
		super.callBackFunctionRestart();
		//直接回首頁
		Intent intent = new Intent();
		intent.setClass(this, MainMenu.class);
		startActivity(intent);
		// Setting this flag makes the later onStop send stopService.
		if(cf!=null)cf.setGoToNextPage(true);
		finish();						
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			// Back and Home both lead to MainMenu. The key code is then swapped for KEYCODE_0, so
			// super does not also handle it as a back press.
			this.returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;
			break;
		}	
		return super.onKeyDown(keyCode, event);
	}

	private void returnSelectPage(){
		Intent intent = new Intent();
		intent.setClass(this, MainMenu.class);
		startActivity(intent);		    	
		finish();
	}
	
	public void allFunctionkButtonlistener(View v){
		// Every button tag must be numeric, or parseInt throws NumberFormatException. Tag 1014
		// re-runs the cancel check on the selected row, and any other tag returns to MainMenu.
		int tag = Integer.parseInt(v.getTag().toString());
		switch(tag){
		default:
			returnSelectPage();
			break;
		case 1014:
			// Stays -1 until a row is tapped, so pressing the button first does nothing.
			if(nowSelectIndex>-1){
				if(bookingList.size()!=0){
					BookingItem bookingItem = bookingList.get(nowSelectIndex);
					makeSureCancelBooking(bookingItem);					
				}				
			}
			break;
		}				
	}
	
	
	private void makeSureCancelBooking(BookingItem bookingItem){
		View row = LayoutInflater.from(context)
				.inflate(R.layout.bookingreaderitem, null);
		final ImageView imageView = row.findViewById(R.id.top);
		imageView.post(new Runnable() {
			@Override
			public void run() {
				Log.d("image", "ImageView width: " + imageView.getWidth() + ", height: " + imageView.getHeight());
			}
		});

		
		// 不能在當天取消
		if(AboutTimeClass.isToday(bookingItem.getYear(), bookingItem.getMonth(), bookingItem.getDay())){
			String msg = "當日掛號不可取消。";
			CommonFunction.showAlertDialog(context,"取消掛號確認",msg);
		}
		else{
			// A booking dated today only gets an alert. Any other date reaches the confirmation
			// dialog.
			confirmCancelBooking(bookingItem);
		}
	}
	
	private void confirmCancelBooking(final BookingItem bookingItem){
		// Fills in month, day, department and doctor. For example, month 5 and day 3 render as
		// "5月3日".
		String msg = String.format(Locale.TAIWAN,"確定要取消 %d月%d日 %s%s醫師 的門診預約掛號?",bookingItem.getMonth(),bookingItem.getDay(),bookingItem.getDeptName(),bookingItem.getDocName());
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("取消掛號確認");
		build.setMessage(msg);
		// Only the neutral button cancels the booking. The positive button has no listener and
		// just closes the dialog. Because the dialog is not cancellable, one of the two must be
		// pressed.
		build.setNeutralButton("確定取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelBooking(bookingItem);				
			}
		});
		build.setPositiveButton("離開", null);
		build.setCancelable(false);
		build.show();
	}
	
	private void cancelBooking(final BookingItem bookingItem){
		// The loading cover goes up before the asynchronous request. The callback hides it on
		// every branch.
		showCover("",getString(R.string.data_loading_msg));
		BookingTool.cancelBooking(regPatientItem, bookingItem.getRegQueryBookingItem(),new BookingTool.BookingToolCallback(){

			@Override
			public void cancelBookingResult(boolean isSuccess,RegCancelBookingItem cancelBookingItem) {
				if(isSuccess){
					// A msgId of "0" is treated as an accepted cancellation. Any other value shows
					// the server's own cmsg text.
					if(cancelBookingItem.getMsgId().equals("0")){
						cancelBookingSuccessFlow(bookingItem);
					}
					else{
						String msg = cancelBookingItem.getCmsg();
						CommonFunction.showAlertDialog(context, "", msg);
					}
				}
				else{
					// isSuccess false covers a request that did not complete, so a generic network
					// message is shown.
					String msg = "發生不明錯誤，可能是網路問題，請稍後再試。";
					CommonFunction.showAlertDialog(context, "", msg);
				}
				hideCover();				
			}
			
		});		
	}
	
	private void cancelBookingSuccessFlow(BookingItem bookingItem){
		// The reminder is removed before the dialog appears. The list is refreshed only after the
		// user presses OK.
		remindHelper.remindListRemove(bookingItem);
		String msg = "您〔成功〕的取消了本次的網路預約掛號";
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle("");
		build.setMessage(msg);
		build.setNeutralButton("確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				queryBooking();
			}
		});
		build.setCancelable(false);
		build.show();
	}
	
	private void queryBooking(){
		showCover("",getString(R.string.data_loading_msg));
		BookingTool.queryBooking(regPatientItem, new BookingTool.BookingToolCallback(){

			@Override
			public void queryBookingResult(boolean isSuccess,
					List<RegQueryBookingItem> queryBookingItemList) {
				if(isSuccess){
					// The loading cover is hidden after either result.
					queryBookingSuccessFlow(queryBookingItemList);
				}
				else{
					String msg = "發生不明錯誤，可能是網路問題，請稍後再試。";
					CommonFunction.showAlertDialog(context, "", msg);
				}
				hideCover();			
			}
			
		});
	}
	
	private void queryBookingSuccessFlow(List<RegQueryBookingItem> queryBookingItemList){
		// A non-empty result wraps each RegQueryBookingItem in a BookingItem, replaces the list
		// and redraws it. An empty result shows a notice and then forces a return to MainMenu
		// instead of showing an empty list.
		if(queryBookingItemList.size()!=0){
			bookingList = new ArrayList<BookingItem>();
			for(RegQueryBookingItem reg :queryBookingItemList){				
				bookingList.add(new BookingItem(reg));
			}
			showData();
		}
		else{
			String msg = "查無掛號資訊\n"
					+ "這裡僅會列出經由網路掛號處理的資料，\n"
					+ "您如不是透過網路掛號處理的掛號(如:語音掛號,人工掛號)，請以電話查詢。";
			showAlertDialogReturn("",msg);
		}
	}
	
	private void showAlertDialogReturn(String title,String msg){
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setTitle(title);    	
    	dialog.setMessage(msg);
    	dialog.setCancelable(false);
    	dialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnSelectPage();				
			}
		});
    	dialog.show();    	
    }
		
	private void showData(){
		nowSelectIndex = -1;
		// The array holds only nulls and just sets the row count, because getView reads
		// bookingList directly. For example, 3 bookings give a 3-element array and 3 rows.
		String[] lists = new String[bookingList.size()];
		MyCustomAdapter adapter = new MyCustomAdapter(this, R.layout.bookingreaderitem, lists);
		base.setAdapter(adapter);
	}
		
	
	/**
	 * Uses ArrayAdapter only for its count. Each row's content comes from the enclosing activity's
	 * bookingList at the same position.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {
		public MyCustomAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call and convertView is not reused.
			View row = inflater.inflate(R.layout.bookingreaderitem, parent,
					false);
			
			BookingItem bookingItem = bookingList.get(position);
			// Each field is found by its tag string in the row layout. Its text is also set as the
			// content description, so accessibility services read the same value.
			TextView registerNo = (TextView) row.findViewWithTag("2001");
			registerNo.setText(String.format(Locale.TAIWAN, "%d", bookingItem.getRegisterNo()));
			registerNo.setContentDescription(String.format(Locale.TAIWAN, "%d", bookingItem.getRegisterNo()));
			
			TextView date = (TextView) row.findViewWithTag("2002");
			// The date is formatted as year年month月day日 with the TAIWAN locale.
			date.setText(String.format(Locale.TAIWAN, "%d年%d月%d日", bookingItem.getYear(),bookingItem.getMonth(),bookingItem.getDay()));
			date.setContentDescription(String.format(Locale.TAIWAN, "%d年%d月%d日", bookingItem.getYear(),bookingItem.getMonth(),bookingItem.getDay()));
			
			TextView time = (TextView) row.findViewWithTag("2003");
			// getTime() is used directly as an index into CommandPool.timeList, so it must lie
			// within that array's bounds.
			time.setText(CommandPool.timeList[bookingItem.getTime()]);
			time.setContentDescription(CommandPool.timeList[bookingItem.getTime()]);
			
			TextView deptName = (TextView) row.findViewWithTag("2004");
			deptName.setText(bookingItem.getDeptName());
			deptName.setContentDescription(bookingItem.getDeptName());
			
			TextView roomId = (TextView) row.findViewWithTag("2005");
			roomId.setText(bookingItem.getRoomID());
			roomId.setContentDescription(bookingItem.getRoomID());
			
			TextView docName = (TextView) row.findViewWithTag("2006");
			docName.setText(bookingItem.getDocName());
			docName.setContentDescription(bookingItem.getDocName());
			
			
			return row;
		}
	}	

}
