/*
 * Shows the signed-in account's saved addresses in a swipeable list, loads them from the server
 * each time the screen resumes, and lets the user delete one by swiping. onResume calls setData,
 * which starts AddressTask on a background thread. Its onPostExecute parses the reply and passes
 * the list to setAdapter and to the application cache. Swiping a row reveals one delete button
 * that starts DeleteAddressTask, which on success removes the same AddressInfo from the adapter
 * and from the cached list. Tapping a row or either add button opens AddAddressActivity and
 * forwards the needCardId flag received in the launching intent.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.ManageAddressAdapter;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.util.List;

/**
 * 地址列表界面
 * 
 */
public class ManageAddressListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when an existing address is opened from the
     * list.
     */
    public static int ADDRESS_REQUEST = 1;
    private ImageView back;
    private SwipeMenuListView addressListView;
    private TextView addView;
    /**
     * Replaced on every successful load; DeleteAddressTask edits its list field in place, so a
     * delete assumes a list has already been loaded.
     */
    ManageAddressAdapter adapter;
    private TextView addAddress;
    private View loadErrLayout;
    /**
     * Read from the launching intent in initView, where it is false if the extra is absent, and
     * passed unchanged to every AddAddressActivity this screen opens.
     */
    private boolean needCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manage);
        
        initView();
        setListener();
        // No data is requested here; the first load happens in onResume, which always follows
        // onCreate.
        setListMenu();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.AddressList_back);
        addAddress = (TextView) findViewById(R.id.AddressList_add);
        addressListView = (SwipeMenuListView) findViewById(R.id.AddressList_ListView);
        loadErrLayout = findViewById(R.id.addressErr_loadLayout);
        addView = (TextView) findViewById(R.id.addressErr_add);
        needCardId = getIntent().getBooleanExtra("needCardId", needCardId);


    }

    private void setData() {
        
        // The loading indicator is turned off in AddressTask.onPostExecute, whatever the outcome.
        showloading(true);
        AddressTask addressTask = new AddressTask();
        addressTask.execute();

    }

    /**
     * 设置监听
     */

    private void setListener() {
        back.setOnClickListener(this);
        addAddress.setOnClickListener(this);
        addView.setOnClickListener(this);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The tapped row's AddressInfo is handed to AddAddressActivity under the key
                // addressInfo; the list reloads in onResume when this screen comes back.
                AddressInfo addressInfo = (AddressInfo) parent.getAdapter()
                        .getItem(position);
                Intent intent = new Intent(ManageAddressListActivity.this,
                        AddAddressActivity.class);
                intent.putExtra("addressInfo", addressInfo);
                intent.putExtra("needCardId",needCardId);
                startActivityForResult(intent, ADDRESS_REQUEST);
            }
        });

    }

    /**
     * Gives every row one swipe-revealed button at index 0, which the menu click listener below
     * maps to deleteAddress.
     */
    private void setListMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setTitle("删除");
                // dp2px keeps the button 90dp wide on any screen density.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
        addressListView.setMenuCreator(creator);
        addressListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position,
                            SwipeMenu menu, int index) {
                        // position indexes the adapter's rows, so this is the address shown in the
                        // swiped row.
                        AddressInfo addressInfo = (AddressInfo) addressListView
                                .getAdapter().getItem(position);
                        switch (index) {
                        case 0:
                            deleteAddress(addressInfo);
                            break;

                        default:
                            break;
                        }
                        return false;
                    }
                });
        addressListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both add buttons, the one in the error layout and the one in the header, open the same
        // add screen with startActivity, so no result comes back; a new address appears because
        // onResume reloads the list.
        switch (v.getId()) {
        case R.id.addressErr_add:
            Intent intent1 = new Intent(ManageAddressListActivity.this,
                    AddAddressActivity.class);
            intent1.putExtra("needCardId", needCardId);
            startActivity(intent1);
            break;
        case R.id.AddressList_back:
            finish();
            break;
        case R.id.AddressList_add:
            Intent intent = new Intent(ManageAddressListActivity.this,
                    AddAddressActivity.class);
            intent.putExtra("needCardId", needCardId);
            startActivity(intent);
            break;
        }

    }

    /**
     * 设置地址列表
     * 
     * @param list
     */
    public void setAdapter(List<AddressInfo> list) {
        // A null or empty list shows the error layout over the list, but the adapter is still
        // replaced in that case.
        if(list==null || list.size()<1){
            loadErrLayout.setVisibility(View.VISIBLE);
        }else{
            loadErrLayout.setVisibility(View.GONE);
        }
        adapter = new ManageAddressAdapter(this, list);
        addressListView.setAdapter(adapter);

    }

    /**
     * 删除地址
     * 
     * @param addressInfo
     */
    public void deleteAddress(AddressInfo addressInfo) {
        // Starts the server delete; the row is removed only after the server reports success.
        showloading(true);
        DeleteAddressTask deleteAddressTask = new DeleteAddressTask(addressInfo);
        deleteAddressTask.execute();

    }

    /**
     * 获取地址列表
     * 
     */
    class AddressTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... params) {
            AddressListRequest addressListRequest = new AddressListRequest();
            // Runs on a worker thread; any exception from the client is logged and becomes a null
            // result, which onPostExecute shows as the error layout.
            addressListRequest.setAccountId(mApplication.getAccountId());
            BaseResponse responseInfo=null;
            try {
                responseInfo = mApplication.client
                        .execute(addressListRequest);
            } catch (Exception e) {
                Log.e("qcity", "获取收货地址异常" + e.toString());
                e.printStackTrace();
            }
            return responseInfo;
        }

        @Override
        protected void onPostExecute(BaseResponse responseInfo) {
            // Hides the loading indicator first so it clears on every path.
            showloading(false);
            super.onPostExecute(responseInfo);
            if (responseInfo==null) {
                loadErrLayout.setVisibility(View.VISIBLE);
            } else {
                loadErrLayout.setVisibility(View.GONE);
                // Two checks in turn: a status other than 1 shows the text from getResponMsg;
                // otherwise the JSON params are parsed and ResponseUtils.isOk decides between an
                // address error toast and showing the list.
                if (responseInfo.getStatus()!=1) {
                    showToast(getResponMsg(responseInfo.getStatus()));
                } else {
                    Gson gson = new Gson();
                    AddressListResponse response = gson.fromJson(responseInfo.getParams(),
                            AddressListResponse.class);
                    if (!ResponseUtils.isOk(response)) {
                        showToast(ErrMsgUtil.getAddressErr(response.getErrorCode()));
                    } else {
                        setAdapter(response.getAddressList());
                        // The same list is cached on the application, and DeleteAddressTask later
                        // removes entries from this cache as well.
                        mApplication.setAddressList(response
                                .getAddressList());
                    }
                }
            }

        }

    }

    /**
     * 删除地址
     * 
     */
    class DeleteAddressTask extends AsyncTask<Void, Void, BaseResponse> {

        /**
         * The object taken from the swiped row, kept so that exactly this entry can be removed
         * from both lists after success.
         */
        AddressInfo addressInfo;

        public DeleteAddressTask(AddressInfo addressInfo) {
            this.addressInfo = addressInfo;

        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            DeleteAddressRequest deleteAddressRequest = new DeleteAddressRequest();
            deleteAddressRequest.setAccountId(mApplication.getAccountId());
            System.out.println("delete地址id-----" + addressInfo.getAddressId());
            deleteAddressRequest.setAddressId(addressInfo.getAddressId());
            BaseResponse responseInfo=null;
            try {
                responseInfo = mApplication.client
                        .execute(deleteAddressRequest);
            } catch (Exception e) {
                Log.e("qcity", "获取收货地址异常" + e.toString());
                e.printStackTrace();
            }
            return responseInfo;
        }

        @Override
        protected void onPostExecute(BaseResponse responseInfo) {
            showloading(false);
            super.onPostExecute(responseInfo);
            // Unlike AddressTask, a null result only shows a toast and leaves the current list on
            // screen.
            if(responseInfo==null){
                showToast("连接服务器异常");
            }else{
                if (responseInfo.getStatus()!=1) {
                    showToast(getResponMsg(responseInfo.getStatus()));
                } else {
                    Gson gson = new Gson();
                    ModelResponse response = gson.fromJson(responseInfo.getParams(),
                            ModelResponse.class);
                    if (!ResponseUtils.isOk(response)) {
                        showToast(ErrMsgUtil.getDeleteAddressErr(response.getErrorCode()));
                    } else {
                        // List.remove matches by equals, so it finds the row's own object;
                        // notifyDataSetChanged redraws the list without another server request.
                        adapter.list.remove(addressInfo);
                        adapter.notifyDataSetChanged();
                        mApplication.getAddressList().remove(addressInfo);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from AddAddressActivity, so added and edited
        // addresses show up here.
        setData();
    }

    /**
     * Converts density-independent pixels to pixels for this display and truncates the result; for
     * example, 90dp at density 2.0 gives 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
