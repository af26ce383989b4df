/*
 * Lazily creates a single manager that hands out one shared HifPlayer per supported type;
 * IJK_SOFTDECODE is the only one. Creating the manager registers a deleter with GlobalvalueDeleter
 * that clears the static instance, so the next getInstance builds a new manager and, with it, a
 * new player.
 */
package mobi.albemex.video.player.mediaplayer;

import mobi.albemex.video.app.GlobalvalueDeleter;

public class HifPlayerManager {

    public static final int IJK_SOFTDECODE = 0;
    private HifPlayer mIJKPalyer;
    private static HifPlayerManager s_Manager;

    /**
     * The deleter is registered only when a new manager is created, so each manager instance is
     * registered once.
     */
    public static HifPlayerManager getInstance(){
        if (s_Manager==null){
            s_Manager = new HifPlayerManager();
            GlobalvalueDeleter.getInstance().add(new GlobalvalueDeleter.Deleter() {
                @Override
                public void delete() {
                    Quit();
                }
            });
        }
        return s_Manager;
    }

    private static void Quit(){
        if(s_Manager!=null){
                s_Manager = null;
        }
    }
    /**
     * The player is created on the first request and the same instance is returned after that.
     */
    public HifPlayer getPlayer(int type) {
        HifPlayer player = null ;
        switch (type){
            case IJK_SOFTDECODE:
                if(mIJKPalyer == null) {
                    mIJKPalyer = new HifPlayer();
                }
                player = mIJKPalyer;
                break;
            default:
                // unsupported player type: fail with a NullPointerException
                String test = null;
                test.startsWith("1234");
                break;
        }
        return player;
    }

    /**
     * Checks whether the player exists without creating it; unknown types give false.
     */
    public boolean havePlayer(int type){
        boolean bHavePlayer = false;
        switch (type){
            case IJK_SOFTDECODE:
                if(mIJKPalyer!=null){
                    bHavePlayer = true;
                }
                break;
            default:
                break;
        }
        return bHavePlayer;
    }
}
