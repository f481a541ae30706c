/*
 * Shows a full-width bottom panel with two seek bars that read the anchor speed and volume from
 * the AnchorManager singleton and write them back. Each bar's label follows the thumb live through
 * onProgressChanged, which stores the value in a field. The value is saved only in
 * onStopTrackingTouch, when the user lets go. The field names are crossed over: volume carries the
 * speed bar's value and speed carries the volume bar's.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.anchor.AnchorManager;

public class AudioSetDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView closeView;
    TextView speedTv;
    TextView volumeTv;
    SeekBar speedBar;
    SeekBar volumeBar;

    /**
     * Holds the speed bar's current progress, despite its name; it is filled from getAnchorSpeed
     * and sent to setAnchorSpeed.
     */
    int volume;
    /**
     * Holds the volume bar's current progress; it is filled from getAnchorVolume and sent to
     * setAnchorVolume.
     */
    int speed;

    public AudioSetDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_set);
        Window window = getWindow();
        // Makes the dialog a full-width, content-height panel pinned to the bottom of the screen,
        // using the BottomAnimStyle window animations.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        closeView = (ImageView) findViewById(R.id.m_close_iv);
        speedTv = (TextView) findViewById(R.id.m_speed_tv);
        volumeTv = (TextView) findViewById(R.id.m_volume_tv);
        speedBar = (SeekBar) findViewById(R.id.m_speed_bar);
        volumeBar = (SeekBar) findViewById(R.id.m_volume_bar);

        closeView.setOnClickListener(this);

        volume = AnchorManager.getInstance().getAnchorSpeed();
        // Progress is set before the listener is attached, so opening the dialog fires no listener
        // and writes nothing back, which is why the label is filled by hand. SeekBar clamps a
        // stored value that falls outside its range.
        speedBar.setProgress(volume);
        speedTv.setText(volume + "");

        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                volume = i;
                speedTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves once per drag. Moving from 20 to 50 updates the label at every step but
                // calls setAnchorSpeed(50) only once, on release.
                AnchorManager.getInstance().setAnchorSpeed(volume);
            }
        });

        speed = AnchorManager.getInstance().getAnchorVolume();
        volumeBar.setProgress(speed);
        volumeTv.setText(speed + "");

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                speed = i;
                volumeTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AnchorManager.getInstance().setAnchorVolume(speed);
            }
        });
    }
}
