/*
 * Runs the settings screen: it shows password change and logout only when logged in, and displays
 * and clears the app's folder on external storage. Measuring and clearing both walk that folder
 * recursively. Logout clears the in-memory session and cached credentials, refreshes the cart
 * through CartHelper and closes the screen. When no one is logged in, the password-change row
 * opens the login screen instead.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torberen.R;
import com.quavaTra.util.CartHelper;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImg;// 返回
	private CheckBox noticeImg; // 推荐提醒
	private TextView fileSizeView; // 缓存大小
	private TextView logoutBtn;// 注销
	private View cleanLayout; // 清除缓存
	private View modifyPwdLayout; // 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		setData();
		setListener();

	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.setting_back);
		noticeImg = (CheckBox) findViewById(R.id.setting_notice);
		fileSizeView = (TextView) findViewById(R.id.setting_fileSize);
		logoutBtn = (TextView) findViewById(R.id.setting_logout);
		cleanLayout = findViewById(R.id.setting_cleanLayout);
		modifyPwdLayout = findViewById(R.id.setting_modifyPwdLayout);
	}

	private void setData() {
		setView();
		File file = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/"
						+ "com.quavaTra");
		try {
			float fileLength = getFileSize(file); // 获取缓存文件夹大小
			// Bytes become KB. Below 1024 KB one decimal is shown, e.g. 1536 bytes gives 1.5KB.
			// Otherwise the folder is walked again and divided by 1048576, e.g. 3145728 bytes
			// gives 3.0MB.
			float size = fileLength / 1024;
			if (size < 1024) {
				DecimalFormat df = new DecimalFormat(".0");// 保留一位小数
				String p = df.format(size); // 格式化小数，不足的补0
				fileSizeView.setText(p + "KB");
			} else {
				size = getFileSize(file) / (1024 * 1024);
				DecimalFormat df = new DecimalFormat(".0");
				String p = df.format(size);
				fileSizeView.setText(p + "MB");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setView() {
		if (!mApplication.isLogin()) {
			modifyPwdLayout.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
		} else {
			modifyPwdLayout.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		noticeImg.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		cleanLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_cleanLayout:
			File filePath = new File(
					Environment.getExternalStorageDirectory()
							+ "/Android/data/" + "com.quavaTra");
			deleteFile(filePath);

			Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT)
					.show();
			// The label is set to 0KB directly rather than measured again.
			fileSizeView.setText("0KB");
			break;
		case R.id.setting_logout:
			logout();
			break;
		case R.id.setting_modifyPwdLayout:
			if (!mApplication.isLogin()) {// 是否登录
				Intent loginIntent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent modifyPwdIntent = new Intent(SettingActivity.this,
						ModifyPwdActivity.class);
				startActivity(modifyPwdIntent);
			}
			break;
		default:
			break;
		}
	}

	// 取得文件夹大小
	public float getFileSize(File f) throws Exception {
		float size = 0;
		File flist[] = f.listFiles();
		// 文件夹不存在（如刚安装时）或无法读取时大小为0
		if (flist == null) {
			return size;
		}
		// Recurses into subfolders and adds each file's length in bytes.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	// 清空文件夹
	public void deleteFile(File f) {
		File flist[] = f.listFiles();
		// 文件夹不存在或无法读取时不处理
		if (flist == null) {
			return;
		}
		// Only files are deleted; subfolders are emptied but kept, so a later measurement of the
		// folder gives 0.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				deleteFile(flist[i]);
			} else {
				flist[i].delete();
			}
		}
	}

	private void logout() { // 注销
		mApplication.setLogin(false);
		mApplication.setAccountId(null);

		// Cached credentials are blanked and isAuto set to false, undoing what
		// RegisterActivity.saveData stores.
		mApplication.dbCache.putValue("isAuto", "false");
		mApplication.dbCache.putValue("username", "");
		mApplication.dbCache.putValue("password", "");
		mApplication.dbCache.putValue("nickname", "");
		String type = "2";
		CartHelper helper = new CartHelper(this, type);
		helper.refreshcart();
		finish();
	}
}
