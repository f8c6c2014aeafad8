/*
 * Downloads a JSON array of clinic sessions, turns its entries into RegisterItem objects, sorts
 * them by room ID, groups them by department name, and then tells the owning context through
 * GetInternetDataCallBack that the data is ready. An entry for the current session, as given by
 * getNowHour in Taipei time, is kept as it is; an entry for any other session is kept only when
 * its CLC_MAXIMUM is a base-10 integer. setDoctorMapByName must be called before
 * startToGetRegisterData, because each doctor name is looked up in that map. After the finish code
 * arrives, results are read through getDeptList and getRegisterByDept.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRegisterTable{
	private GetInternetDataCallBack parentFunction;
	private ArrayList<RegisterItem> registerList;
	/**
	 * Department labels in first-seen order after sorting, with a fixed catch-all label at index 0
	 * and a fixed trailing label appended last.
	 */
	private ArrayList<String> deptList;
	/**
	 * Maps each department label to its items; the catch-all key holds every kept item.
	 */
	private HashMap<String, ArrayList<RegisterItem>> registerByDept;
	/**
	 * Becomes true only after a 200 response has been fully processed.
	 */
	private boolean isGetInternetData;
	private Context context;
	/**
	 * Doctor name to TeamItem; it stays null until setDoctorMapByName is called.
	 */
	private HashMap<String, TeamItem> doctorMapByName;
	public GetRegisterTable(Context context) {
		setContext(context);
		setGetInternetData(false);
		// The context must implement GetInternetDataCallBack, or this cast throws
		// ClassCastException.
		parentFunction=(GetInternetDataCallBack)context;
		registerList=new ArrayList<RegisterItem>();
		deptList=new ArrayList<String>();
		registerByDept=new HashMap<String, ArrayList<RegisterItem>>();
	}
	public void startToGetRegisterData(){
		new GetRegisterTableTask().execute();
	}
	/**
	 * Accepts an optional leading '-' followed by at least one digit valid in the radix: in radix
	 * 10, "-12" is true while "-", "" and "1a" are false. There is no length limit, so a value too
	 * large for an int still passes, and null input throws.
	 */
	public static boolean isInteger(String input, int radix){
		if(input.isEmpty()) 
			return false;
		for(int i = 0; i < input.length(); i++){
			if(i == 0 && input.charAt(i) == '-') {
				if(input.length() == 1) 
					return false;
				else continue;
			}
			if(Character.digit(input.charAt(i),radix) < 0) 
				return false;
		}
		return true;
	}
	// 0: morning, 1: afternoon, 2: evening (Taipei time)
	public static int getNowHour(){
		Calendar now=new GregorianCalendar(TimeZone.getTimeZone("Asia/Taipei"));		
		int[] section={600,1400,1830};		
		// The time is encoded as HHMM, so 14:05 becomes 1405. The first check gives 0 for
		// [600,1400) and 2 otherwise, then the second overrides to 1 for [1400,1830): 13:59 gives
		// 0, 14:00 gives 1, and both 18:30 and 05:59 give 2.
		int nowTimeInt=now.get(Calendar.HOUR_OF_DAY)*100+now.get(Calendar.MINUTE);
		int nowTime=0;
		if(nowTimeInt>=section[0]&&nowTimeInt<section[1]){
			nowTime=0;
		}else{
			nowTime=2;
		}
		if(nowTimeInt>=section[1]&&nowTimeInt<section[2]){
			nowTime=1;
		}
		return nowTime;
	}
	public void setDoctorMapByName(HashMap<String, TeamItem> doctorMapByName) {
		this.doctorMapByName = doctorMapByName;
	}
	public void setGetInternetData(boolean isGetInternetData) {
		this.isGetInternetData = isGetInternetData;
	}
	public boolean isGetInternetData() {
		return isGetInternetData;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public Context getContext() {
		return context;
	}

	public ArrayList<RegisterItem> getRegisterList() {
		return registerList;
	}
	public void setRegisterList(ArrayList<RegisterItem> registerList) {
		this.registerList = registerList;
	}
	public ArrayList<String> getDeptList() {
		return deptList;
	}
	public void setDeptList(ArrayList<String> deptList) {
		this.deptList = deptList;
	}
	public HashMap<String, ArrayList<RegisterItem>> getRegisterByDept() {
		return registerByDept;
	}
	public void setRegisterByDept(
			HashMap<String, ArrayList<RegisterItem>> registerByDept) {
		this.registerByDept = registerByDept;
	}
	public GetInternetDataCallBack getParentFunction() {
		return parentFunction;
	}
	public void setParentFunction(GetInternetDataCallBack parentFunction) {
		this.parentFunction = parentFunction;
	}

	private class GetRegisterTableTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TaskParams paramaters=new TaskParams();
			paramaters.setUrlString("http://www.813.com.tw/WebService/WebService.asmx/HISAPI?_Str=eyJGdW5jdGlvbm5hbWUiOiJHRVRfUkVHX1ZJU0lUX1BST0dSRVNTX0dFVCIsIkpzb25tb2RlIjoidHJ1ZSIsIlNZU1RFTSI6IlJFR1dTQVBJIn0=");
			paramaters.setTag(101);
			try {
				TaskReturn result = NetworkHelper.get(paramaters);
				if(result.getResponseCode()==HttpURLConnection.HTTP_OK){
					int nowHour=getNowHour();	
					String[] nowTimeStringArray={"上午","下午","晚上"};
					// The label for the current session, compared against each entry's
					// SHI_EASYNAME.
					String nowTimeString=nowTimeStringArray[nowHour];
					JSONArray newsArray=new JSONArray(result.getResponseMessage());	
					ArrayList<RegisterItem> registerArray=new ArrayList<RegisterItem>();
					for(int i=0;i<newsArray.length();++i){
						JSONObject jsonObject=newsArray.getJSONObject(i);						
					
					// A current-session entry takes its time from nowHour and needs no integer
					// check on CLC_MAXIMUM.
					if( (nowTimeString.equals((jsonObject.getString("SHI_EASYNAME"))))){
						RegisterItem item=new RegisterItem();							
						item.setTime(nowHour);
						item.setStatus(2);
						item.setRoom(jsonObject.getString("ROM_RONAME"));
						item.setNo(jsonObject.getString("CLC_MAXIMUM"));
						item.setDoctor(jsonObject.getString("EMP_EMPNAME"));
						item.setDeptName(jsonObject.getString("SEC_SENAME"));
						// An unknown doctor gets a placeholder ID and a fixed default title; if
						// doctorMapByName is still null, this throws and the catch drops the whole
						// response.
						if(doctorMapByName.get(item.getDoctor())==null)
						{
							item.setDoctorIDString("d9999");
							item.setTitle("主治醫師");
						}
						else
						{
							TeamItem thisDoctor=doctorMapByName.get(item.getDoctor());
							item.setDoctorIDString(thisDoctor.getPictureID());
							item.setTitle(thisDoctor.getTitle());
						}
						registerArray.add(item);
					}
					else {					
						// Other-session entries need an integer CLC_MAXIMUM; a label that matches
						// neither of the first two becomes session 2.
						if(isInteger(jsonObject.getString("CLC_MAXIMUM"),10)){
							RegisterItem item=new RegisterItem();
							if(jsonObject.getString("SHI_EASYNAME").equals("上午")){
								item.setTime(0);
							}else if(jsonObject.getString("SHI_EASYNAME").equals("下午")){
								item.setTime(1);
							}else{
								item.setTime(2);
							}
							item.setStatus(2);
							item.setRoom(jsonObject.getString("ROM_RONAME"));							
							item.setNo(jsonObject.getString("CLC_MAXIMUM"));
							item.setDoctor(jsonObject.getString("EMP_EMPNAME"));
							item.setDeptName(jsonObject.getString("SEC_SENAME"));
							if(doctorMapByName.get(item.getDoctor())==null)
							{
								item.setDoctorIDString("d9999");
								item.setTitle("主治醫師");
							}
							else
							{
								TeamItem thisDoctor=doctorMapByName.get(item.getDoctor());
								item.setDoctorIDString(thisDoctor.getPictureID());
								item.setTitle(thisDoctor.getTitle());
							}
							registerArray.add(item);
							
						}
					}
					}
					
					
					
					// Sorting comes before grouping, so every department list and the catch-all
					// list end up in room order.
					Collections.sort(registerArray, new Comparator<RegisterItem>(){

						@Override
						public int compare(RegisterItem lhs, RegisterItem rhs) {
							return lhs.getRoomID()-rhs.getRoomID();
						}});
					// Because deptList is emptied, each department seen in this run gets a fresh
					// list in registerByDept; keys not seen in this run stay in the map but are
					// missing from deptList.
					deptList.clear();
					deptList.add("所有科別");
					registerByDept.put("所有科別", new ArrayList<RegisterItem>());
					
					for(int i=0;i<registerArray.size();++i){
						RegisterItem aItem=registerArray.get(i);
						registerByDept.get("所有科別").add(aItem);
						// Items with no department name go only into the catch-all list.
						if(aItem.getDeptName()!=null){
							boolean isNon=true;
							// A linear scan of deptList; a department whose name equals the
							// catch-all label joins that existing list instead of getting its own.
							for(int k=0;k<deptList.size();++k){
								if(deptList.get(k).equals(aItem.getDeptName())){
									isNon=false;
								}
							}
							if(isNon==true){
								deptList.add(aItem.getDeptName());
								registerByDept.put(aItem.getDeptName(), new ArrayList<RegisterItem>());
								
							}
							registerByDept.get(aItem.getDeptName()).add(aItem);
						}
					}
					
					// Appended after all departments, and it has no entry in registerByDept.
					deptList.add("回功能頁");
					setGetInternetData(true);
					parentFunction.getMessageFromSubClass(CommandPool.isGetRegisterListData_Finsh);
				}
			} catch (Exception e) {
				// A non-200 response or any exception sends no message to the parent and leaves
				// isGetInternetData false.
				e.printStackTrace();			}
			return null;
		}
		
	}
	
	
}
