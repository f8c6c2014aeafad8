/*
 * Shows a paged list of news items fetched through a background service, and lets the user open
 * one item or go back to the main menu. onCreate shows a progress dialog and sends the list
 * request. The service answers through callBackFunction(Bundle), which replaces newsList and
 * rebuilds the adapter, or through callBackFunction(int) for failures and the end-of-pages signal.
 * Stopping a scroll on the last row while isHaveNextPage is true asks the user whether to request
 * another page, and that reply comes back through the same callbacks. newsList is read by the
 * adapter, the click handler and the scroll restore, so it is replaced before the adapter is
 * rebuilt.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class InfoList extends CommonFunctionCallBackActivity {
    /**
     * Helper for the background service and logging; it is created right after super.onCreate, and
     * every lifecycle method and callback below uses it.
     */
    private CommonFunction cf;
    final Context context = this;
    private ArrayList<NewsItem> newsList;
    /**
     * Cleared only when the service reports GetInfoNextPage_NoNewPage; while it is true, stopping
     * on the last row offers another page.
     */
    private boolean isHaveNextPage;
    /**
     * Row to select after the next rebuild; it starts at 0, and after each rebuild it holds the
     * last index of the list just shown.
     */
    private int nowShowNewsIndex;
    /**
     * Replaced each time a load starts; the callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private MyCustomAdapter listBaseAdapter;
    private ListView base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cf = new CommonFunction(getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterInfoServiceActivityID, CommandPool.HospitalID);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonview);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
        top.setContentDescription("衛教新知");
        ((TextView) findViewById(R.id.toptext1)).setText("衛教新知");
        newsList = new ArrayList<>();
        ImageButton returnButton = (ImageButton) findViewById(R.id.ret);
        returnButton.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        isHaveNextPage = true;
        nowShowNewsIndex = 0;
        // Can be cancelled with the back key but not by an outside touch; cancelling leaves the
        // screen through cancel(), since there is nothing to show without data.
        progressDialog = ProgressDialog.show(context, "", "衛教資訊載入中...", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        base = (ListView) findViewById(R.id.base);
        base.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Clearing the flag makes onStop skip its own stopService send; onPause still
                // sends it.
                cf.setGoToNextPage(false);
                // position indexes newsList directly, which holds because the adapter has exactly
                // newsList.size() rows.
                NewsItem item = newsList.get(position);
                Intent intent = new Intent();
                intent.setClass(InfoList.this, InfoDetail.class);
                intent.putExtra("Target Info String", item.getUrlString());

                startActivity(intent);
                finish();
            }
        });
        base.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Offer the next page once the list stops at its last row
                        if (isHaveNextPage && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                            // The check runs on every idle stop at the bottom, so each such stop
                            // asks again until the user confirms or the service reports no more
                            // pages.
                            AlertDialog.Builder builder = new AlertDialog.Builder(InfoList.this);
                            builder.setTitle("衛教新知");
                            builder.setMessage("是否要在讀取下一頁?");
                            builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cf.nslog("Read more");
                                    progressDialog = ProgressDialog.show(InfoList.this, "請稍候", "衛教新知資訊載入中...", true, true, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            cancel(true);
                                        }
                                    });
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    // The reply comes back through callBackFunction: a new list
                                    // through the Bundle overload, or NoNewPage through the int
                                    // overload.
                                    cf.sendMessageToService(CommandPool.GetInfoNextPage);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.show();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Initial list request, sent last so the listeners and the progress dialog exist when the
        // reply arrives.
        cf.sendMessageToService(CommandPool.isGetInfoList);
    }

    /**
     * Runs when a loading dialog is cancelled; the cancelled argument is not read, and the user is
     * always sent back to the main menu.
     */
    protected void cancel(boolean cancelled) {
        progressDialog.dismiss();
        returnSelectPage();
    }

    @Override
    protected void onResume() {
        cf.checkService();
        super.onResume();
    }

    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(InfoList.this, MainMenu.class);
        startActivity(intent);
        if (null != cf)
            cf.setGoToNextPage(true);
        finish();
    }

    private View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    private void returnSelectPage() {
        Intent intent = new Intent();
        intent.setClass(InfoList.this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cf.stopIntent();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                returnSelectPage();
                // Swapping the code to KEYCODE_0 keeps the superclass from also handling back or
                // home, since returnSelectPage has already left the screen.
                keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void callBackFunction(int messageId) {
        super.callBackFunction(messageId);
        // Any message ends the current load, so the dialog is dismissed first, whatever the
        // message id.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (null != cf) {
            switch (messageId) {
                case CommandPool.isGetInfoList_Fail_NetworkError:
                    cf.ShowAlertDialog(CommandPool.ShowAlertDialog_NetworkError, 999);
                    break;
                case CommandPool.GetInfoNextPage_NoNewPage:
                    // From here on the scroll listener stops offering more pages for the rest of
                    // this screen's life.
                    isHaveNextPage = false;
                    cf.ShowAlertDialog(CommandPool.showNoNextPage, 888);
                    break;
                // Accepted silently; only codes not listed here fall through to the unknown-error
                // alert.
                case CommandPool.isGetRegisterListData_Yes:
                    break;
                default:
                    cf.ShowAlertDialog(CommandPool.ShowAlertDialog_UnknowError, 999);
                    break;
            }
        }
    }

    @Override
    public void callBackFunction(Bundle bundle) {
        super.callBackFunction(bundle);
        System.gc();
        // Only isGetInfoList_Finish is acted on; other flags are ignored.
        switch (bundle.getInt("Intent.Flag")) {
            case CommandPool.isGetInfoList_Finish:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The list is replaced, not appended to, so the rows show exactly what the service
                // sent, both on the first load and after a next-page request.
                newsList = bundle.getParcelableArrayList("new Info list");
                showAllData();
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackFunctionReturn() {
        super.callBackFunctionReturn();
        returnSelectPage();
    }

    public void showAllData() {
        // The array holds only nulls; it only sets the adapter's row count to newsList.size(),
        // while getView reads the real entries from newsList.
        String listTitle[] = new String[newsList.size()];
        base.setAdapter(new MyCustomAdapter(this, R.layout.newsitem, listTitle));
        scrollMyListViewToBottom();
    }

    private void scrollMyListViewToBottom() {
        // Posted, so the selection applies after the ListView has taken the new adapter's rows.
        base.post(new Runnable() {
            @Override
            public void run() {
                // Restore the stored row, then remember the last row for the next page
                base.setSelection(nowShowNewsIndex);
                // Example: a first load of 10 items selects row 0 and stores 9; if the next reply
                // holds 20 items, row 9 is selected and 19 is stored. An empty list gives -1,
                // which is clamped to 0.
                nowShowNewsIndex = newsList.size() - 1;
                if (nowShowNewsIndex < 0) {
                    nowShowNewsIndex = 0;
                }
            }
        });
    }

    /**
     * The row count comes from the array passed in, while the row content comes from the outer
     * newsList, so the two must have the same size.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(final Context context, final int tvResId, final String[] objects) {
            super(context, tvResId, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View mView = getLayoutInflater().inflate(R.layout.newsitem, parent, false);
            // position is always within newsList because the row count equals its size.
            final NewsItem entry = newsList.get(position);
            TextView title = (TextView) mView.findViewById(R.id.newString);
            title.setText(entry.getTitle());
            TextView date = ((TextView) mView.findViewById(R.id.dateSTring));
            date.setText(entry.getDateString());
            mView.setTag(entry.getMessage());
            return mView;
        }
    }
}
