/*
 * Lets the signed-in user change their password. Both fields are first checked locally with
 * StringUtils.isPassword, and then ModifyPwdTask sends the request on a background thread. The
 * task reads the stored username from mApplication.dbCache as the mobile number and sends each
 * password joined with it through MD5Util.Md516. The fields oldPwd and newPwd carry the entered
 * text from modifyPwd to the task, so they must be set before the task runs. Success shows a
 * dialog whose button closes the screen; every failure shows a toast.
 */
package com.quavaTra.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.request.ModifyPwdRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText oldPwdView;
    private EditText newPwdView;
    private TextView showPwdView;
    private Button modifyPwdBtn;
    /**
     * Captured in modifyPwd just before the task starts and read later on the background thread.
     */
    private String oldPwd;
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd);

        initView();

        setListener();

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        oldPwdView = (EditText) findViewById(R.id.modifyPwd_oldPwd);
        newPwdView = (EditText) findViewById(R.id.modifyPwd_newPwd);
        showPwdView = (TextView) findViewById(R.id.modifyPwd_showPwd);
        modifyPwdBtn = (Button) findViewById(R.id.modifyPwd_modifyPwd);
    }

    private void setListener() {
        back.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        modifyPwdBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.modifyPwd_showPwd:
            showPwd();
            break;
        case R.id.modifyPwd_modifyPwd:
            modifyPwd();
            break;
        }

    }

    /**
     * 修改密码
     */
    private void modifyPwd() {
        oldPwd = oldPwdView.getText().toString();
        newPwd = newPwdView.getText().toString();
        // The old password is checked first, so only one message shows at a time; the toasts state
        // the accepted form as 6 to 16 digits and letters.
        if (!StringUtils.isPassword(oldPwd)) {
            showToast("原密码必须为6-16位数字和字母");
        } else if (!StringUtils.isPassword(newPwd)) {
            showToast("新密码必须为6-16位数字和字母");
        } else {
            // The loading indicator is cleared in ModifyPwdTask.onPostExecute.
            showloading(true);
            ModifyPwdTask modifyPwdTask=new ModifyPwdTask();
            modifyPwdTask.execute();
        }

    }

    /**
     * 显示密码或隐藏密码
     */
    private void showPwd() {
        // Compares against text class plus password variation (0x01 + 0x80 = 0x81); any other
        // input type, including the visible type set below, switches the field back to hidden.
        // Only the new-password field is toggled.
        if (newPwdView.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)) {
            newPwdView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 文字可见
            showPwdView.setText("隐藏密码");
        } else {
            newPwdView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
            showPwdView.setText("显示密码");
        }

    }

    class ModifyPwdTask extends AsyncTask<Void, Void, BaseResponse>{

        @Override
        protected BaseResponse doInBackground(Void... params) {
            ModifyPwdRequest modifyPwdRequest = new ModifyPwdRequest();
            // The username stored in dbCache serves as the mobile number and is appended to each
            // password before Md516.
            String mobile = mApplication.dbCache.getValue("username");
            modifyPwdRequest.setMobileNumber(mobile);
            modifyPwdRequest.setOldPassword(MD5Util.Md516(oldPwd + mobile));
            modifyPwdRequest.setNewPassword(MD5Util.Md516(newPwd + mobile));

            BaseResponse response = null;
            try {
                response = mApplication.client.execute(modifyPwdRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            showloading(false);
            // null means the client threw; a status other than 1 uses getResponMsg, and a parsed
            // ModelResponse that fails isOk shows the server's own error message.
            if (result == null) {
                showToast("连接服务器异常");
            } else {
                if (result.getStatus() != 1) {
                    showToast(getResponMsg(result.getStatus()));
                } else {
                    Gson gson = new Gson();
                    ModelResponse response = gson.fromJson(result.getParams(), ModelResponse.class);
                    if (!ResponseUtils.isOk(response)) {
                        showToast(response.getErrorMessage());
                    } else {
                        // The screen closes only after the user dismisses the success dialog.
                        showDialog(ModifyPwdActivity.this, "提示", "修改密码成功",
                                0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                    }
                }
            }
            
        }
        
    }
}
