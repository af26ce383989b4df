package mobi.albemex.video.newnet;

/**
 * Gives onAsyncResponse an empty body, so subclasses implement only onFailure and onResponse.
 */
public abstract class HfModelRequestListenerABS<T> implements HfModelRequestListener<T> {
    /**
     * 子类不需要调用
     */
    @Override
    public void onAsyncResponse(T bean) {

    }

}
