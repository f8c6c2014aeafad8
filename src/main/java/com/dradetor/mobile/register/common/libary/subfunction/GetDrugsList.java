/*
 * Caches a semicolon-separated drug table in the app's files directory and parses it into
 * DrugsItem objects. startToGetDrugsList reads the cached file's first line, an expiry time in
 * milliseconds. It starts the GetDrugsListTable task when the file is missing or expired; on HTTP
 * 200 that task has saveIt write a new expiry one week ahead, followed by the response body.
 * reloadData parses text handed in by the caller into drugsList and then reports through the
 * GetInternetDataCallBack that the context must implement.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.DrugsItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GetDrugsList {
    
    private boolean isBack;
    private Context context;
    private boolean isGetInternetData;
    /**
     * Filled only by reloadData and emptied at the start of both startToGetDrugsList and
     * reloadData; getDrugsList returns this same list object.
     */
    private ArrayList<DrugsItem> drugsList;
    /**
     * The same object as the context, cast in the constructor; used to report that parsing has
     * finished.
     */
    GetInternetDataCallBack parentFunction;
         //建構子
    public GetDrugsList(Context context){
    
        this.setContext(context);
        // The context must implement GetInternetDataCallBack, or this cast throws
        // ClassCastException during construction.
        this.parentFunction = (GetInternetDataCallBack)context;
        this.drugsList = new ArrayList<>();
        this.setGetInternetData(false);
    }

    public void startToGetDrugsList(boolean isBack){
        // The list is cleared even when the cache is still valid, so getDrugsList returns an empty
        // list until reloadData runs again.
        this.drugsList.clear();
        this.isBack=isBack;
        long unixTime = System.currentTimeMillis();
        nslog(String.valueOf(unixTime));
        // -1 stays when the cached file is empty or the read throws IOException; -1 is below any
        // current time, so such a file counts as expired.
        long fileUnixTime = -1;
    //先判斷有無檔案
        String fileNameString = context.getFilesDir()+"/drugs/drugs.txt";
        File file = new File(fileNameString);
        StringBuilder text = new StringBuilder();
        if(file.exists()){
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line = br.readLine();
                if(line!=null){
                    text.append(line);
                    text.append('\n');
                    fileUnixTime = Long.parseLong(line);
                }
                br.close();
            }
            catch (IOException e) {
                //You'll need to add proper error handling here
            }
            // Example: a stored expiry of 1,000,000 ms and a current time of 1,000,500 ms start a
            // download. A current time of 999,000 ms keeps the cached file and starts no task.
            if(fileUnixTime<unixTime){
                new GetDrugsListTable().execute();
            }
        }
        else{
            new GetDrugsListTable().execute();
        }
    }
    
    private class GetDrugsListTable extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString("https://clinic-data.example/common/aboutClinicTable?method=show&clinicID=TYMed");
            taskParams.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                nslog(String.valueOf(taskReturn.getResponseCode()));
                 if(taskReturn.getResponseCode()==200){
                     //下載檔案並存檔
                     Date dt = new Date();
                     Calendar c = Calendar.getInstance(); 
                     c.setTime(dt); 
                     // Adding 7 to DAY_OF_WEEK moves the calendar forward seven whole days, so a
                     // download at time T stores T + 604,800,000 ms as its expiry.
                     c.add(Calendar.DAY_OF_WEEK, 7);
                     Timestamp currentTimestamp = new Timestamp(c.getTime().getTime());
                     StringBuilder responeValue = new StringBuilder();
                     // The expiry is written as plain decimal text on the first line, which is the
                     // form Long.parseLong reads back in startToGetDrugsList.
                     responeValue.append(currentTimestamp.getTime());
                     responeValue.append("\n");
                     responeValue.append(taskReturn.getResponseMessage());
                     isGetInternetData = true;
                     saveIt(responeValue.toString());
                 }
                 // The flag is set after any response that did not throw, including non-200 codes,
                 // while the file is rewritten only on 200.
                 isGetInternetData = true;
            }
            catch(Exception ex) {
                // getLocalizedMessage can return null; nslog ignores null.
                nslog(ex.getLocalizedMessage());
            }

            return null;
        } // endof doInBackground

    }
    public void reloadData(String preString){
        this.drugsList.clear();
        String []itemString = preString.split("\n");
        for(String lineString:itemString){
            // The -1 limit keeps trailing empty fields, so "a;b;;" gives four fields, not two. A
            // line needs more than 12 fields, meaning indices 0 to 12, to become an item. The
            // one-field expiry line that saveIt writes first is therefore skipped.
            String[] itemDetailString = lineString.split(";", -1);
            if(itemDetailString.length>12){
                DrugsItem item = new DrugsItem();
                item.setDA_EGNAME(itemDetailString[0]);
                item.setDA_CHNAME(itemDetailString[1]);
                item.setFactorName(itemDetailString[2]);
                item.setTimes(itemDetailString[3]);
                item.setDA_CNAME(itemDetailString[4]);
                item.setImageName(itemDetailString[5]);
                item.setCef_no(itemDetailString[6]);
                item.setSharp_no(itemDetailString[7]);
                item.setTag(itemDetailString[8]);
                item.setUse_to(itemDetailString[9]);
                item.setSideEffect(itemDetailString[10]);
                item.setAttitent(itemDetailString[11]);
                item.setMedType(itemDetailString[12]);
                // Fields 13 to 17 are optional and are read in order. A 15-field line sets the
                // status type and component content but leaves color, contraindication and grade
                // unset.
                if(itemDetailString.length>13){
                    item.setStatusType(itemDetailString[13]);
                }
                if(itemDetailString.length>14){
                    item.setComponent_content(itemDetailString[14]);
                }
                if(itemDetailString.length>15){
                    item.setColor(itemDetailString[15]);
                }
                if(itemDetailString.length>16){
                    item.setContraindication(itemDetailString[16]);
                }
                if(itemDetailString.length>17){
                    item.setGrade(itemDetailString[17]);
                }
                this.drugsList.add(item);
            }
        
        }
        // Sent even when no line qualified, in which case drugsList is empty.
        parentFunction.getMessageFromSubClass(CommandPool.isGetDrugsList_Finish);
    
    }
    
    public void saveIt(String preContent){
    
        try{
             // The drugs folder is created one level deep, directly under the files directory.
             File dir = new  File(context.getFilesDir()+"/drugs");
             if(!dir.isDirectory())
                 dir.mkdir();
            String fileNameString = context.getFilesDir()+"/drugs/drugs.txt";
             File file = new  File(fileNameString);
             // FileWriter without an append flag truncates the old file, so the expiry always ends
             // up on the first line.
             FileWriter writer = new  FileWriter(file);
             writer.append( preContent);
             writer.flush();
             writer.close();
             nslog("Save it");
        } catch (IOException e){
            e.printStackTrace();
        }
    }
    public void nslog(String message){
    
        if(message != null){
            Log.d(getClass().getSimpleName(), message);
        }
     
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

    public ArrayList<DrugsItem> getDrugsList() {
        return drugsList;
    }

    public void setDrugsList(ArrayList<DrugsItem> drugsList) {
        this.drugsList = drugsList;
    }
}
