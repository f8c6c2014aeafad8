/*
 * Shows a paged list of news items that a background service delivers, and lets the user open one
 * item or go back to the main menu. onCreate shows a progress dialog and asks the service for the
 * list. The service replies through callBackFunction(Bundle), which stores the items in newsList
 * and rebuilds the adapter, while error codes arrive through callBackFunction(int) and are shown
 * as alerts. Stopping a scroll on the last row, while isHaveNextPage is still true, offers to
 * request the next page. The adapter only takes its row count from a title array; each row reads
 * its NewsItem from newsList by position.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.NewsItem;

import java.util.ArrayList;

public class NewsList extends CommonFunctionCallBackActivity {

	private CommonFunction cf;
    final Context context = this;
    
    /**
     * Backs both the adapter rows and the item click handler. Each finished list reply replaces it
     * rather than adding to it.
     */
    private ArrayList<NewsItem> newsList;
	/**
	 * Row to scroll to on the next rebuild. After each scroll it is set to the last index of the
	 * current list, so a later, longer list opens where the previous one ended.
	 */
	private int nowShowNewsIndex;
    /**
     * Cleared only when the service reports no further page. Once it is false, reaching the bottom
     * no longer offers to load more.
     */
    private boolean isHaveNextPage;
    private ProgressDialog progressDialog;   
    private ListView base;
    

    private MyCustomAdapter listBaseAdapter;
    
    private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	/**
	 * Runs when either progress dialog is cancelled. The argument is ignored, and the user is sent
	 * to the main menu rather than left on an empty list.
	 */
	protected void cancel(boolean cancel) {
		progressDialog.dismiss();
		returnSelectPage();
	}
	

	protected void onResume() {
		cf.checkService();
		super.onResume();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later service message and lifecycle check goes through cf, so it must exist before
        // any listener below can fire.
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false
    			,CommandPool.HospitalRegisterNewsServiceActivityID,CommandPool.HospitalID);
        
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonview);
        
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.top);
        rl.setContentDescription("新聞中心");
        TextView tv = (TextView)findViewById(R.id.toptext1);
        tv.setText("新聞中心");
        
        newsList = new ArrayList<NewsItem>();
        
        ImageButton rtn = (ImageButton)findViewById(R.id.ret);
        rtn.setOnClickListener(returnToLastPage);
      //Flurry setting
    	cf.startLog(CommandList.FlurryID);
    	cf.checkService();
    	
        isHaveNextPage = true;
        nowShowNewsIndex = 0;
        
        // Cancelable dialog that stays up until the first reply. Outside touches are turned off
        // below, so only the back key cancels it, which leaves through cancel.
        progressDialog = ProgressDialog.show(context, "", "最新消息載入中...",
				true, true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						cancel(true);

					}
				});
		progressDialog.setCanceledOnTouchOutside(false);
		
        base = (ListView)findViewById(R.id.base);
        
        
        base.setOnItemClickListener( new OnItemClickListener()
        {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// Clears the next-page mark so onStop does not send a second stopService;
						// onPause has already sent one.
						cf.setGoToNextPage(false);
						// The adapter was built with newsList.size() rows, so position indexes
						// newsList directly.
						NewsItem tmpNews = newsList.get(position);
						Intent it = new Intent();
						it.setClass(NewsList.this, NewsDetail.class);
						it.putExtra("Target News String", tmpNews.getUrlString());
						startActivity(it);
						// Finishing removes this list from the back stack once the detail screen
						// has started.
						finish();
					}
     	
        });
        base.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					//判断滚动到底部
					if((view.getLastVisiblePosition() == (view.getCount()-1)) && !(isHaveNextPage == false))
					{
						// Reached only when scrolling stops on the last row and more pages may
						// exist. The user must confirm before another request goes out.
						AlertDialog.Builder alert = new AlertDialog.Builder(NewsList.this);
						alert.setTitle("新聞中心");
						alert.setMessage("是否要在讀取下一頁?");
						alert.setNeutralButton("確定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								cf.nslog("Read more");
								// Replaces progressDialog so that the next callback dismisses this
								// new dialog and not the first one.
								progressDialog = ProgressDialog.show(NewsList.this, "請稍候", "新聞資訊載入中...", true, true, new DialogInterface.OnCancelListener()
								{
									@Override
									public void onCancel(DialogInterface dialog) 
									{
										cancel(true);
									}
									
								});
								progressDialog.setCanceledOnTouchOutside(false);
							    // The reply returns through callBackFunction: a finished list
							    // rebuilds the rows, and a no-page code turns off further prompts.
							    cf.sendMessageToService(CommandPool.GetNewsNextPage);
							}
						});
						alert.setNegativeButton("取消", null);
						
						alert.show();
						
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
					
			}
		});
        // Sent last, after the dialog and both list listeners are in place, so the reply finds
        // them set up.
        cf.sendMessageToService(CommandPool.isGetNewsList);
    }
    
    @Override
	public void callBackFunctionRestart() {
    	super.callBackFunctionRestart();
    	Intent it = new Intent();
    	it.setClass(NewsList.this, MainMenu.class);
    	startActivity(it);
    	if(cf != null)
    		cf.setGoToNextPage(true);
    	finish();
	};
    
    
    private void returnSelectPage(){
    	Intent it = new Intent();
    	it.setClass(NewsList.this, MainMenu.class);
    	startActivity(it);
    	finish();
    };
    
    @Override
	protected void onPause() 
    {
		// Asks the service to stop on every pause. onResume runs checkService again when the
		// screen comes back.
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}
    
    @Override
	protected void onStop() 
    {
		if(cf.isGoToNextPage())
		{
			cf.sendMessageToService(CommandPool.stopService);
		}
		super.onStop();
	}
    
    @Override
	protected void onDestroy() {
		cf.stopIntent();
		super.onDestroy();
	}
    
  //Press Two key to return Page
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		switch(keyCode){
  		case KeyEvent.KEYCODE_BACK:
  		// Back and Home both lead to the main menu. The key code is then swapped for KEYCODE_0 so
  		// the base class does not also handle the press as back.
  		case KeyEvent.KEYCODE_HOME:{
  			returnSelectPage();
  			keyCode = KeyEvent.KEYCODE_0;
  			break;
  		}
  			
  		}
  		return super.onKeyDown(keyCode, event);
  	}
    
  	@Override
  	public void callBackFunction(int requestCode) {
  		super.callBackFunction(requestCode);
  		// Each error reply first closes whichever loading dialog is current.
  		if(progressDialog.isShowing())
  			progressDialog.dismiss();
  		if(null != cf){
	  		switch(requestCode){
	  			case CommandPool.isGetNewsList_Fail_NetworkError:
	  				cf.ShowAlertDialog(CommandPool.ShowAlertDialog_NetworkError, 999);
	  				break;
	  			case CommandPool.GetNewsNextPage_NoNewPage:
	  				// The only place isHaveNextPage becomes false.
	  				isHaveNextPage = false;
	  				cf.ShowAlertDialog(CommandPool.showNoNextPage, 888);
	  				break;
	  			default:
	  				cf.ShowAlertDialog(CommandPool.ShowAlertDialog_UnknowError, 999);
	  		}
  		}
  		
  	}
  	
  	@Override
  	public void callBackFunction (Bundle bd)
    {
    	super.callBackFunction(bd);
    	System.gc();
    	// The service tags each bundle with its request code under this key. Codes other than a
    	// finished list are ignored here.
    	int requestCode = bd.getInt("Intent.Flag");
    	switch(requestCode){
    	
    	case CommandPool.isGetNewsList_Finish:
    		if(null != progressDialog && progressDialog.isShowing())
    			progressDialog.dismiss();
    		// Replaces the whole list; rows and clicks from now on read from this new list.
    		newsList = bd.getParcelableArrayList("new News list");
    		
    		showAllData();
        	break;
    	}
    }
   
  	
  	@Override
	public void callBackFunctionReturn() 
	{
		super.callBackFunctionReturn();
		returnSelectPage();
	}
  	
  	public void showAllData()
  	{
  		// The titles are empty placeholders: the array only sets the row count, and getView fills
  		// each row from newsList.
  		String[] listTitle = new String[newsList.size()];
  		 listBaseAdapter = new MyCustomAdapter(NewsList.this, R.layout.newsitem, listTitle);
         base.setAdapter(listBaseAdapter); 
         scrollMyListViewToBottom();
  	}
  	
  	private void scrollMyListViewToBottom()
  	{
  		 base.post(new Runnable() {
	             @Override
	             public void run() {
	            	 // Posted so it runs after the list has laid out the new adapter. It selects
	            	 // the saved index first, then saves the new last index. For example, a first
	            	 // list of 10 items selects row 0 and saves 9; a later list of 20 opens at row
	            	 // 9 and saves 19. An empty list gives -1, which is held at 0.
	            	 base.setSelection(nowShowNewsIndex);
	            	 nowShowNewsIndex = newsList.size() - 1;
	            	 if(nowShowNewsIndex<0)
	            	 {
	            		 nowShowNewsIndex = 0;
	            	 }
	             }
	         });
  	}
  	
  	public class MyCustomAdapter extends ArrayAdapter<String>
  	{
  		public MyCustomAdapter(Context context, int textViewResourceId, String[] objects)
  		{
  			super(context, textViewResourceId, objects);
  		}
  		
  		public View getView(final int position, View convertView, ViewGroup parent) 
  		{
  			// Inflates a fresh row on every call without reusing convertView. The row's tag
  			// carries the item's message text.
  			NewsItem tmpNews = newsList.get(position);
			
			LayoutInflater inflater = getLayoutInflater();
			View rowView = inflater.inflate(R.layout.newsitem, parent, false);

			final TextView newsMessage = (TextView)rowView.findViewById(R.id.newString);
			newsMessage.setText(tmpNews.getTitle());
			
			TextView newsMessageDate = (TextView)rowView.findViewById(R.id.dateSTring);
			newsMessageDate.setText(tmpNews.getDateString());
			
			rowView.setTag(tmpNews.getMessage());
			return rowView;
  		}
  		
  	}
}
