/*
 * Shows one avatar image full screen from a URL passed in the launch intent, loading it through
 * the shared Universal Image Loader instance, and closes on a tap on the image or its background.
 */
package mobi.albemex.video.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;

public class AvatarViewerActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView mAvatarImg;
    private View mRootView;
    private String mAvatar = "";

    /**
     * The URL travels under the "url" extra, the same key onCreate reads back.
     */
    public static void startSelf(Context context, String url) {
        Intent intent = new Intent(context, AvatarViewerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_viewer);
        initView();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("url")) {
            mAvatar = intent.getStringExtra("url");
        }
        // A missing extra or an empty URL leaves mAvatar empty, so the screen closes at once
        // instead of showing a blank view.
        if (TextUtils.isEmpty(mAvatar)) {
            finish();
        } else {
            ImageLoader.getInstance().displayImage(mAvatar, mAvatarImg);
        }

    }

    private void initView() {
        mRootView = getView(R.id.layout_root);
        mAvatarImg = getView(R.id.img_avatar);
        mRootView.setOnClickListener(this);
        mAvatarImg.setOnClickListener(this);
    }

    /**
     * Both the root view and the image are routed here, so a tap on either closes the viewer.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
