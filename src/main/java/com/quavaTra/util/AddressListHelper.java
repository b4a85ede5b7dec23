package com.quavaTra.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;

/**
 * 获取账号的收货地址列表，存入应用后回调页面
 */
public class AddressListHelper {

    public interface AddressListSuccess {
        void onSuccess();
    }

    private final Activity activity;
    private final KplusApplication mApplication = KplusApplication.getInstance();

    public AddressListHelper(Activity activity) {
        this.activity = activity;
    }

    public void getAddress() {
        new AddressTask().execute();
    }

    class AddressTask extends AsyncTask<Void, Void, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(Void... params) {
            AddressListRequest request = new AddressListRequest();
            request.setAccountId(mApplication.getAccountId());
            try {
                return mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            if (result == null) {
                ToastUtil.showToast(activity, "连接服务器异常");
                return;
            }
            if (result.getStatus() == 1) {
                AddressListResponse response = new Gson().fromJson(result.getParams(), AddressListResponse.class);
                if (ResponseUtils.isOk(response)) {
                    mApplication.setAddressList(response.getAddressList());
                    ((AddressListSuccess) activity).onSuccess();
                } else {
                    ToastUtil.showToast(activity, ErrMsgUtil.getAddressErr(response.getErrorCode()));
                }
            }
        }
    }
}
