/*
 * Loads a cached checkup report from the "checkupReportData" SharedPreferences file when its
 * stored exam number and report date match the ones requested. Each JSON row becomes a
 * name-to-item map in allDataList, with column titles taken from the first row. Each row is then
 * copied in title order into one of eight numbered groups in dataByGroup, chosen by its group
 * code. isAvailable records whether the cache matches, and isDataAvailable whether its JSON
 * reported Code 0.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckupReportData {

	private final String checkupReportData = "checkupReportData";
	
	private final Context context;
	
	private boolean isAvailable; // 是否有資料回來
	private boolean isDataAvailable;
	
	private String ldb_emdno;
	private String ldb_repdate;
	
	private final ArrayList<String> groupSpliter;
	
	private HashMap<String, ArrayList<CheckupDataItem>> dataByGroup;
	private ArrayList<HashMap<String, CheckupDataItem>> allDataList;
	
	private final ArrayList<String> dataTitleList;
	
	public CheckupReportData(Context context, String ldb_emdno, String ldb_repdate) {
		
		this.context = context;
		
		this.ldb_emdno = ldb_emdno;
		this.ldb_repdate = ldb_repdate;
		
		groupSpliter = new ArrayList<String>();
		
		// Position in this list plus one is the group key: a code found in the second entry goes
		// to group "2", and a code matching nothing goes to group "8".
		groupSpliter.add("Abnormal"); groupSpliter.add("0A,0D,0G,0J,0V,0X,0Y,0Z"); groupSpliter.add("0B,0C,0E,0N"); 
		groupSpliter.add("0F,0U"); groupSpliter.add("0H,0I,0K,0L,0M,0O,0P"); groupSpliter.add("0S"); 
		groupSpliter.add("1B,MB"); groupSpliter.add("**");
		
		dataByGroup = new HashMap<String, ArrayList<CheckupDataItem>>();
		allDataList = new ArrayList<>();
		dataTitleList = new ArrayList<>();
		
		checkData(ldb_emdno, ldb_repdate);
		
	}
	
	private void checkData(String ldb_emdno, String ldb_repdate) {
		
		this.ldb_emdno = ldb_emdno;
		this.ldb_repdate = ldb_repdate;
		
		SharedPreferences preferences = context.getSharedPreferences(checkupReportData, Context.MODE_PRIVATE);
		
		String checkedEmdno = preferences.getString("ldb_emdno", "null");
		String checkedDate = preferences.getString("ldb_repdate", "null");
		
		// "null" is the default passed to getString, so this branch means neither key has been
		// stored.
		if ( checkedEmdno.equals("null") && checkedDate.equals("null") ) {
			
			isAvailable = false;
			
		}
		else {
			
			// Both stored values must match; a match on only one leaves the report unavailable.
			if ( checkedEmdno.equals(ldb_emdno) && checkedDate.equals(ldb_repdate) ) {
				
				isAvailable = true;// 允許資料存在
				isDataAvailable = false;
				
				try {
					reloadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			else {
				
				isAvailable = false;
				
			}
			
		}
		
	}

	public void reloadData() throws JSONException {

		allDataList.clear();
		dataTitleList.clear();
		dataByGroup.clear();

		SharedPreferences preferences = context.getSharedPreferences(checkupReportData, Context.MODE_PRIVATE);

		String cacheData = preferences.getString("data", "null");

		// When no "data" entry exists, the text "null" does not parse to a JSONObject, so a
		// JSONException is thrown; checkData catches it, and isDataAvailable stays false.
		JSONObject answer = new JSONObject(cacheData);

		if ( answer.getInt("Code") == 0 ) {

			JSONArray rows = answer.getJSONArray("Data");
			// 只有第一筆資料用來建立標題
			boolean isTitle = true;
			for (int z = 0; z < rows.length(); z++) {

				JSONArray row = rows.getJSONArray(z);

				HashMap<String, CheckupDataItem> tempDataList = new HashMap<>();

				for (int y = 0; y < row.length(); y++) {

					String keySelf = row.getJSONObject(y).getString("name");
					String valueSelf = row.getJSONObject(y).getString("value");
					CheckupDataItem item = new CheckupDataItem();
					item.setIndex(y);
					item.setName(keySelf);

					item.setValue(valueSelf);

					// The "判定" column is left out of both the row map and the title list.
					if ( !keySelf.equals("判定") ){
						tempDataList.put(keySelf, item);
						if ( isTitle ) {
							dataTitleList.add(keySelf);
						}
					}

				}

				allDataList.add(tempDataList);

				CheckupDataItem dataItem = tempDataList.get("組別代碼");

				// 找不到符合的組別時歸入最後一組
				for (int a = 0; a < groupSpliter.size(); ++a) {

					// contains tests for a substring of the comma-joined code list, so a value
					// like "0S" matches the sixth entry and goes to group "6", and an empty value
					// matches the first entry. Every row needs a "組別代碼" item, or dataItem is null
					// and this call throws.
					if ( groupSpliter.get(a).contains(dataItem.getValue()) ) {
						addIntoGroup(String.valueOf(a+1), tempDataList);
						break;
					}

					if ( a == (groupSpliter.size() - 1) ) {
						addIntoGroup(String.valueOf(groupSpliter.size()), tempDataList);
						break;
					}
				}
				isTitle = false;
			}
			isDataAvailable = true;
		}
		else {
			isDataAvailable = false;
		}

	}
	
	public void addIntoGroup(String code, HashMap<String, CheckupDataItem> dataList) {
		
		ArrayList<CheckupDataItem> getDataList = dataByGroup.get(code);
		
		if ( getDataList == null ) {
			getDataList = new ArrayList<CheckupDataItem>();
		}
		
		// Titles come from the first row and are all collected before that row is grouped; a title
		// missing from a later row adds null to the group.
		for (int z = 0; z < dataTitleList.size(); z++) {
			
			String keyString = dataTitleList.get(z);
			
			if ( !keyString.equals("診療代碼") && !keyString.equals("組別代碼") ) {
				getDataList.add( dataList.get( keyString ) );
			}
			
		}
		
		// 空白項目作為分隔
		getDataList.add(new CheckupDataItem());

		dataByGroup.put(code, getDataList);

	}
	
	public void nslog(int iSelf) {
		Log.d( getClass().getSimpleName(), String.valueOf( iSelf ) );
	}

	public void nslog(String sSelf) {
		
		// Null messages are skipped rather than passed to Log.d.
		if ( sSelf != null ) {
			Log.d( getClass().getSimpleName(), sSelf );
		}
		
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public boolean isDataAvailable() {
		return isDataAvailable;
	}

	public void setDataAvailable(boolean isDataAvailable) {
		this.isDataAvailable = isDataAvailable;
	}

	public ArrayList<HashMap<String, CheckupDataItem>> getAllDataList() {
		return allDataList;
	}

	public void setAllDataList(ArrayList<HashMap<String, CheckupDataItem>> allDataList) {
		this.allDataList = allDataList;
	}

	public HashMap<String, ArrayList<CheckupDataItem>> getDataByGroup() {
		return dataByGroup;
	}

	public void setDataByGroup(
			HashMap<String, ArrayList<CheckupDataItem>> dataByGroup) {
		this.dataByGroup = dataByGroup;
	}
	
}
