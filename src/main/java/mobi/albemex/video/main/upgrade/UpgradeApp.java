/*
 * Checks the server for a newer app build and walks the user through installing it.
 * NetRequestUpgradApp posts the update check, and a non-empty upgrade URL in the reply opens
 * PopUpgradDlg. That dialog's download button swaps the prompt for a ProgressDialog and calls
 * DownLoadApk. DownLoadApk writes the package to a fixed file in the app directory and reports
 * percent progress. On completion it hands the file to the installer only after isSignedAsThisApp
 * confirms the file carries the running app's package name and signatures. In forced mode the
 * prompt cannot be dismissed, the progress dialog cannot be cancelled, and the process exits once
 * the download succeeds or fails.
 */
package mobi.albemex.video.main.upgrade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpListener;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.HttpTask;
import com.zendavo.basemodule.network.Request.DownloadFileRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;
import com.zendavo.basemodule.utils.GlobalFunctions;
import com.zendavo.basemodule.utils.Utils;

import java.io.File;
import java.util.Arrays;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.UpgradDataBean;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;

public class UpgradeApp {

    /**
     * The request is handed to HttpClient and the method returns at once; the reply comes later
     * through the listener, by which time the activity may be paused or destroyed.
     */
    public static void NetRequestUpgradApp(final MainActivity activity) {

        HfModelRequestListenerABS<UpgradDataBean> listener = new HfModelRequestListenerABS<UpgradDataBean>() {

            @Override
            public void onResponse(UpgradDataBean bean) {
                // A dialog needs a live, visible activity as its context, so a late reply is
                // dropped rather than shown.
                if(activity.GetIsDestroyed() || activity.GetIsPaused())
                {
                    return ;
                }
                // An empty or missing upgradeurl means no update is offered, and nothing is shown.
                if (!TextUtils.isEmpty(bean.upgradeurl)) {

                    // Only is_force equal to 1 makes the prompt mandatory; 0 or any other value
                    // gives the optional dialog with a close button.
                    if(bean.is_force == 1)
                        PopUpgradDlg(activity, true, bean.upgradeurl, bean.upgradetip, bean.version);
                    else
                        PopUpgradDlg(activity, false, bean.upgradeurl, bean.upgradetip, bean.version);
                }

            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, UpgradDataBean data) {
                // Failures are silent: no message is shown and the check simply ends.
                if(activity.GetIsDestroyed() || activity.GetIsPaused())
                {
                    return ;
                }

            }

        };

        String str_url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/CheckUpdate");
        HfModelRequest<UpgradDataBean> request = new HfModelRequest<UpgradDataBean>(HttpRequest.POST, str_url, listener);
        HttpClient.addRequest(request);

    }

    /**
     * Builds and shows the update prompt. str_info and str_verion may be null or empty, in which
     * case the layout's own text is kept.
     */
    public static void PopUpgradDlg(final Context context, final boolean b_is_forced,
                                    final String str_url, final String str_info, final String str_verion) {

        final Dialog dlg = new Dialog(context, R.style.CommonDialog);
        // Outside touches never close the prompt; in forced mode back presses are blocked too, so
        // the download button is the only way out.
        dlg.setCanceledOnTouchOutside(false);
        if (b_is_forced) {
            dlg.setCancelable(false);
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        View forced_layout = inflater.inflate(R.layout.dlg_updateapp_forced, null);

        TextView txt_info = (TextView) forced_layout.findViewById(R.id.text_info);
        // Lets long release notes scroll inside the text view; a failure here is ignored so the
        // prompt still appears.
        try {
            txt_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        } catch (Throwable x) {

        }
        if (!TextUtils.isEmpty(str_info)) {
            txt_info.setText(str_info);
        }
        TextView txt_verion = (TextView) forced_layout.findViewById(R.id.txt_version);
        if (!TextUtils.isEmpty(str_verion)) {
            // Prefixes the version with V, so "2.3.1" is shown as "V2.3.1".
            txt_verion.setText("V" + str_verion);
        }
        final Button btn_close = (Button) forced_layout.findViewById(R.id.btn_close);
        if (b_is_forced) {
            // Hiding close in forced mode, together with setCancelable(false), leaves no path that
            // dismisses the prompt without downloading.
            btn_close.setVisibility(View.GONE);
        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dlg.dismiss();
            }
        });
        final Button btn_down = (Button) forced_layout.findViewById(R.id.btn_download);

        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The prompt is replaced by a progress dialog that DownLoadApk updates and
                // dismisses; its cancel listener is attached inside DownLoadApk.
                dlg.dismiss();
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("升级虾看");
                if (b_is_forced) {
                    // Optional upgrades leave the progress dialog cancellable, and DownLoadApk
                    // turns a cancel into cancelling the download.
                    progressDialog.setCancelable(false);
                }
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                DownLoadApk(progressDialog, str_url, context, b_is_forced);

            }
        });

        dlg.setContentView(forced_layout);
        final Window dialogWindow = dlg.getWindow();
        final WindowManager.LayoutParams lp;
        // Removes the decor padding, centres the window and sizes it to its content, so the custom
        // layout is shown without the default dialog margins.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dlg.show();
    }

    /**
     * Queues a download of url into the app directory as upgrade.apk and drives dlg from the
     * progress callbacks. The caller must already have shown dlg; this method dismisses it on
     * success or failure.
     */
    public static void DownLoadApk(final ProgressDialog dlg, final String url, final Context context, final boolean b_is_forced) {

        HttpListener<File> httpListener = new HttpListener<File>() {

            @Override
            public void onAsyncResponse(File response) {

            }

            @Override
            public void onResponse(final File response) {
                LiveLog.d("ytz", "成功");
                try {
                    dlg.dismiss();
                    // Must match the path returned by getFile below, since that is where the
                    // download was written.
                    final String apkPath = GlobalFunctions.GetAppDir(context) + "upgrade.apk";
                    // A file that does not verify as this app is deleted rather than installed, so
                    // a later attempt starts from a fresh download.
                    if (isSignedAsThisApp(context, apkPath)) {
                        Utils.installApk(apkPath, context);
                    } else {
                        new File(apkPath).delete();
                        ToastUtils.showToast(context, "下载失败", true);
                    }

                    // After a forced upgrade the process ends whether or not the installer was
                    // started, so the outdated version does not keep running.
                    if (b_is_forced) {

                        // 结束当前进程
                        System.exit(0);
                    }
                } catch (final Throwable x) {

                }
            }

            @Override
            public void onFailure(final HttpError e) {

                // The toast and the dismiss sit in separate try blocks, so a failing toast cannot
                // stop the dialog from closing or skip the forced exit.
                try {
                    ToastUtils.showToast(dlg.getContext(), "下载失败", true);

                } catch (final Throwable x) {
                }

                try {
                    dlg.dismiss();
                    if (b_is_forced) {

                        // 结束当前进程
                        System.exit(0);
                    }
                } catch (final Throwable xx) {
                }

            }
        };

        DownloadFileRequest request = new DownloadFileRequest(url, httpListener) {

            // Highest percentage already pushed to the UI. A value is posted only when it rises,
            // which limits UI posts to one per whole percent.
            private int percent_out = 0;

            @Override
            public File getFile() {

                return new File(GlobalFunctions.GetAppDir(context) + "upgrade.apk");
            }

            @Override
            public void onDownloadProgress(final long progress,
                                           final long contentLength, final boolean done) {
                // Multiplies in long arithmetic before dividing. For example, 3,000,000 of
                // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                final int p = (int) (100l * progress / contentLength);

                if (p > percent_out) {

                    percent_out = p;

                    // The dialog is updated through ThreadHelper.runOnUiThread. The runnable reads
                    // percent_out when it runs, so it shows the newest value even if several posts
                    // are queued.
                    ThreadHelper.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                dlg.setMessage(String.valueOf(percent_out) + "%");
                            } catch (final Throwable x) {
                            }

                        }

                    });

                }

            }

        };

        try {
            final HttpTask task = HttpClient.addRequest(request);
            // Cancelling the progress dialog, which is possible only in optional mode, cancels the
            // queued HTTP task.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(final DialogInterface dialog) {

                    try {
                        if (task != null) {

                            // 取消网络请求
                            task.cancel();

                        }
                    } catch (final Throwable x) {
                    }

                }

            });

        } catch (final Throwable x) {

        }

    }

    /**
     * Returns true only when the downloaded archive parses and declares the same package name as
     * the running app. Its signature array must also equal the installed app's, element by element
     * and in order. Any exception counts as a mismatch.
     */
    private static boolean isSignedAsThisApp(final Context context, final String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Requiring a non-empty installed set keeps two empty arrays from comparing as equal.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Throwable x) {
            return false;
        }
    }

}
