/*
 * Shows a welcome layout and sets the analytics channel and encrypted log sending. It then waits
 * two seconds on a background thread before opening SplashActivity or MainActivity, depending on
 * the stored "isGuide" flag. After that it finishes itself. setAlarm schedules a broadcast to
 * MainActivity.AlarmReceiver.
 */
package com.quavaTra.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.torberen.R;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Calendar;

public class WelcomActivity extends BaseActivity {
	private boolean isGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		umengConfig();
		toNext();
	}
	
	private void setAlarm(){
		Intent intent = new Intent(this, MainActivity.AlarmReceiver.class);
		// Request code 0 with no flags; the alarm fires this broadcast.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 10秒后触发
		calendar.add(Calendar.SECOND, 10);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		System.out.println("闹钟开启了");
	}

	private void toNext() {
		// startActivity and finish are called from this background thread after the 2000 ms sleep;
		// an interrupt during the sleep skips navigation entirely.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					// Boolean.valueOf yields true only for "true" in any case, so a missing or
					// other value leads to SplashActivity.
					isGuide = Boolean.valueOf(mApplication.dbCache
							.getValue("isGuide"));
					if (!isGuide) {
						Intent intent = new Intent(WelcomActivity.this,
								SplashActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WelcomActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void umengConfig() {
		/* 设置友盟自定义渠道ID */
		AnalyticsConfig.setChannel("1");
        /* 对日志信息进行加密 */
        AnalyticsConfig.enableEncrypt(true);
	}
	
}
