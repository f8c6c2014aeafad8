/*
 * Fetches a news list and a news detail page over HTTP, cuts the fields out of the returned HTML
 * by splitting strings, and hands the results to the owning context through
 * GetInternetDataCallBack. Creating the object starts the first-page fetch at once. That fetch
 * clears the list and sets both page counters to 1, while the next-page task appends to the same
 * list. Each task replies with a Bundle whose "Intent.Flag" int carries a CommandPool code, or
 * sends a bare failure code on a non-200 response or any exception. The detail fetch reuses one
 * NewsDetailItem and reads the URL stored by startGetNewsDetail.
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

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetNewsList {
	/**
	 * Set to true after a successful list parse; nothing in this class sets it back to false
	 * except the public setter.
	 */
	private boolean isGetNewsList = false;
	/**
	 * Shared by all tasks: cleared only by the first-page fetch, appended to by parseNews, and
	 * placed as-is into every result bundle.
	 */
	private ArrayList<NewsItem> newsList;
	/**
	 * Both nowPage and totalPage stay 0 until the first-page fetch sets them to 1.
	 */
	private int nowPage;
	private int totalPage;
	/**
	 * Read by StartGetNewDetail when it runs, so it must be assigned before that task executes,
	 * which startGetNewsDetail does.
	 */
	private String detalUrlString;
	/**
	 * One instance serves every detail request and only its release memo is overwritten, so each
	 * reply carries the same object.
	 */
	private final NewsDetailItem detailItem;
	GetInternetDataCallBack  parentFunction;
	/**
	 * @return the newsList
	 */
	public ArrayList<NewsItem> getNewsList() {
		return newsList;
	}
	/**
	 * @param newsList the newsList to set
	 */
	public void setNewsList(ArrayList<NewsItem> newsList) {
		this.newsList = newsList;
	}

	public boolean isGetNewsList() {
		return isGetNewsList;
	}
	public void setGetNewsList(boolean isGetNewsList) {
		this.isGetNewsList = isGetNewsList;
	}
	
	public GetNewsList(Context context){
		// The context must implement GetInternetDataCallBack, or this cast throws
		// ClassCastException during construction.
		parentFunction=(GetInternetDataCallBack)context;
		newsList=new ArrayList<NewsItem>();
		detailItem=new NewsDetailItem();
		// The fetch starts here, so the callback can arrive without any further call from the
		// owner.
		startGetNewsList();
	}
	public void startGetNewsList(){
		new StartGetNewPageCount().execute();
	}
	public void startGetNewsDetail(String urlString){
		this.detalUrlString=urlString;		
		new StartGetNewDetail().execute();	
	}
	/**
	 * nowPage is advanced before the task starts so its URL uses the new page. Once the first
	 * fetch sets both counters to 1, 1<1 fails and the parent gets GetNewsNextPage_NoNewPage; the
	 * same happens with 0<0 before any fetch has finished.
	 */
	public void startGetNewsListNextPage(){
		if(nowPage<totalPage){
		++nowPage;
		new StartGetNewsNextPage().execute();
		}else
		{
			parentFunction.getMessageFromSubClass(CommandPool.GetNewsNextPage_NoNewPage);
		}
		
	}
	/**
	 * A non-empty cached list is answered directly inside this call; an empty one starts a
	 * first-page fetch, whose reply comes later from the task.
	 */
	public void getNewsListBack(){
		if(newsList.size()>0){
			Bundle extraBundle=new Bundle();
			extraBundle.putInt("Intent.Flag", CommandPool.isGetNewsList_Finish);
			extraBundle.putParcelableArrayList("new News list", newsList);			
			parentFunction.getMessageFromSubClassByBundle(extraBundle);
		}
		else
		{
			new StartGetNewPageCount().execute();
		}
	}
	private class StartGetNewsNextPage extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TaskParams paramaters=new TaskParams();
			paramaters.setUrlString(String.format("http://813.mnd.gov.tw/index.php?module=NewsInfo&action=news1_list&page=%d&ng=1",nowPage));
			paramaters.setTag(101);
			try {
				TaskReturn result = NetworkHelper.post(paramaters);
				if(result.getResponseCode()==HttpURLConnection.HTTP_OK){
					
					// parseNews appends without clearing, so the bundle carries every page loaded
					// so far.
					parseNews(result.getResponseMessage());
					isGetNewsList=true;
					Bundle extraBundle=new Bundle();
					extraBundle.putInt("Intent.Flag", CommandPool.isGetNewsList_Finish);
					extraBundle.putParcelableArrayList("new News list", newsList);			
					parentFunction.getMessageFromSubClassByBundle(extraBundle);
				}else
				{
					parentFunction.getMessageFromSubClass(CommandPool.isGetNewsList_Fail_NetworkError);
				}
			} catch (Exception e) {
				// Any exception lands here, including an index error from parseNews when the
				// markup doesn't match, and it is reported as an unknown failure.
				nslog(e.getMessage());
				parentFunction.getMessageFromSubClass(CommandPool.isGetNewsList_Fail_unknow);
				return null;
			}
			return null;
		}
		
	}
	private class StartGetNewPageCount extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TaskParams paramaters=new TaskParams();
			paramaters.setUrlString("https://813.mnd.gov.tw/category/news01/");
			paramaters.setTag(101);
			try {
				TaskReturn result = NetworkHelper.post(paramaters);
				nslog(String.valueOf(result.getResponseCode()));
				if(result.getResponseCode()==HttpURLConnection.HTTP_OK){
					// Clearing and resetting before parsing makes a refetch replace the list
					// instead of appending to it.
					newsList.clear();
					totalPage=1;
					nowPage=1;
					parseNews(result.getResponseMessage());
					isGetNewsList=true;
					Bundle extraBundle=new Bundle();
					extraBundle.putInt("Intent.Flag", CommandPool.isGetNewsList_Finish);
					extraBundle.putParcelableArrayList("new News list", newsList);
					parentFunction.getMessageFromSubClassByBundle(extraBundle);
				}else
				{
					parentFunction.getMessageFromSubClass(CommandPool.isGetNewsList_Fail_NetworkError);
				}
			} catch (Exception e) {
				nslog(e.getMessage());
				parentFunction.getMessageFromSubClass(CommandPool.isGetNewsList_Fail_unknow);
				return null;
			}
			return null;
		}
		
	}
	private class StartGetNewDetail extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TaskParams paramaters=new TaskParams();
			paramaters.setUrlString(detalUrlString);
			paramaters.setTag(101);
			try {
				TaskReturn result = NetworkHelper.post(paramaters);
				nslog(String.valueOf(result.getResponseCode()));
				if(result.getResponseCode()==HttpURLConnection.HTTP_OK){
					// Keeps the text after the first post_content div and before the first "Leave
					// a reply" anchor, trimmed; if the opening marker is absent, [1] throws and
					// the catch reports an unknown failure.
					String text=result.getResponseMessage().
									split("\\<div class=\"post_content\"\\>")[1].
									split("\\<a title=\"Leave a reply\"")[0].trim();
					
					detailItem.setReleaseMemo(text);
					Bundle extraBundle=new Bundle();
					extraBundle.putInt("Intent.Flag", CommandPool.GetNewsDetailBack);
					extraBundle.putParcelable("Target News String", detailItem);
					parentFunction.getMessageFromSubClassByBundle(extraBundle);
				}else
				{
					// Detail failures reuse the list's failure codes, so the code alone does not
					// say which request failed.
					parentFunction.getMessageFromSubClass(CommandPool.isGetNewsList_Fail_NetworkError);
				}
			} catch (Exception e) {
				nslog(e.getMessage());
				parentFunction.getMessageFromSubClass(CommandPool.isGetNewsList_Fail_unknow);
				return null;
			}
			return null;
		}
		
	}
	/**
	 * Takes the first table with class at-depart-news-list, drops everything up to its </thead>,
	 * and splits the rest on <tr>; element 0 is the text before the first row and is skipped.
	 * Splitting a row on <td> gives the date cell at cols[1] and the link cell at cols[2]. For
	 * example, "<tr><td>D</td><td><a href='u' title='T'>" yields date "D", URL "u" and title "T".
	 */
	public void parseNews(String html){
		String[] tableArray = html.split("\\<table class='at-depart-news-list'\\>");
		String[] newsListArray = tableArray[1].split("\\</table\\>");
		String newsListString=newsListArray[0].split("\\</thead\\>")[1];
		String[] newsArray=newsListString.split("\\<tr\\>");
		
		for(int i=1;i<newsArray.length;++i){
			String[] cols=newsArray[i].split("\\<td\\>");
			NewsItem item=new NewsItem();
			item.setDateString(cols[1].split("\\<")[0]);
			// The URL and title are read between single quotes after href=' and title=';
			// double-quoted attributes would not match, and the split would throw.
			item.setUrlString(cols[2].split("href='")[1].split("'")[0]);
			item.setTitle(cols[2].split("title='")[1].split("'")[0]);
			newsList.add(item);
		}
		
	}
	/**
	 * Logs under the simple class name and skips null messages, such as those of exceptions that
	 * carry none.
	 */
	public void nslog(String msg){
		if(msg!=null){
		Log.d(this.getClass().getSimpleName(),msg);
		}		
	}
}
