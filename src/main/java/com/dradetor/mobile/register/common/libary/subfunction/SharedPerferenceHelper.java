/*
 * Wraps SharedPreferences files of string values and keeps an in-memory snapshot of one file's
 * entries together with their key list. The two-argument constructor loads the snapshot from the
 * named file, and both save methods commit a value and then reload the snapshot from the file they
 * wrote. getData(key) and getIntData read only the snapshot, while getData(file, key) reads the
 * file directly.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public class SharedPerferenceHelper {
	private Map<String, ?> perferenceMap;
	private Context context;
	private String fileName;
	private ArrayList<String> allKeys;
	/**
	 * With this constructor no snapshot is loaded, so getData(key) returns "" and getIntData
	 * returns -1 until a save method runs.
	 */
	public SharedPerferenceHelper(Context context){
		this.context=context;
	}
	public SharedPerferenceHelper(Context context,String fileString){
		this.context=context;
		setFileName(fileString);
		SharedPreferences settings=context.getSharedPreferences(fileString,Context.MODE_PRIVATE);
		perferenceMap=settings.getAll();
		setAllKeys(new ArrayList<String>(perferenceMap.keySet()));
	}
	public void saveItTo(String filennameString,String inputKey,String inputItem){
		SharedPreferences settings=context.getSharedPreferences(filennameString,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();		
		editor.putString(inputKey, inputItem);
		// commit writes synchronously, so the getAll below already sees the new value.
		editor.commit();
		// The snapshot now reflects filennameString, which may differ from fileName, so later
		// getData(key) calls read that file.
		perferenceMap=settings.getAll();
		setAllKeys(new ArrayList<String>(perferenceMap.keySet()));
	}
	
	public void removeAllValue(String filename){
		SharedPreferences settings=context.getSharedPreferences(filename,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		// The snapshot and allKeys are not refreshed here, so getData(key) keeps returning the
		// removed values until the next save or a new instance.
		editor.clear();
		editor.commit();
	}
	public void saveItTo(String inputKey,String inputItem){
		SharedPreferences settings=context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();		
		editor.putString(inputKey, inputItem);
		editor.commit();
		perferenceMap=settings.getAll();
		setAllKeys(new ArrayList<String>(perferenceMap.keySet()));
	}
	public String getData(String filennameString,String inputKey){
		SharedPreferences settings=context.getSharedPreferences(filennameString,Context.MODE_PRIVATE);
		// Returns "nil" for a missing key, unlike getData(key), which returns null.
		return settings.getString(inputKey, "nil");
	}
	/**
	 * With no snapshot this returns "", for a missing key it returns null, and otherwise it
	 * returns the value's toString.
	 */
	public String getData(String inputKey){
		String string=new String();
		if(perferenceMap!=null){
			if(perferenceMap.get(inputKey)!=null){
				string= perferenceMap.get(inputKey).toString();
			}
			else return null;
		}
		return string;
	}
	public int getIntData(String inputKey){
		if(perferenceMap!=null){
			if(perferenceMap.get(inputKey)!=null){
				String string= perferenceMap.get(inputKey).toString();
				// Parsed as base 10, so a non-numeric value throws NumberFormatException; a
				// missing key returns -1, which a stored "-1" cannot be told apart from.
				return Integer.parseInt(string);
			}
			else return -1;
		}
		return -1;
	}
	/**
	 * @return the allKeys
	 */
	public ArrayList<String> getAllKeys() {
		return allKeys;
	}
	/**
	 * @param allKeys the allKeys to set
	 */
	public void setAllKeys(ArrayList<String> allKeys) {
		this.allKeys = allKeys;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
