/*
 * Shows a chooser built from the "names" extra: each name becomes a 53dp white row followed by a
 * 1px grey divider, and tapping one returns its index in the "position" extra. Tapping the
 * backdrop, tapping the cancel text or pressing back closes it without a result intent. Callers
 * build the intent with startSelf or, like MyInformationActivity, fill the names extra themselves.
 * An optional "colors" extra sets each row's text color.
 */
package mobi.albemex.video.module.mine.myinformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;

/**
 * 选择项
 */
public class SexChooseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View view;
    private List<String> mNames;
    /**
     * Per-row text colors, looked up by index. It is null when the colors extra is absent, and
     * rows then use 0xFF6C6C6C.
     */
    private List<Integer> mColors;

    /**
     * The list must be an ArrayList because it is cast to one. Any other List type throws
     * ClassCastException.
     */
    public static Intent startSelf(Context context, List<String> list) {
        Intent intent = new Intent(context, SexChooseActivity.class);
        intent.putStringArrayListExtra("names", (ArrayList<String>) list);
        return intent;
    }

    /**
     * textColors needs at least as many entries as nameList, because initView reads the color at
     * each name's index.
     */
    public static Intent startSelf(Context context, List<String> nameList, List<Integer> textColors) {
        Intent intent = new Intent(context, SexChooseActivity.class);
        intent.putStringArrayListExtra("names", (ArrayList<String>) nameList);
        intent.putIntegerArrayListExtra("colors", (ArrayList<Integer>) textColors);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_choose, null);
        setContentView(view);
        setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
        // A tap on the root layout counts as cancel.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                out();
                finish();
            }
        });
        initView();
    }

    public void initView() {
        TextView choose = (TextView) findViewById(R.id.cancle);
        choose.setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.menu_list);
        Intent intent = getIntent();
        // When the extra is absent the list is null, and no rows are built.
        mNames = intent.getStringArrayListExtra("names");

        if (intent.hasExtra("colors")) {
            mColors = intent.getIntegerArrayListExtra("colors");
        }
        if (mNames != null) {
            for (int i = 0; i < mNames.size(); i++) {
                TextView tx = new TextView(this);
                tx.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2px(53, SexChooseActivity.this)));
                tx.setText(mNames.get(i));
                // The tag holds the name so that onClick can find the row's index by comparing it
                // against mNames.
                tx.setTag(mNames.get(i));
                tx.setOnClickListener(this);
                tx.setGravity(Gravity.CENTER);
                tx.setTextColor(mColors != null ? mColors.get(i) : 0xFF6C6C6C);
                tx.setBackgroundColor(0xffffffff);
                linearLayout.addView(tx);
                TextView tv1 = new TextView(this);
                tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                tv1.setBackgroundColor(0xffDFDFDF);
                linearLayout.addView(tv1);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by their tag text, so with duplicate names the first index wins. For
        // names 男 and 女, tapping 女 returns position 1.
        if (v.getId() != R.id.cancle) {
            for (int i = 0; i < mNames.size(); i++) {
                if (v.getTag() != null && v.getTag().equals(mNames.get(i))) {
                    Intent intent = new Intent();
                    intent.putExtra("position", i);
                    // Callers read the "position" extra instead of the result code.
                    setResult(RESULT_CANCELED, intent);
                    out();
                    finish();
                    return;
                }
            }
        } else {
            out();
            finish();
        }
    }

    /**
     * The root view must be a RelativeLayout for this cast. Clearing its background and children
     * hides the chooser at once, before finish takes effect.
     */
    public void out() {
        RelativeLayout relative = (RelativeLayout) view;
        relative.setBackgroundColor(0x00000000);
        relative.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        out();
        super.onBackPressed();
    }
}
