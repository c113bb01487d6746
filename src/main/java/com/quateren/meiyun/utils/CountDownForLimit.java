/*
 * Runs a once-per-second java.util.Timer that reports to a CountDownListener on the timer's
 * background thread. It reports either the seconds left until an absolute end time or the seconds
 * elapsed since startTime. At most one timer is kept, because each start cancels the previous one
 * through onTimerStop. The count-up ends on the first tick after setIsStop(true), and setIsPause
 * shifts startTime so that paused time is left out of the count.
 */
package com.quateren.meiyun.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownForLimit {
    

    private Timer countdownTimer = null;
    private boolean isStop = false;
    private boolean isPause = false;
    private long pauseTime = 0;
    private long startTime = 0;


    public  CountDownForLimit(){
        startTime = System.currentTimeMillis();
    }

    public CountDownForLimit(long startTime){
        this.startTime = startTime;
    }

    /**
     * 开启一个count down timer
     * 在现在到stopRecoderTime这段时间执行listener的方法
     * @param stopRecoderTime count down结束的时间点(毫秒)
     * @param listener
     */
    public synchronized void startCountdownTimer(final long stopRecoderTime, final CountDownListener listener) {
        onTimerStop();
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Integer division truncates, so 2.9 s left reports 2. The end callback fires once
                // less than one second remains, on the first tick if stopRecoderTime is already
                // past.
                long cDownSec = (stopRecoderTime - currentTime) / 1000;
                if (cDownSec <= 0) {
                    stopTimer(timer);
                    listener.onCountDownEnd();
                } else {
                    listener.onPerSecondChanged(cDownSec);
                }
            }
        }, 0, 1000);
    }

    /**
     * 开启一个count up timer
     * @param listener
     */
    public synchronized void startTimer(final CountDownListener listener){
        onTimerStop();
        setIsStop(false);
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long cUpSec = (currentTime - startTime) / 1000;
                if (!isPause){
                    listener.onPerSecondChanged(cUpSec);
                }
                if (isStop()) {
                    stopTimer(timer);
                    listener.onCountDownEnd();
                }
            }
        }, 0, 1000);
    }

    /**
     * 停止count down timer
     */

    public synchronized void onTimerStop(){
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * The identity check keeps a final tick from an old timer from clearing a newer timer that has
     * already replaced it.
     */
    private synchronized void stopTimer(Timer timer){
        timer.cancel();
        if (countdownTimer == timer) {
            countdownTimer = null;
        }
    }

    /**
     * 设置count down结束条件(主动结束,在count up可以使用过这个结束条件)
     * @param isStop
     */
    public void setIsStop(boolean isStop){
        this.isStop = isStop;
    }

    public boolean isStop(){
      return  isStop;
    }

    public boolean isPause(){
        return isPause;
    }
    public void setIsPause(boolean isPause){
        this.isPause = isPause;

        if (isPause){
            pauseTime = (System.currentTimeMillis() - startTime);
        }else {
            // Example: pausing at 30 s elapsed and resuming later sets startTime to now − 30,000,
            // so counting continues from 30. Resuming without an earlier pause uses pauseTime 0
            // and restarts the count from zero.
            startTime = System.currentTimeMillis() - pauseTime;
        }
    }

    /**
     * count down结束时间的回调接口
     */
    public interface CountDownListener {
        public void onPerSecondChanged(long countdownSecond);
        public void onCountDownEnd();
    }

}
