/*
 * Hosts the app's main menu screen, where each menu button's tag picks what happens next: a new
 * screen opens, a phone call starts, a reset dialog appears, or a list of departments slides open
 * beside the menu. A CommonFunction helper talks to a background service, and the replies come
 * back through the two callBackFunction overrides. For example, the register flow first asks the
 * service whether list data is ready and only then shows the departments. The timetable flow loads
 * clinic hours, then information entries, before it shows its list. The four adapters share one
 * ListView, and in each the last row closes the list instead of making a selection.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingReaderDataInput;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingSetup;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Checkup.CheckupList;
import com.selbenix.Hospital.Register.ArmedForceHCSD.DrugsBooking.DrugsBookingReaderDataInput;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.DrugsList;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.FloorGuide;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.InfoList;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.NewsList;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.OnLineClinicHourList;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.Team;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.info;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Register.DepartmentRegisterReader;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.RemindDataList;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.HospitalInfoItem;
import com.dradetor.mobile.register.common.libary.his.data.InformationItem;
import com.dradetor.mobile.register.common.libary.his.request.GetHospitalInfo;
import com.dradetor.mobile.register.common.libary.his.request.GetInformation;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainMenu extends CommonFunctionCallBackActivity {

	/**
	 * Integer tags of the menu buttons; allFunction parses the clicked view's tag and switches on
	 * these values.
	 */
	private static final int MainMenuTypeRegister=1001;
	private static final int MainMenuTypeRemind=1002;
	private static final int MainMenuTypeOnLineBookingSetup=1003;
	private static final int MainMenuTypeOnLineBookingReaderDataInput=1004;
	private static final int MainMenuTypeTimetable=1005;
	private static final int MainMenuTypeDrugsBooking=1006;
	private static final int MainMenuTypeInfo=1007;
	private static final int MainMenuTypeTeam=1008;
	private static final int MainMenuTypeFloor=1009;
	private static final int MainMenuTypeTelephone=1010;
	private static final int MainMenuTypeBookingPhone=1011;
	private static final int MainMenuTypeNews=1012;
	private static final int MainMenuTypeCheckup=1013;
	private static final int MainMenuTypeTraffic=1014;
	private static final int MainMenuTypeDrugsList=1015;
	private static final int MainMenuTypeAbout=1016;
	private static final int MainMenuTypeSetup=1017;
	/**
	 * Tags of the arrow images beside the menus that open a list; each is the menu tag with a
	 * trailing "1", e.g. 1001 becomes "10011".
	 */
	private static final String MainMenuArrowTypeRegister="10011";
	private static final String MainMenuArrowTypeTimetable="10051";
	private static final String MainMenuArrowTypeTeam="10081";
	private static final String MainMenuArrowTypeTelephone="10101";
	/**
	 * One ListView is shared by the register, timetable, team and telephone lists, and each of
	 * them swaps in its own adapter.
	 */
	private ListView secondFunctionArea;
	/**
	 * Menu type of the last click, or -1; callBackFunction(Bundle) uses it to drop register data
	 * that arrives after the user has moved on.
	 */
	private int lastFocusID;
	private ArrayList<String> deptList;
	private RelativeLayout baseView;
	private CommonFunction cf;
	private String[] teamDeptList;
	private ArrayList<String> timeTableDeptList;
	private String[] telPhoneDept;
	/**
	 * Content of the "Cinfo" information entry when its status is "Y", otherwise empty;
	 * loadInformation refreshes it and showTDeptList forwards it.
	 */
	private String Cinfo="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mainmenu);
		this.baseView= (RelativeLayout) this.findViewById(R.id.base);
		this.secondFunctionArea = (ListView) findViewById(R.id.secondListView);
		// The helper is tied to this activity's class name and IDs; the lifecycle methods and
		// allFunction route service messages through it.
		this.cf=new CommonFunction(this.getClass().getSimpleName(),this,false,
				CommandPool.HospitalRegisterMainActivityID,CommandPool.HospitalID);
		this.cf.startLog(CommandList.FlurryID);
		this.cf.checkService();

		this.lastFocusID=-1;
		this.telPhoneDept=new String[] {"服務台","社工室","急診室","藥局","住出院櫃台","護理之家","社區護理室","衛教室","體檢中心","轉診中心","醫行室","洗腎室","婦產科門診","竹市健保局","回功能頁"};
		// A missing network only raises an alert; loading still goes ahead below.
		if (cf.isNetworkON()==false) {
			cf.ShowAlertDialog(CommandPool.ShowAlertDialog_NetworkError,0);
		}
		// The loading cover stays up until GetHospitalInfo answers, whether it succeeds or fails.
		this.showCover("",getString(R.string.data_loading_msg));

		GetHospitalInfo.getData(new GetHospitalInfo.Callback() {
			@Override
			public void result(boolean isOK, Map<String, HospitalInfoItem> hospitalInfoItemByCode) {
				hideCover();
				if(isOK){
					// The shared map is replaced only on success, so a failed load keeps whatever
					// it held before.
					share.hospitalInfoItemByCode=hospitalInfoItemByCode;
				}
				// The permission prompt waits until the hospital info request has finished, so it
				// does not show on top of the loading cover.
				checkPermission();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any returning request code, including the Team and clinic-hour screens started
		// with startActivityForResult.
		this.cf.registerAgain();
	}

	@Override
	protected void onResume() {
		this.cf.checkService();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The service is stopped on every pause and started again by checkService in onResume.
		this.cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// When a method here has flagged a move to another screen, the service is not stopped
		// again on stop.
		if (this.cf.isGoToNextPage()==false) {
			this.cf.sendMessageToService(CommandPool.stopService);
		}
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.cf.stopIntent();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		final SharedPerferenceHelper userList=new SharedPerferenceHelper(this, "UserInfo.ini");
		
		this.cf.nslog(userList.getData("notification"));
		final String data=userList.getData("notification");
		// The literal "null" is what the dismiss handlers store, so a notification that has been
		// shown counts as cleared.
		if(data!=null && !data.equals("null")){
			// stored as "date#memo#title"
			String[] notificationString=data.split("#");
			// Only an entry with exactly three parts is shown; other values are left as stored and
			// skipped.
			if(notificationString.length==3){
				notificationString[0]="發佈日期:"+notificationString[0];
				final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
				dialog.setContentView(R.layout.notification_view);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				int[] dialogID={
						R.id.date,
						R.id.memo,
						R.id.title
				};

				// Parts are matched to views by index: part 0 (date with its label prefix) goes to
				// date, 1 to memo, 2 to title.
				for(int i=0;i<3;i++){
					TextView textView=(TextView)dialog.findViewById(dialogID[i]);
					textView.setText(notificationString[i]);
				}
				Button dissmiss=(Button)dialog.findViewById(R.id.dissmiss);
				dissmiss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userList.saveItTo("notification", "null");
						dialog.dismiss();
					}
				});

				// Also clears the entry when the dialog closes some other way, such as the back
				// key, so it shows only once.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						userList.saveItTo("notification", "null");
					}
				});

				dialog.show();

			}
		}
	}

	/**
	 * Click handler for every main menu button. The view's tag must parse as an integer, or
	 * parseInt throws.
	 */
	public void allFunction(View v){
		this.cf.nslog("Get tag " + v.getTag());
		this.cf.checkService();
		// Any open list and all four arrows are hidden first, so only the list for the new choice
		// is visible.
		this.secondFunctionArea.setVisibility(View.INVISIBLE);
		((ImageView)this.baseView.findViewWithTag(MainMenuArrowTypeRegister)).setVisibility(View.INVISIBLE);
		((ImageView)this.baseView.findViewWithTag(MainMenuArrowTypeTimetable)).setVisibility(View.INVISIBLE);
		((ImageView)this.baseView.findViewWithTag(MainMenuArrowTypeTeam)).setVisibility(View.INVISIBLE);
		((ImageView)this.baseView.findViewWithTag(MainMenuArrowTypeTelephone)).setVisibility(View.INVISIBLE);

		Intent i=new Intent();
		final ScrollView functionBase=(ScrollView)findViewById(R.id.functionBase);


		// The tag is stored in lastFocusID as the switch reads it; later service replies are
		// checked against that stored value.
		switch (this.lastFocusID=Integer.parseInt((String)v.getTag())) {
			case MainMenuTypeRegister:

				// Nothing is shown yet: callBackFunction(int) gets the service's answer and either
				// asks for the data or shows a cover.
				this.cf.sendMessageToService(CommandPool.isGetRegisterListData);
				// While a list is open, the main button area is taken out of the accessibility
				// tree.
				functionBase.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

				return;

			case MainMenuTypeRemind:

				i.setClass(this, RemindDataList.class);
				break;
			case MainMenuTypeOnLineBookingSetup:

				i.setClass(this, OnLineBookingSetup.class);

				break;
			case MainMenuTypeOnLineBookingReaderDataInput:

				i.setClass(this, OnLineBookingReaderDataInput.class);

				break;
			case MainMenuTypeTimetable:
				this.showCover("門診資訊","等待最新門診表資訊");

				functionBase.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

				// A fresh table object goes into shared state; showTimetableMenu later reads its
				// department list.
				this.share.getClinicHourTable=new GetClinicHourTable();
				this.share.getClinicHourTable.getData(new GetClinicHourTable.Callback() {
					@Override
					public void result(boolean isOK) {
						if (isOK) {
							// On success the cover stays up, and loadInformation hides it once the
							// information request finishes.
							loadInformation();
						}else {
							CommonFunction.showAlertDialog(context,"","發生不明錯誤，可能是網路問題，請稍後再試。");
							hideCover();
						}

					}
				});

				// Cases that return here stay on this screen; cases that break go on to launch the
				// activity set on the intent.
				return;
			case MainMenuTypeDrugsBooking:
				i.setClass(this, DrugsBookingReaderDataInput.class);

				break;
			case MainMenuTypeInfo:
				i.setClass(this, InfoList.class);
				break;
			case MainMenuTypeTeam:
				this.showDeptListByTeam();
				functionBase.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
				return ;

			case MainMenuTypeFloor:
				i.setClass(this,FloorGuide.class);
				break;
			case MainMenuTypeTelephone:
				ImageView next=(ImageView)this.baseView.findViewWithTag(MainMenuArrowTypeTelephone);
				next.setVisibility(View.VISIBLE);
				this.secondFunctionArea.setVisibility(View.VISIBLE);

				// The adapter supplies the 15 labels; the click handler for its rows is
				// callTelPhone.
				this.secondFunctionArea.setAdapter(new ShowTelTable(this,R.layout.telephone_select_item,telPhoneDept));

				final ImageButton button1 = (ImageButton) this.baseView.findViewById(R.id.btm0900);

				functionBase.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
				// Accessibility traversal goes from the menu button to the arrow, then to the
				// list.
				button1.setAccessibilityTraversalBefore(R.id.arrow101);
				next.setAccessibilityTraversalBefore(R.id.secondListView);
				return;
			case MainMenuTypeBookingPhone:
				this.cf.callThePhone("035420603", "預約掛號專線");
				return;
			case MainMenuTypeNews:
				i.setClass(this,NewsList.class);
				break;
			case MainMenuTypeCheckup:
				i.setClass(this, CheckupList.class);
				break;
			case MainMenuTypeTraffic:
				i.setClass(this, com.selbenix.Hospital.Register.ArmedForceHCSD.Function.Map.class);
				break;
			case MainMenuTypeDrugsList:
				i.setClass(this,DrugsList.class);
				break;
			case MainMenuTypeAbout:
				i.setClass(this,info.class);
				break;
			case MainMenuTypeSetup:
				this.showResetMessage();
				return;
			default:
				return;
		}
		// Passes the tag value minus 10000 as the "type" extra.
		i.putExtra("type",Integer.parseInt((String)v.getTag())-10000);
		// The flag keeps onStop from stopping the service during the switch; this activity then
		// finishes and the new one starts.
		this.cf.setGoToNextPage(true);
		this.finish();
		this.startActivity(i);

	}

	/**
	 * On confirm, the "privacy" preference in "common" is set to "0" and the legal flag in the
	 * stored user info is cleared. Cancel does nothing.
	 */
	private void showResetMessage() {
		AlertDialog.Builder ad=new  AlertDialog.Builder(this);
		ad.setTitle("刪除設定值");
		ad.setMessage("請問是否需要重設預設使用者資訊，並且在下次開啟本App時顯示宣告頁與設定頁?");
		ad.setNeutralButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getSharedPreferences("common",Context.MODE_PRIVATE).edit().putString("privacy","0").apply();
				UserInfo userInfo = cf.reloadUserInfo();
				userInfo.setLegal(false);
				cf.writeUserInfo(userInfo);
			}
		});
		ad.setNegativeButton("取消",null);
		ad.show();
	}

	/**
	 * Handles status codes from the service. Each "_No" answer shows a cover while data updates,
	 * and each "_Yes" answer asks the service for the data.
	 */
	@Override
	public void callBackFunction(int statusCode) {
		super.callBackFunction(statusCode);
		switch (statusCode) {

			// Opens the home screen, which sends the app to the background.
			case CommandPool.SericeStopAndRestart:
				this.cf.nslog("Get 1902");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;


			case CommandPool.isGetRegisterListData_Yes:
				this.cf.sendMessageToService(CommandPool.getRegisterListData);
				break;
			case CommandPool.isGetRegisterListData_No:
				this.showCover("資訊更新", "看診進度與門診時刻表更新中....");
				break;
			case CommandPool.isGetTeamList_Yes:
				this.cf.sendMessageToService(CommandPool.GetTeamList);
				break;
			case CommandPool.isGetTeamList_No:
				this.showCover("資訊更新", "醫療團隊資訊更新中....");
				break;
		}
	}

	/**
	 * Handles data bundles from the service, keyed by "Intent.Flag"; only register list data is
	 * handled here.
	 */
	@Override
	public void callBackFunction(Bundle data) {
		super.callBackFunction(data);
		switch (data.getInt("Intent.Flag")) {
			case CommandPool.getRegisterListData:
				if (this.lastFocusID!=MainMenuTypeRegister) {
					return;
				}
				this.hideCover();
				this.deptList=data.getStringArrayList(CommandPool.newRegisterDeptList);
				// With three or fewer entries, the first department opens at once. lastFocusID is
				// reset so later bundles are ignored.
				if (this.deptList.size()<=3) {
					this.cf.nslog("直接跳進去");
					this.lastFocusID=-1;
					this.showDeptList(0);
				}else{
					ImageView next=(ImageView)this.baseView.findViewById(R.id.arrow011);
					ImageButton button = (ImageButton) this.baseView.findViewById(R.id.btm0100);
					ListView secondFunctionArea = (ListView) this.baseView.findViewById(R.id.secondListView);
					next.setVisibility(View.VISIBLE);

					// The array only sets the row count; ShowDeptTable reads its labels from
					// deptList by position.
					String[] depts=new String[this.deptList.size()];
					secondFunctionArea.setAdapter(new ShowDeptTable(this,R.layout.register_select_item,depts));
					secondFunctionArea.setVisibility(View.VISIBLE);
					button.setAccessibilityTraversalBefore(R.id.arrow011);
					next.setAccessibilityTraversalBefore(R.id.secondListView);
				}
			default:
				return;

		}

	}

	/**
	 * Copies the shared memo department list into teamDeptList, whose order gives the row
	 * positions that showTeamList indexes.
	 */
	private void showDeptListByTeam(){
		this.teamDeptList=new String[this.share.getMemoList.getDeptList().size()];
		int i=0;
		for(String st:this.share.getMemoList.getDeptList()){
			this.teamDeptList[i]=st;
			i++;
		}
		ImageView next=(ImageView)this.baseView.findViewById(R.id.arrow081);
		ImageButton button1 = (ImageButton) this.baseView.findViewById(R.id.btm0800);
		ListView secondFunctionArea = (ListView) this.baseView.findViewById(R.id.secondListView);
		next.setVisibility(View.VISIBLE);
		secondFunctionArea.setVisibility(View.VISIBLE);

		secondFunctionArea.setAdapter(new ShowTeamDepartmentTable(this,R.layout.tel_table_select_item,this.teamDeptList));

		button1.setAccessibilityTraversalBefore(R.id.arrow081);
		next.setAccessibilityTraversalBefore(R.id.secondListView);
	}

	/**
	 * Copies the clinic-hour department list; as with the register list, the array passed to the
	 * adapter only sets how many rows there are.
	 */
	private void showTimetableMenu(){
		this.timeTableDeptList=new ArrayList<>(this.share.getClinicHourTable.getDeptList());
		ImageView next=(ImageView)this.baseView.findViewById(R.id.arrow051);
		ImageButton button1 = (ImageButton) this.baseView.findViewById(R.id.btm0500);
		ListView secondFunctionArea = (ListView) this.baseView.findViewById(R.id.secondListView);
		next.setVisibility(View.VISIBLE);
		String[] depts=new String[this.timeTableDeptList.size()];
		secondFunctionArea.setAdapter(new ShowTdeptTable(context,R.layout.time_table_select_item,depts));
		secondFunctionArea.setVisibility(View.VISIBLE);
		button1.setAccessibilityTraversalBefore(R.id.arrow051);
		next.setAccessibilityTraversalBefore(R.id.secondListView);
	}
			/**
			 * Opens the department register screen. The "type" extra carries the row index, e.g.
			 * row 2 passes 2.
			 */
			public void showDeptList(int id){
				Intent i=new Intent();
				i.setClass(this, DepartmentRegisterReader.class);
				i.putExtra("type", id);
				this.cf.setGoToNextPage(true);
				this.startActivity(i);
	}

	/**
	 * Passes the department name, not its index, as "type".
	 */
	public void showTeamList(int id){
		String deptName=this.teamDeptList[id];
		Intent i=new Intent();
		i.setClass(this, Team.class);
		i.putExtra("type", deptName);
		this.cf.setGoToNextPage(true);
		this.startActivityForResult(i, CommandPool.HospitalRegisterMainActivityID);
	}

	/**
	 * Sends the selected department name and the current Cinfo text to the clinic-hour list
	 * screen.
	 */
	public void showTDeptList(String deptName){
		Intent i=new Intent();
		i.setClass(this, OnLineClinicHourList.class);
		i.putExtra("type", deptName);
		i.putExtra("Cinfo",this.Cinfo);
		this.cf.setGoToNextPage(true);
		this.startActivityForResult(i, CommandPool.HospitalRegisterBookingClinicHourListActivityID);
	}

	/**
	 * Row buttons carry tags 2000 plus their position, so subtracting 2000 gives the index: tag
	 * "2003" dials entry 3 and uses telPhoneDept[3] as the label.
	 */
	private final OnClickListener callTelPhone = new OnClickListener() {
		public void onClick(View v) {
			MainMenu.this.cf.nslog(v.getTag().toString());
			int id=Integer.parseInt(v.getTag().toString())-2000;
			String[] tel_no=new String[] {
					"035348181,326284","035348181,325776","035348181,325124","035348181,325873","035348181,325755","035348181,325983",
					"035348181,325640","035348181,325128","035348181,325766","035348181,325754","035348181,326185","035348181,325988"
					,"035348181,325888","0800030598"};
			// the last row closes the list instead of dialing
			if (id!=14) {
				// Index 14 is the last of the 15 labels, so the 14-entry number array is only read
				// for indexes 0 to 13.
				cf.callThePhone(tel_no[id], MainMenu.this.telPhoneDept[id]);
			}else{
				secondFunctionArea.setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow101)).setVisibility(View.INVISIBLE); 
			}
		}
	};

	public class ShowTelTable extends ArrayAdapter<String> {
		public ShowTelTable(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v=getLayoutInflater().inflate(R.layout.telephone_select_item, parent,false);

			ImageButton button = (ImageButton) v.findViewById(R.id.btm);
			button.setOnClickListener(callTelPhone);
			// The tag encodes the position so the shared callTelPhone listener can tell which row
			// was tapped.
			button.setTag(String.valueOf(position+2000));

			TextView btmText= (TextView) v.findViewById(R.id.btmText);
			btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btmText.setTypeface(null, Typeface.BOLD);
			final SpannableString string=SpannableString.valueOf(MainMenu.this.telPhoneDept[position]);
			string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
			btmText.setText(string);
			// The content description repeats the label so screen readers announce it.
			button.setContentDescription(string);
			return v;
		}
	}


	public class ShowDeptTable extends ArrayAdapter<String> {
	    public ShowDeptTable(Context context, int textViewResourceId, String[] objects) {
	        super(context, textViewResourceId, objects);
	    }
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=getLayoutInflater().inflate(R.layout.register_select_item, parent,false);
			ImageButton button = (ImageButton) v.findViewById(R.id.btm);
			button.setTag(String.valueOf(position+2000));
			button.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int id=Integer.parseInt(v.getTag().toString())-2000;
					// Every row but the last opens that department; the last row closes the list
					// and its arrow.
					if (id<MainMenu.this.deptList.size()-1) {
						MainMenu.this.showDeptList(id);

					}
					else{
						
						secondFunctionArea.setVisibility(View.INVISIBLE);
						((ImageView)findViewById(R.id.arrow011)).setVisibility(View.INVISIBLE); 
					}
				}
			});

			TextView btmText= (TextView) v.findViewById(R.id.btmText);
			btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btmText.setTypeface(null, Typeface.BOLD);
			final SpannableString string=SpannableString.valueOf(MainMenu.this.deptList.get(position));
			string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
			button.setContentDescription(string);
			btmText.setText(string);

			return v;
		}

	}

	public class ShowTeamDepartmentTable extends ArrayAdapter<String> {
	    public ShowTeamDepartmentTable(Context context, int textViewResourceId, String[] objects) {
	        super(context, textViewResourceId, objects);
	    }
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=getLayoutInflater().inflate(R.layout.team_select_item, parent,false);
			ImageButton button = (ImageButton) v.findViewById(R.id.btm);
			button.setTag(String.valueOf(position+2000));
			button.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int id=Integer.parseInt(v.getTag().toString())-2000;
					cf.nslog(String.valueOf(id));
					
					// The last team row closes the list; any other row opens the team screen for
					// that name.
					if (id==MainMenu.this.teamDeptList.length-1) {
						secondFunctionArea.setVisibility(View.INVISIBLE);
						((ImageView)findViewById(R.id.arrow081)).setVisibility(View.INVISIBLE);
						return ;
					}
					MainMenu.this.showTeamList(id);
				}
			});

			TextView btmText= (TextView) v.findViewById(R.id.btmText);
			// shrink longer department names so they fit the button
			if (MainMenu.this.teamDeptList[position].length()>10) {
				btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			}else if (MainMenu.this.teamDeptList[position].length()>7) {
				btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}else if (MainMenu.this.teamDeptList[position].length()>5) {
				btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}else{
				btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

			btmText.setTypeface(null,Typeface.BOLD);
			final  SpannableString string=SpannableString.valueOf(MainMenu.this.teamDeptList[position]);
			string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
			btmText.setText(string);
			button.setContentDescription(string);
			return v;
		}

	}

	public class ShowTdeptTable extends ArrayAdapter<String> {
	    public ShowTdeptTable(Context context, int textViewResourceId, String[] objects) {
	        super(context, textViewResourceId, objects);
	    }
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=getLayoutInflater().inflate(R.layout.time_table_select_item,parent,false);
			ImageButton button = (ImageButton) v.findViewById(R.id.btm);
			button.setTag(String.valueOf(position+2000));
			button.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int id=Integer.parseInt(v.getTag().toString())-2000;
					// As in the register list, the last row closes the list rather than opening a
					// clinic-hour screen.
					if (id<MainMenu.this.timeTableDeptList.size()-1) {
						MainMenu.this.cf.nslog(MainMenu.this.timeTableDeptList.get(id));
						MainMenu.this.showTDeptList(MainMenu.this.timeTableDeptList.get(id));
					}else{
						secondFunctionArea.setVisibility(View.INVISIBLE);
						((ImageView)findViewById(R.id.arrow051)).setVisibility(View.INVISIBLE); 
					}
				}
			});
			TextView btmText= (TextView) v.findViewById(R.id.btmText);
			btmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btmText.setTypeface(null,Typeface.BOLD);
			final SpannableString string=SpannableString.valueOf(MainMenu.this.timeTableDeptList.get(position));
			string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
			btmText.setText(string);
			button.setContentDescription(string);
			return v;
		}

	}

	/**
	 * Fetches information entries after the clinic-hour table loads. A "Creg" entry with status
	 * "Y" shows its memo before the timetable list opens; in every other case, failure included,
	 * the list opens directly.
	 */
	private void loadInformation(){
		GetInformation.getData(new GetInformation.Callback() {
			@Override
			public void result(boolean isOK, HashMap<String, InformationItem> informationHashMap) {
				if (isOK) {
					InformationItem informationItem = informationHashMap.get("Creg");
					if(informationItem!=null){
						if (informationItem.getApiStatus().equals("Y")) {
							showBookingMemo(informationItem);
						}
						else{
							showTimetableMenu();
						}
					}else{
						showTimetableMenu();
					}
					// Cinfo is reset before each read, so a missing entry or one not marked "Y"
					// leaves it empty.
					Cinfo="";
					InformationItem informationItem2=informationHashMap.get("Cinfo");
					if(informationItem2!=null){
						if(informationItem2.getApiStatus().equals("Y")){
							Cinfo=informationItem2.getiContent();
						}
					}
				} else {
					showTimetableMenu();
				}
				// Runs on success and on failure, so the cover shown in allFunction is always
				// removed.
				hideCover();
			}
		});
	}

	/**
	 * Shows the memo's HTML content in a dialog that cannot be cancelled, so the timetable list
	 * opens only after the user presses the button.
	 */
	private void showBookingMemo(InformationItem informationItem) {
		new AlertDialog.Builder(context)
				.setTitle("")
				.setMessage(Html.fromHtml(informationItem.getiContent()))
				.setNegativeButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showTimetableMenu();
					}
				})
				.setCancelable(false)
				.show();
	}

	private void checkPermission(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("Timer", MODE_PRIVATE);
		// A missing timestamp reads as 0, so the first run always passes the check below.
		long lastCheck = sharedPreferences.getLong("CheckPermission", 0);
		// ask for permissions at most once a day
		if(System.currentTimeMillis()-lastCheck > 24 * 60 * 60 * 1000){
			sharedPreferences.edit().putLong("CheckPermission",System.currentTimeMillis()).apply();
			// From Android 13 notifications need a runtime permission, so both permissions are
			// checked there; older versions only ask for the phone permission.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				String[] permissionAllStr = new String[]{
						Manifest.permission.CALL_PHONE,
						Manifest.permission.POST_NOTIFICATIONS
				};
				if(!EasyPermissions.hasPermissions(this, permissionAllStr)) {
					String rationle;
					// The rationale and the requested set shrink to whichever permission is still
					// missing; when both are missing, both are requested with the combined text.
					if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE) && !EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
						rationle = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
					} else if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
						permissionAllStr = new String[]{
								Manifest.permission.CALL_PHONE,
						};
						rationle = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
					} else if (!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
						permissionAllStr = new String[]{
								Manifest.permission.POST_NOTIFICATIONS
						};
						rationle = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
					} else {
						rationle = "";
					}

					// Request code 123 is used on both paths; the dialog uses a custom theme and
					// its own button labels.
					EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, permissionAllStr)
							.setRationale(rationle)
							.setTheme(R.style.ThemePermission)
							.setNegativeButtonText("現在不授權使用，下次再決定")
							.setPositiveButtonText("我再選擇一次")
							.build());
				}
			}
			else if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
				EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, Manifest.permission.CALL_PHONE)
						.setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
						.setTheme(R.style.ThemePermission)
						.setNegativeButtonText("現在不授權使用，下次再決定")
						.setPositiveButtonText("我再選擇一次")
						.build());
			}
		}
	}
}
