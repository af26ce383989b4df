/*
 * Lets the user pick a birthday on three picker wheels and returns it to the caller as a Calendar.
 * One shared Calendar c follows the wheels: initData fills the years from 1949 to the current one
 * and starts at January. initdays rebuilds the day wheel for c's month and resets c to day 1, and
 * each wheel's listener writes its value into c. Confirming rejects today and any later moment;
 * otherwise it sets DATE_RESULT_CODE with c under DATE_RESULT. Cancel or a tap on the root closes
 * without a result, and finish first clears the root layout.
 */
package mobi.albemex.video.module.mine.myinformation.date;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.PickerView;

/**
 * 选择生日
 */

public class DateChooseActivity extends BaseFragmentActivity implements View.OnClickListener {
    private View root;
    private TextView tvOk, tvCancle;
    private PickerView pvYear, pvMonth, pvDay;
    private List<String> years;
    private List<String> months;
    private List<String> days;
    /**
     * Working date behind all three wheels; after any year or month change it sits on day 1 of
     * that month, keeping the time of day from when initData created it.
     */
    Calendar c;
    /**
     * Passed to setResult in place of RESULT_OK, so the caller must test for this code to read
     * DATE_RESULT.
     */
    public static final int DATE_RESULT_CODE = 0x1231;
    public static final String DATE_RESULT = "date";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choose);
        root = findViewById(R.id.relativeLay_root);
        tvCancle = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        pvYear = (PickerView) findViewById(R.id.year_pv);
        pvMonth = (PickerView) findViewById(R.id.month_pv);
        pvDay = (PickerView) findViewById(R.id.day_pv);
        initData();
        initListener();

    }

    private void initData() {
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        c = Calendar.getInstance();
        c.setTime(new Date());
        // Moves to January while keeping today's day and time, and initdays then moves c to day 1,
        // so c starts at January 1 of the current year.
        c.set(Calendar.MONTH, 0);
        for (int i =1949; i <= c.get(Calendar.YEAR); i++) {
            years.add(String.valueOf(i));
        }
        for (int i = 0; i < 12; i++) {
            months.add(String.valueOf(i + 1));
        }
        pvYear.setData(years);
        // Selects the last entry, the current year, which matches c.
        pvYear.setSelected(years.size() - 1);
        pvMonth.setData(months);
        pvMonth.setSelected(0);
        initdays();
    }


    private void initdays() {
        days.clear();
        // getLastDayOfMonth moves c to its month's last day, and characters 8 to 10 of yyyy-MM-dd
        // are that day; a leap-year February gives "29" and so 29 entries.
        String lastDay = getLastDayOfMonth(c).substring(8, 10);
        for (int i = 1; i <= Integer.valueOf(lastDay); i++) {
            days.add(String.valueOf(i));
        }
        pvDay.setData(days);
        pvDay.setSelected(0);
        // Undoes the move to the month end, so c matches the first entry that is now selected.
        c.set(Calendar.DAY_OF_MONTH, 1);
    }

    private void initListener() {
        // A no-op handler makes the content area clickable, so taps on it are consumed there
        // instead of passing on to the views behind it.
        findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pvYear.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                c.set(Calendar.YEAR, Integer.valueOf(text));
                // A year change restarts at January, on the month wheel too. initdays then rebuilds
                // the day list and sets day 1.
                c.set(Calendar.MONTH, 0);
                pvMonth.setSelected(0);
                initdays();

            }
        });

        pvMonth.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                c.set(Calendar.MONTH, Integer.valueOf(text) - 1);
                // Resetting the day keeps an earlier chosen day, such as 31, from being combined
                // with a shorter month.
                c.set(Calendar.DAY_OF_MONTH, 1);
                initdays();
            }
        });

        pvDay.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only the day wheel leaves c off day 1; the month and its day list stay as they
                // are.
                c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(text));
            }
        });

        root.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLay_root:
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                // Rejects any moment from now on. c keeps the time of day from initData, so
                // today's date can still pass here once that time has gone by; the check below
                // catches that case.
                if(c.getTimeInMillis()>=System.currentTimeMillis()){
                    ToastUtils.showToast(this,"日期不正确");
                    break;
                }
                    Calendar c_tmp = Calendar.getInstance();
                    c_tmp.setTime(new Date());
                    if(c.get(Calendar.YEAR)==c_tmp.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH)==c_tmp.get(Calendar.MONTH)
                            && c.get(Calendar.DAY_OF_MONTH)==c_tmp.get(Calendar.DAY_OF_MONTH)){
                        ToastUtils.showToast(this,"日期不正确");
                        break;
                    }
                Intent intent = new Intent();
                // Calendar is Serializable, so c goes into the intent as a Serializable extra.
                intent.putExtra(DATE_RESULT, c);
                setResult(DATE_RESULT_CODE, intent);
                finish();
                break;

        }

    }


    /**
     * Returns the last day of the month as yyyy-MM-dd and leaves the argument set to that day.
     * For example, any April date goes to April 1, then May 1, then April 30.
     */
    public static String getLastDayOfMonth(Calendar lastDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        lastDate.set(Calendar.DATE, 1);
        lastDate.add(Calendar.MONTH, 1);
        lastDate.add(Calendar.DATE, -1);
        return sdf.format(lastDate.getTime());

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Clears the root's background and child views before the normal finish runs.
        out();
        super.finish();
    }

    public void out() {
        RelativeLayout relative = (RelativeLayout) root;
        relative.setBackgroundColor(Color.TRANSPARENT);
        relative.removeAllViews();
    }
}
