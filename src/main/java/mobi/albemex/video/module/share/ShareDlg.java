/*
 * Bottom-anchored share sheet. The constructor inflates five platform buttons, and share() stores
 * the content and host activity and then shows the dialog. A tap picks a SHARE_MEDIA target,
 * checks through ShareHelper that the app it needs is installed, then dismisses and hands the
 * share to ShareHelper. share() must have run before any tap, since onClick reads the activity and
 * content it stores.
 */
package mobi.albemex.video.module.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;

import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;

public class ShareDlg extends Dialog implements View.OnClickListener {
    Context context;
    Activity activity;
    /**
     * Content handed on to ShareHelper.share; it is set only by share().
     */
    ShareInfo shareListener;
    LinearLayout qqZoneLayout;
    LinearLayout qqLayout;
    LinearLayout wechatLayout;
    LinearLayout wechatFriendLayout;
    LinearLayout weiboLayout;

    public ShareDlg(@NonNull Context context) {
        super(context, R.style.DialogBottom);
        this.context = context;
        initViews();
    }

    /**
     * Does nothing when either argument is null, so the dialog only shows once both the content
     * and the activity that onClick needs are present.
     */
    public void share(ShareInfo shareListener,Activity activity) {
        if (shareListener != null && activity != null) {
            this.activity = activity;
            this.shareListener = shareListener;
            show();
        }
    }

    private void initViews(){
        setContentView(R.layout.dialog_share);

        // Stretches the window to full width, sizes its height to the content and pins it to the
        // bottom. The transparent window background lets the layout's own drawable show at the
        // edges.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);// 设置是否可取消
        setCancelable(true);// 设置返回键是否可取消
        qqZoneLayout = (LinearLayout) findViewById(R.id.ll_qqzone);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        wechatLayout = (LinearLayout)findViewById(R.id.ll_wechat);
        wechatFriendLayout = (LinearLayout)findViewById(R.id.ll_wechat_friend);
        weiboLayout = (LinearLayout)findViewById(R.id.ll_weibo);
        qqZoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatFriendLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fallback target for an id that matches no case; each of the five registered views has
        // its own case below.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        switch (v.getId()){
            case R.id.ll_wechat:
                platform = SHARE_MEDIA.WEIXIN;
                // Each case follows the same pattern: if the target app is missing, show a toast,
                // close the sheet and return without sharing.
                if (!ShareHelper.isInstalled(activity,platform)){
                    ToastUtils.showToast(activity,"请安装微信");
                    dismiss();
                    return;
                }
                break;

            case R.id.ll_wechat_friend:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (!ShareHelper.isInstalled(activity,platform)){
                    ToastUtils.showToast(activity,"请安装微信");
                    dismiss();
                    return;
                }
                break;
            case R.id.ll_weibo:
                platform = SHARE_MEDIA.SINA;
                if (!ShareHelper.isInstalled(activity,platform)){
                    ToastUtils.showToast(activity,"请安装微博");
                    dismiss();
                    return;
                }
                break;
            case R.id.ll_qq:
                platform = SHARE_MEDIA.QQ;
                if (!ShareHelper.isInstalled(activity,platform)){
                    ToastUtils.showToast(activity,"请安装QQ");
                    dismiss();
                    return;
                }
                break;
            case R.id.ll_qqzone:
                platform = SHARE_MEDIA.QZONE;
                // QQ空间分享依赖QQ客户端
                if (!ShareHelper.isInstalled(activity,SHARE_MEDIA.QQ)){
                    ToastUtils.showToast(activity,"请安装QQ");
                    dismiss();
                    return;
                }
                break;
        }
        // The sheet is closed before the share starts; the final null argument goes to ShareHelper
        // unchanged.
        dismiss();
        ShareHelper.share(activity,platform,shareListener,null);
    }
}
