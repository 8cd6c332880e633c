/*
 * Tests colour output with two seek bars. Moves of the first bar are pushed into an Rx stream that
 * keeps only the last value of each 400 ms quiet period; that value scales all four channels from
 * their 255 base before they are sent through EasySendData. Moves of the second bar send at once,
 * keeping R, G and B full and scaling only W. Both paths add "1" after the four values.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.ColorTestEvent;
import com.bradavan.wifilight.utils.devices.EasySendData;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class TestColorActivity extends AppCompatActivity {

    /**
     * Base channel values; each value sent is one of these, either as is or scaled down by a bar's
     * position.
     */
    private int colorRSrc = 255;
    private int colorGSrc = 255;
    private int colorBSrc = 255;
    private int colorWSrc = 255;
    SeekBar seekBar;
    TextView valueTv;
    SeekBar seekBarlight;
    TextView valueTvlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_color);

        seekBar = findViewById(R.id.seekBar);
        valueTv = findViewById(R.id.value);


        seekBarlight = findViewById(R.id.seekBarLight);
        valueTvlight = findViewById(R.id.valueLight);


        setListener();
        // subscribe calls OnSubscribe.call at once, which stores the subscriber in
        // sendCommandSubscriber; the first bar's listener pushes its events into that field.
        // debounce with a time unit runs on RxJava's computation scheduler, so debounceSendCommand
        // runs off the UI thread.
        Observable.create(new Observable.OnSubscribe<ColorTestEvent>() {
            @Override
            public void call(Subscriber<? super ColorTestEvent> subscriber) {
                sendCommandSubscriber = subscriber;
            }
        })
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(sendCommandEvent ->
                        debounceSendCommand(sendCommandEvent), throwable -> System.out.println(throwable.toString()));

    }

    /**
     * Null until the subscription in onCreate. The listener checks it, and isUnsubscribed, before
     * calling onNext.
     */
    private Subscriber sendCommandSubscriber;


    private void setListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueTv.setText(progress + "");
                // Only user drags send commands; progress set from code just updates the label.
                if (fromUser) {
                    if (sendCommandSubscriber != null && !sendCommandSubscriber.isUnsubscribed())
                        sendCommandSubscriber.onNext(new ColorTestEvent(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarlight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueTvlight.setText(progress + "");
                if (fromUser) {
                    // This bar has no debounce, so every user step sends a command.
                    light(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Scales each source channel by the bar position using integer division. With a max of 100 and
     * count 50, each of R, G, B and W is 255 * 50 / 100 = 127.
     */
    private void percent(int count) {
        // 拼装数据

        String resultR = colorRSrc * count / seekBar.getMax() + "";
        String resultG = colorGSrc * count / seekBar.getMax() + "";
        String resultB = colorBSrc * count / seekBar.getMax() + "";
        String resultW = colorWSrc * count / seekBar.getMax() + "";

        EasySendData.sendColorData(resultR, resultG, resultB, resultW, "1");
    }

    //光亮
    private void light(int count) {
        // 拼装数据

        String resultR = colorRSrc + "";
        String resultG = colorGSrc + "";
        String resultB = colorBSrc + "";
        // W is scaled against the first bar's maximum. With that max at 100 and count 40, W
        // becomes 255 * 40 / 100 = 102.
        String resultW = colorWSrc * count / seekBar.getMax() + "";

        EasySendData.sendColorData(resultR, resultG, resultB, resultW, "1");
    }

    /**
     * Runs for each value that survives the debounce and scales all channels by it.
     */
    final void debounceSendCommand(ColorTestEvent sendCommandEvent) {
        percent(sendCommandEvent.progress);
    }
}
