package com.quavaTra.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CartActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.TempCartResponse;

/**
 * 获取购物车：type为"1"按账号，"2"按临时购物车链接码（没有时先获取）；
 * 结果存入应用，在购物车页面上时显示
 */
public class CartHelper {

    private final Activity activity;
    private final String type;
    private final KplusApplication mApplication = KplusApplication.getInstance();

    public CartHelper(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    public void getCartData() {
        if ("2".equals(type) && StringUtils.isEmpty(mApplication.getCartToekn())) {
            new TempCartTask().execute();
        } else {
            new CartListTask().execute();
        }
    }

    /**
     * 退出登录后重新获取临时购物车
     */
    public void refreshcart() {
        mApplication.setCartList(null);
        getCartData();
    }

    private BaseResponse call(com.quavaTra.request.Request<BaseResponse> request) {
        try {
            return mApplication.client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回业务内容，失败时提示并返回null
     */
    private <T extends com.quavaTra.response.ModelResponse> T parse(BaseResponse result, Class<T> cls) {
        if (result == null) {
            ToastUtil.showToast(activity, "连接服务器异常");
        } else if (result.getStatus() != 1) {
            ToastUtil.showToast(activity, ((BaseActivity) activity).getResponMsg(result.getStatus()));
        } else {
            T response = new Gson().fromJson(result.getParams(), cls);
            if (ResponseUtils.isOk(response)) {
                return response;
            }
            ToastUtil.showToast(activity, "" + response.getErrorCode());
        }
        return null;
    }

    class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(Void... params) {
            TempCartRequest request = new TempCartRequest();
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            request.setImei(tm.getDeviceId());
            return call(request);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            TempCartResponse response = parse(result, TempCartResponse.class);
            if (response != null) {
                mApplication.setCartToekn(response.getCartToekn());
                new CartListTask().execute();
            }
        }
    }

    class CartListTask extends AsyncTask<Void, Void, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(Void... params) {
            CartListRequest request = new CartListRequest();
            request.setType(type);
            request.setId("1".equals(type) ? mApplication.getAccountId() : mApplication.getCartToekn());
            return call(request);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            CartListResponse response = parse(result, CartListResponse.class);
            if (response != null) {
                mApplication.setCartList(response.getProductList());
                if (activity instanceof CartActivity) {
                    ((CartActivity) activity).setDetail(response);
                }
            }
        }
    }
}
