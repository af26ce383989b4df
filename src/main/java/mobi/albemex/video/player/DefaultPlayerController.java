package mobi.albemex.video.player;

import android.view.View;

import mobi.albemex.video.player.view.BasePlayer;
import mobi.albemex.video.player.view.PlayerController;
import mobi.albemex.video.player.view.PlayerView;

/**
 * A tap on the playing video pauses it; a tap on a video that is not playing plays it.
 */
public class DefaultPlayerController implements PlayerController {
    private final BasePlayer player;

    public DefaultPlayerController(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void bindPlayerView(PlayerView playerView) {
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause(BasePlayer.REASON_MANUAL);
                } else {
                    player.play(BasePlayer.REASON_MANUAL);
                }
            }
        });
    }
}
