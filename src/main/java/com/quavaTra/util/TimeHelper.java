package com.quavaTra.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时：每秒向handler发送what为1、obj为剩余毫秒(Long)的消息，到0为止
 */
public class TimeHelper {

    private final Handler handler;
    private long time;
    private Timer timer;

    public TimeHelper(Handler handler, long time) {
        this.handler = handler;
        this.time = time;
    }

    public void showTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time -= 1000;
                handler.sendMessage(Message.obtain(handler, 1, time));
                if (time <= 0) {
                    cancel();
                }
            }
        }, 1000, 1000);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
