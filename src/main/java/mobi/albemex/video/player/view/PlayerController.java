package mobi.albemex.video.player.view;

/**
 * Turns the user's touches on a PlayerView into commands for its player.
 */
public interface PlayerController {
    void bindPlayerView(PlayerView playerView);
}
