/*
 * Builds one tab of the home tab bar from an inflated layout holding a title, a fixed English
 * caption and a dot image. The caption depends only on the position passed in: 0 gets "Trend", any
 * other gets "Talent". The dot starts hidden and is toggled by showHot.
 */
package mobi.albemex.video.main.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.TabBarButton;

public class HomeTabBarButton extends TabBarButton {
    private View mRootView;
    private TextView mTextDescView;
    private TextView mTextDescEngView;
    private ImageView mImgeDotView;
    private int mPosition;
    private int mFontNormalColor = Color.WHITE;
    private int mFontSelectedColor = Color.WHITE;
    private int mFontNormalSize = 16;
    private int mFontSelectedSize = 16;


    @Override
    public View getRootView() {
        return mRootView;
    }

    public HomeTabBarButton(Context context, int position) {
        super(context);
        mPosition = position;
        // Inflated without a parent; the tab bar reaches this view through getRootView.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_home_tabbarbutton, null);
        mTextDescView = (TextView) mRootView.findViewById(R.id.text_desc);
        mTextDescEngView = (TextView) mRootView.findViewById(R.id.text_desc_eng);

        mTextDescView.setTextSize(mFontNormalSize);
        mTextDescView.setTextColor(mFontNormalColor);
        mTextDescEngView.setTextColor(mFontNormalColor);

        mImgeDotView = (ImageView) mRootView.findViewById(R.id.image_dot);
        mImgeDotView.setVisibility(View.INVISIBLE);

        if(position == 0) {
            mTextDescEngView.setText("Trend");
        } else {
            mTextDescEngView.setText("Talent");
        }
    }

    @Override
    public void setText(String text) {
        mTextDescView.setText(text);
    }

    @Override
    public void onSelected(boolean isSelected) {
        if (isSelected) {
            mTextDescView.setTextSize(mFontSelectedSize);
            mTextDescView.setTextColor(mFontSelectedColor);
        } else {
            mTextDescView.setTextSize(mFontNormalSize);
            mTextDescView.setTextColor(mFontNormalColor);
        }
    }

    public void showHot(boolean hot) {
        // Hiding uses INVISIBLE, so the dot's space stays reserved and the title does not shift.
        if(mImgeDotView != null) {
            mImgeDotView.setVisibility(hot ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
