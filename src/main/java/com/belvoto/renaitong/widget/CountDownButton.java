/*
 * Wraps a TextView rather than extending it. The timer is built once in the constructor, and each
 * start reuses it.
 */
package com.belvoto.renaitong.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮：start 后按钮不可点，每一步显示剩余秒数，结束后恢复可点并回调 OnFinishListener
 */
public class CountDownButton {

    public interface OnFinishListener {
        void finish();
    }

    private final TextView view;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    /**
     * @param text    含 %d 的文字，%d 为剩余秒数
     * @param seconds 总秒数
     * @param step    每一步的秒数
     */
    public CountDownButton(final TextView view, final String text, int seconds, int step) {
        this.view = view;
        // Seconds become milliseconds as long, so large counts cannot overflow int.
        timer = new CountDownTimer(seconds * 1000L, step * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: with 60 seconds and a step of 1, a tick at 59,990 ms left shows 60
                // rather than 59.
                view.setText(String.format(text, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // The text is left as the last tick set it; only the enabled state is restored.
                view.setEnabled(true);
                // The listener is optional and is read at finish time, so setting it any time
                // before then is enough.
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        view.setEnabled(false);
        timer.start();
    }
}
