/*
 * Two-slider mixing control, with one slider for recorded sound volume and one for music volume.
 * Every constructor inflates it from a layout. Moving either slider posts both current values to
 * the Handler given to setHandler; with no handler set, changes are not reported.
 */
package mobi.albemex.video.recordnew;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.fairseekbar.DiscreteSeekBar;

public class MusicCtrlLayout extends RelativeLayout implements DiscreteSeekBar.OnProgressChangeListener{
    Context context;
    DiscreteSeekBar soundSeekBar;
    DiscreteSeekBar musicSeekBar;
    public static final int MSG_PROGRESS = 556;
    public static final int MSG_PROGRESS_END = 557;
    Handler handler;
    public MusicCtrlLayout(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public MusicCtrlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        initView();
    }

    public MusicCtrlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
        initView();
    }

    /**
     * Truncates each float toward zero before applying it, so 42.9 shows as 42. The arguments are
     * sound first, music second.
     */
    public void setProgress(float soundVoumeProgress,float musicVoiceProgress){
        soundSeekBar.setProgress((int)(soundVoumeProgress));
        musicSeekBar.setProgress((int)(musicVoiceProgress));
    }
    public void setHandler(Handler handler){
        this.handler = handler;
    }
    private void initView(){
        inflate(context, R.layout.choose_musicctrl_layout, this);
        soundSeekBar = (DiscreteSeekBar)findViewById(R.id.seekbar_sound);
        musicSeekBar = (DiscreteSeekBar)findViewById(R.id.seekbar_music);
        soundSeekBar.setScrubberColor(0xffff3682);
        soundSeekBar.setThumbColor(0xffff3682,0);
        soundSeekBar.setOnProgressChangeListener(this);
        musicSeekBar.setScrubberColor(0xffff3682);
        musicSeekBar.setThumbColor(0xffff3682,0);
        musicSeekBar.setOnProgressChangeListener(this);
    }
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (handler != null) {
            int soundVolume = soundSeekBar.getProgress();
            int musicVlue = musicSeekBar.getProgress();
            handler.sendMessage(handler.obtainMessage(
                    MSG_PROGRESS, musicVlue,soundVolume));
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

}
