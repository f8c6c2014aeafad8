/*
 * Loads a clinic memo and a doctor team list from a JSON file in the app's files directory,
 * unpacked from a bundled zip when the file is absent. It refreshes that file from the server on
 * one background thread. startToGetData reads the local copy at once, then queues getMemoList,
 * which downloads and decompresses the new text and stores it through saveIt; saveIt rereads the
 * file and notifies the Callback. readMemoAndTeam parses the JSON into memoItem, and parseTeamData
 * rebuilds the doctor-name map, the department map and the department list from it.
 * showPopupMessage shows the startup or booking message from memoItem at most once each per
 * instance.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.data.AppMemoItem;
import com.dradetor.mobile.register.common.libary.data.ICallbackUtils;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetMemoList {
    
    ICallbackUtils parentFunction;
    /**
     * A single worker thread, so repeated startToGetData calls run their downloads one after
     * another in submission order.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private HashMap<String, TeamItem> teamItemByDoctorName;
    private HashMap<String, ArrayList<TeamItem>> teamItemListByDept;
    private AppMemoItem memoItem;
    private Context context;
    private Callback callback;
    // 是否顯示的確認
    private boolean isShowBooking;
    /**
     * Becomes true once startToGetData has attempted the local read, even if that read failed.
     */
    private boolean isHaveInfo;
    private boolean isShowStartUP;
    private ArrayList<String> deptList;
    public GetMemoList(Context context){
        this.isShowBooking = true;
        this.isHaveInfo = false;
        this.isShowStartUP=true;
        // The context is set before checkDoctorFile because that method builds its path from
        // this.context. memoItem stays null until readMemoAndTeam succeeds.
        this.setContext(context);
        checkDoctorFile();
        teamItemListByDept = new HashMap<>();
        teamItemByDoctorName = new HashMap<>();
        this.deptList = new ArrayList<>();
    }
    public interface AfterShowMemoCallback {
        void afterShowMemo();
    
    }
    /**
     * memoItem must already be loaded; types 0 and 1 dereference it. Any other type leaves
     * memoString null and only runs the callback. The callback parameter shadows the field of the
     * same name.
     */
    public void showPopupMessage(final Context context,int iType,final AfterShowMemoCallback callback){
        String memoString = null;   
        switch(iType){
            // 0: startup message
            case 0:
                memoString = memoItem.getStartupMessage();
                // The flag is flipped on the first request even when that message is too short to
                // display, so a second startup request always gets null.
                if(this.isShowStartUP)
                    this.isShowStartUP = false;
                else
                    memoString = null;
                break;
            // 1: booking message
            case 1:
                memoString = memoItem.getBookingMessage();
                if(this.isShowBooking)
                    this.isShowBooking = false;
                else
                    memoString = null;
                break;
            
        }

        if(memoString!=null){
            // Only messages longer than four characters open a dialog: "abcd" runs the callback at
            // once, while "abcde" shows the dialog first.
            if(memoString.length()>4){
               AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("特別通知");
                alert.setMessage(memoString);
                // With a dialog, the callback runs only when the neutral button is pressed.
                alert.setNeutralButton("確定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    if(callback != null)
                        callback.afterShowMemo();

                    }
                    }
                );
                alert.show();
            }
            else{
                if(callback != null)
                    callback.afterShowMemo();
            }
        }
        else{
            if(callback != null)
                callback.afterShowMemo();
        }
        
    
    
    }
    public void startToGetData(Context context){    
        this.setContext(context);
        
        readMemoAndTeam();
        // Set before the download is queued, so it reflects only the local read.
        this.isHaveInfo = true;
        final Runnable networkThread = new Runnable() {
            @Override
            public void run() {
                getMemoList();
            }
        };
        singleThreadExecutor.execute(networkThread);
    
    }

    /**
     * Runs on the executor's worker thread, so getMemoDidFinish is also called there and not on
     * the main thread. The file is overwritten, then reread before listeners are told.
     */
    private void saveIt(String preContent){
        try{
            String fileNameString = context.getFilesDir()+"/doctor/memo.txt";
            File file = new  File(fileNameString);
            FileWriter writer = new  FileWriter(file);
            writer.append( preContent);
            writer.flush();
            writer.close();
            nslog("get new team and memo");
            this.readMemoAndTeam();
            if(callback != null){
                callback.getMemoDidFinish();
            }
        } 
        catch (IOException e){
            e.printStackTrace();
        }
    }
    
    private void getMemoList(){       
        
        TaskParams taskParams = new TaskParams();
        String addString = "https://memo-storage.example/team/AFHC/memo.txt";
        taskParams.setUrlString(addString);
        taskParams.setTag(101);
        try {
            TaskReturn taskReturn = NetworkHelper.get(taskParams);
             if(taskReturn.getResponseCode()==200){
                // The downloaded body goes through CommonFunction.decompress before being saved; a
                // non-200 reply leaves the local file untouched.
                String message = CommonFunction.decompress(taskReturn.getResponseMessage());
                saveIt(message);
                this.readMemoAndTeam();
             }
        }
        catch(Exception ex) {
            nslog(ex.getLocalizedMessage());
        }

    } 

    public Callback getCallback() {    
        return callback;
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    public interface Callback {
        public void getMemoDidFinish();
    }
    public void readMemoAndTeam(){
        nslog("reload memo and team");
        checkDoctorFile();
        String fileNameString = context.getFilesDir()+"/doctor/memo.txt";
        File file = new  File(fileNameString);
        try{
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            StringBuilder text = new StringBuilder();

            // Lines are joined with no separator, so line breaks inside the file do not reach
            // Gson.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
            Gson gson = new Gson(); 
            // An empty or broken file (an interrupted write) keeps the memo and team read before.
            AppMemoItem readItem = gson.fromJson(text.toString(), AppMemoItem.class);
            if (readItem != null) {
                this.memoItem = readItem;
                this.parseTeamData(memoItem);
            }
        } 
        catch (IOException | JsonParseException e){
            e.printStackTrace(); 
        }
    }
    /**
     * Example: teams A in dept X, B in Y and C in X give deptList [X, Y, 回功能頁], with X mapped to
     * [A, C] and Y to [B].
     */
    private void parseTeamData(AppMemoItem preMemoItem){
        // New maps and a new department list are built locally and then swapped in, so the
        // getters never return a half-filled one.
        ArrayList<String> localDeptList = new ArrayList<>();
        HashMap<String, TeamItem> localTeamItemByDoctorName = new HashMap<>();
        HashMap<String, ArrayList<TeamItem>> localTeamItemListByDept = new HashMap<>();

        
        for(TeamItem team:preMemoItem.getTeamlist()){
            // If two entries share a name, the later one replaces the earlier in the name map.
            localTeamItemByDoctorName.put(team.getName(), team);

            String deptName = team.getDeptName();
            ArrayList<TeamItem> list = localTeamItemListByDept.get(deptName);
            // A department is added to the list only when first seen, so deptList keeps
            // first-appearance order with no duplicates.
            if(list==null){
            localDeptList.add(deptName);
                list = new ArrayList<>();       
            }

            list.add(team);
            localTeamItemListByDept.put(deptName, list);
        }
        this.teamItemByDoctorName = localTeamItemByDoctorName;
        this.teamItemListByDept = localTeamItemListByDept;
        TeamItem item = new TeamItem();
        ArrayList<TeamItem> list = new ArrayList<>();
        list.add(item);
        // This entry is appended after every real department, so it is always last; it maps to a
        // list holding one blank TeamItem.
        localDeptList.add("回功能頁");
        this.teamItemListByDept.put("回功能頁", list);
        this.deptList = localDeptList;
    }
    private void checkDoctorFile(){
        String fileNameString = this.context.getFilesDir()+"/doctor/memo.txt";
        File file = new File(fileNameString);
        // The bundled copy is unpacked only when memo.txt is absent; an unpack failure is printed,
        // and the later read then fails with an IOException that is also only printed.
        if(!file.exists()){
            try {
                UnzipAssets.unZip(this.context, "doctor.zip", this.context.getFilesDir().toString(), true);
            } catch (IOException e) {
            e.printStackTrace();
            }

        }
    }
     public void nslog(String message){
        if(message != null){
            Log.d(getClass().getSimpleName(), message);
        }
     
    }   

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AppMemoItem getMemoItem() {
        return memoItem;
    }

    public HashMap<String, TeamItem> getTeamItemByDoctorName() {
        return teamItemByDoctorName;
    }

    public HashMap<String, ArrayList<TeamItem>> getTeamItemListByDept() {
        return teamItemListByDept;
    }

    public boolean isHaveInfo() {
        return isHaveInfo;
    }

    public ArrayList<String> getDeptList() {
        // Returns the live list rather than a copy, and the list is replaced whenever the team
        // data is reparsed.
        return deptList;
    }

}
