/*
 * Scrapes a health-news list and article bodies from HTML pages and hands the results to the
 * context, which must implement GetInternetDataCallBack. The constructor starts
 * StartGetNewPageCount at once; it clears newsList, sets paging to page 1 of 1, parses the first
 * page with parseInfo and sends the list in a Bundle. StartGetInfoNextPage appends a later page to
 * the same list using nowPage, and StartGetNewDetail extracts one article body into the shared
 * detailItem. Each task reports success with a CommandPool flag, a non-200 reply with
 * isGetInfoList_Fail_NetworkError, and anything thrown with isGetInfoList_Fail_unknow.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.NewsDetailItem;
import com.dradetor.mobile.register.common.libary.data.NewsItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.util.ArrayList;

public class GetInfoList {
    /**
     * Set true after a page has been parsed; nothing shown here sets it back to false.
     */
    private boolean isGetInfoList;
    private final Context context;
    private ArrayList<NewsItem> newsList;
    /**
     * One instance is reused for every detail request, and each request overwrites its release
     * memo.
     */
    private final NewsDetailItem detailItem;
    /**
     * Both paging counters stay 0 until the first page loads; StartGetNewPageCount then sets both
     * to 1.
     */
    private int totalPage;
    private int nowPage;
    /**
     * Read when StartGetNewDetail runs, so startGetInfoDetail stores it before starting the task.
     */
    private String detalUrlString;
    public ArrayList<NewsItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsItem> newsList) {
        this.newsList = newsList;
    }
    
    public boolean isGetInfoList() {
        return isGetInfoList;
    }

    public void setGetInfoList(boolean isGetInfoList) {
        this.isGetInfoList = isGetInfoList;
    }
    GetInternetDataCallBack parentFunction;
    //建構子
    public GetInfoList(Context context){
        this.context = context;
        isGetInfoList = false;
        this.parentFunction =(GetInternetDataCallBack)context;
        this.newsList = new ArrayList<NewsItem>();
        this.detailItem = new NewsDetailItem();
        // Loading starts during construction, so the context must already be able to receive
        // callbacks when this object is created.
        startGetinfoList();
    }
    public void startGetinfoList(){
        new StartGetNewPageCount().execute();
    }
    public void startGetInfoDetail(String detalUrlString){
        this.detalUrlString = detalUrlString;
        new StartGetNewDetail().execute();
    }   
    public void startGetInfoListNextPage(){
        // Trace: before the first load both counters are 0, and after it both are 1, so either way
        // this branch is skipped and GetInfoNextPage_NoNewPage is sent. The increment happens
        // before the task starts, so the task requests the new page number.
        if(nowPage<totalPage){
            nowPage++;
            
            new StartGetInfoNextPage().execute();
        }
        else {
            // 不再執行下一頁
            parentFunction.getMessageFromSubClass(CommandPool.GetInfoNextPage_NoNewPage);
        }
    }
    public void getInfoListBack(){
        // A non-empty list is resent from memory with the same flag and key the loading tasks use.
        // An empty list triggers a full reload, which sends its own Bundle.
        if(newsList.size()>0)
        {
            Bundle data = new Bundle();
            data.putInt("Intent.Flag", CommandPool.isGetInfoList_Finish);
            data.putParcelableArrayList("new Info list", this.newsList);

            parentFunction.getMessageFromSubClassByBundle(data);
        }
        else
            new StartGetNewPageCount().execute();
    }
    public void parseInfo(String address){

        // String.split takes a regex, hence the escaped angle brackets. The chain keeps the text
        // after the news table's opening tag, cuts it at </table>, drops the header up to </thead>
        // and splits the rest into rows. A missing marker throws ArrayIndexOutOfBoundsException,
        // which the calling task turns into isGetInfoList_Fail_unknow.
        String[] preStringList  = address.split("\\<table class='at-depart-news-list'\\>")[1].split("\\</table\\>")[0].split("\\</thead\\>")[1].split("\\<tr\\>");
        // Starts at 1 because index 0 holds the text before the first <tr>.
        for(int i=1;i<preStringList.length;i++){

            NewsItem item = new NewsItem();
            String [] itemDetail =  preStringList[i].split("\\<td\\>");
            // Example: a row "<td>D1</td><td><a href='u1' title='t1'>" gives date D1 (the cell
            // text up to the first '<'), url u1 and title t1. Items are appended, never replacing
            // earlier ones.
            item.setDateString(itemDetail[1].split("\\<")[0]);
            item.setUrlString(itemDetail[2].split("href='")[1].split("'")[0]);
            item.setTitle(itemDetail[2].split("title='")[1].split("'")[0]);
            newsList.add(item);
        }
    }

    
    public void nslog(String message){
        if(message != null){
            Log.d(getClass().getSimpleName(), message);
        }
        
     }
    private class StartGetNewPageCount extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString("https://health-news.example/category/news05/");
            taskParams.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                nslog(String.valueOf(taskReturn.getResponseCode()));
                 if(taskReturn.getResponseCode()==200){
                     // The list is cleared only here, so the first-page load replaces the list
                     // while later pages add to it.
                     newsList.clear();
                     totalPage = 1;
                     nowPage = 1;

                    parseInfo(taskReturn.getResponseMessage());
                     isGetInfoList = true;

                    Bundle data = new Bundle();
                    data.putInt("Intent.Flag", CommandPool.isGetInfoList_Finish);
                    data.putParcelableArrayList("new Info list", newsList);

                    parentFunction.getMessageFromSubClassByBundle(data);
                 }
                 else
                 {
                     parentFunction.getMessageFromSubClass(CommandPool.isGetInfoList_Fail_NetworkError);
                 }
            }
            catch(Exception ex) {
                nslog(ex.getMessage());
                parentFunction.getMessageFromSubClass(CommandPool.isGetInfoList_Fail_unknow);
            }

            return null;
        } // endof doInBackground

    }
    private class StartGetNewDetail extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute(){
        
        }

        @Override
        protected Void doInBackground(Void... params) {
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString(detalUrlString);
            taskParams.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                nslog(String.valueOf(taskReturn.getResponseCode()));
                 if(taskReturn.getResponseCode()==200){

                    // The article body is the text between the post_content div opening and the
                    // "Leave a reply" link, trimmed; if either marker is missing, the index access
                    // throws and the failure flag is sent.
                    String [] array = taskReturn.getResponseMessage().split("div class=\"post_content\"\\>");
                    String str = array[1];
                    array = str.split("<a title=\"Leave a reply\"");
                    str = array[0].trim();
                    detailItem.setReleaseMemo(str);
                    
                    Bundle data = new Bundle();
                    data.putInt("Intent.Flag", CommandPool.GetInfoDetailBack);
                    data.putParcelable("Target Info String", detailItem);

                    parentFunction.getMessageFromSubClassByBundle(data);
                 }
                 else
                 {
                     parentFunction.getMessageFromSubClass(CommandPool.isGetInfoList_Fail_NetworkError);
                 }
            }
            catch(Exception ex) {
                nslog(ex.getMessage());
                parentFunction.getMessageFromSubClass(CommandPool.isGetInfoList_Fail_unknow);
            }

            return null;
        } // endof doInBackground

    }
    private class StartGetInfoNextPage extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute(){
            
        }
        @Override
        protected Void doInBackground(Void... params) {
            TaskParams taskParams = new TaskParams();
            // nowPage was already incremented by startGetInfoListNextPage, so this requests the
            // next page; %d formats it as a decimal number.
            String addString = String.format("https://health-news.example/index.php?module=HealthInfo&action=health1_list&page=%d&ng=1",nowPage);
            taskParams.setUrlString(addString);
            taskParams.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                nslog(String.valueOf(taskReturn.getResponseCode()));
                 if(taskReturn.getResponseCode()==200){

                     parseInfo(taskReturn.getResponseMessage());
                     isGetInfoList = true;
                    
                    Bundle data = new Bundle();
                    data.putInt("Intent.Flag", CommandPool.isGetInfoList_Finish);
                    // The Bundle carries the whole accumulated list, not just the rows from this
                    // page.
                    data.putParcelableArrayList("new Info list", newsList);

                    parentFunction.getMessageFromSubClassByBundle(data);
                 }
                 else
                 {
                     parentFunction.getMessageFromSubClass(CommandPool.isGetInfoList_Fail_NetworkError);
                 }
            }
            catch(Exception ex) {
                nslog(ex.getMessage());
                parentFunction.getMessageFromSubClass(CommandPool.isGetInfoList_Fail_unknow);
            }

            return null;
        } // endof doInBackground

    }
   
}
