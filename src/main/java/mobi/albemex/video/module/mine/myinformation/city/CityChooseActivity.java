/*
 * Reads the raw city JSON into ProvinceBean objects on creation and feeds their names to two
 * PickerViews. Two indexes are the shared state: mProvince into provinceNames (and provinces) and
 * mCity into cityNames. Selecting a province updates mProvince and rebuilds the city list,
 * resetting mCity to 0. Selecting a city only updates mCity. OK joins both names into the result
 * extra. initData needs the pickers already found, and initCities needs provinces already parsed.
 */
package mobi.albemex.video.module.mine.myinformation.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendavo.basemodule.network.utils.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.PickerView;

/**
 * 选择城市: a province picker and a city picker over the list shipped in res/raw/city.json.
 * "OK" returns CITY_RESULT_CODE with "province city" in the extra "city"; cancel, back or a tap
 * outside return nothing.
 */
public class CityChooseActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Callers must check for this result code rather than RESULT_OK.
     */
    public static final int CITY_RESULT_CODE = 0x1232;
    /**
     * The extra key under which the chosen "province city" string is returned.
     */
    public static final String CITY_RESULT = "city";

    private View root;
    private PickerView pvProvince, pvCity;
    /**
     * Parsed once from the raw file; provinceNames lists the same provinces in the same order, so
     * one index serves both.
     */
    private ProvinceBean[] provinces;
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * Starts at 0, matching the picker's initial setSelected(0).
     */
    private int mProvince;
    /**
     * Index into cityNames; reset to 0 whenever the city list is rebuilt.
     */
    private int mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        root = findViewById(R.id.relativeLay_root);
        pvProvince = (PickerView) findViewById(R.id.province_pv);
        pvCity = (PickerView) findViewById(R.id.city_pv);
        // Must follow the findViewById calls above, because it fills both pickers.
        initData();
        initListener();
    }

    private void initData() {
        // readCityFile throws IllegalStateException if the file cannot be read, which ends
        // onCreate with that exception.
        provinces = GsonUtils.fromJson(readCityFile(), ProvinceBean[].class);
        for (ProvinceBean province : provinces) {
            provinceNames.add(province.name);
        }
        pvProvince.setData(provinceNames);
        // Selecting index 0 agrees with mProvince's default, so initCities then shows that first
        // province's cities.
        pvProvince.setSelected(0);
        initCities();
    }

    // A province change restarts its city list at the first city.
    private void initCities() {
        // Builds a new list each time and hands it to pvCity, rather than clearing the list the
        // picker was given before.
        cityNames = new ArrayList<>();
        for (CityBean city : provinces[mProvince].cities) {
            cityNames.add(city.name);
        }
        pvCity.setData(cityNames);
        pvCity.setSelected(0);
        // Without this reset a shorter new list could be indexed past its end. For example, with
        // city 5 chosen, switching to a province of 3 cities would make the OK handler's
        // cityNames.get(5) throw.
        mCity = 0;
    }

    private String readCityFile() {
        try {
            InputStream in = getResources().openRawResource(R.raw.city);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks and stops when read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 only after the whole file has been read.
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("city list unreadable", e);
        }
    }

    private void initListener() {
        // Swallows taps on the panel so only taps outside it close the screen.
        findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        pvProvince.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // indexOf gives the first matching name, so of two equal province names the first
                // one's index is used.
                mProvince = provinceNames.indexOf(text);
                initCities();
            }
        });
        pvCity.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Matched against the current cityNames; with duplicate names the first one wins.
                mCity = cityNames.indexOf(text);
            }
        });
        // The backdrop and Cancel share one action; onClick tells them apart by view id.
        root.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish without setResult, so the caller sees the default canceled result.
            case R.id.relativeLay_root:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                Intent intent = new Intent();
                // For example, with provinceNames ["A","B"], mProvince 1, cityNames ["X","Y"] and
                // mCity 0, the extra is "B X".
                intent.putExtra(CITY_RESULT, provinceNames.get(mProvince) + " " + cityNames.get(mCity));
                setResult(CITY_RESULT_CODE, intent);
                finish();
                break;
        }
    }
}
