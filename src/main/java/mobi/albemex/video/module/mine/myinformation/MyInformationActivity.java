/*
 * Shows the signed-in user's profile (avatar, nickname, signature, city, birthday, sex), read from
 * the UserUtils singleton, and lets each row open an editor. Nickname and signature open plain
 * activities. Photo, city, sex and birthday open for a result, and onActivityResult routes each
 * request code to a setter that sends a LoginMobileBean holding only the uid and the changed field
 * through UserUtils.updateNetwork. A new avatar goes first to QiNiuManager and then to
 * LoginRequest.ModifyUserAvatar; the returned avatar value is stored and announced with event
 * 36884. The activity listens on the EventBus for that event and redraws its fields with
 * updateInformation.
 */
package mobi.albemex.video.module.mine.myinformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.manager.QiNiuManager;
import mobi.albemex.video.module.mine.IntroduceSetActivity;
import mobi.albemex.video.module.mine.NicknameSettingActivity;
import mobi.albemex.video.module.mine.PhotoSourceChooseActivity;
import mobi.albemex.video.module.mine.myinformation.city.CityChooseActivity;
import mobi.albemex.video.module.mine.myinformation.date.DateChooseActivity;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.push.PushUtils;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;
import mobi.albemex.video.views.title.TitleBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyInformationActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the four pickers
     * apart only by these values, so they must stay distinct.
     */
    public final int REQUEST_CODE_PHOTO = 100;
    public final int REQUEST_CODE_CITY = 101;
    public final int REQUEST_CODE_SEX = 102;
    public final int REQUEST_CODE_BIRTHDAY = 103;


    private RoundImageView mHeaderImg;
    private Button mExitBtn;

    private TextView mNicknameTv;
    private TextView mIntroduceTv;
    private TextView mLocationTv;
    private TextView mBirthdayTv;
    private TextView mSexTv;
    private TextView mInterestTv;


    private View mNicknameView;
    private View mIntroduceView;
    private View mLocationView;
    private View mBirthdayView;
    private View mSexView;
    private View mInterestView;
    private RelativeLayout m_rl_head;

    private TitleBarView mTitleBarView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
        // Views are bound and filled before the EventBus registration, so a redraw triggered by an
        // event never meets unbound fields.
        initView();
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops OnMainEvent from touching the views of a
        // destroyed activity.
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setTitle("账号管理");
        mHeaderImg = (RoundImageView) getView(R.id.img_header);
        mExitBtn = (Button) getView(R.id.btn_exit);

        mNicknameView = getView(R.id.layout_nickname);
        mIntroduceView = getView(R.id.layout_signature);
        mLocationView = getView(R.id.layout_location);
        mBirthdayView = getView(R.id.layout_birthday);
        mSexView = getView(R.id.layout_sex);
        mInterestView = getView(R.id.layout_interest);

        mNicknameTv = (TextView) getView(R.id.tv_nickname);
        mIntroduceTv = (TextView) getView(R.id.tv_signature);
        mLocationTv = (TextView) getView(R.id.tv_location);
        mBirthdayTv = (TextView) getView(R.id.tv_birthday);
        mSexTv = (TextView) getView(R.id.tv_sex);
        mInterestTv = (TextView) getView(R.id.tv_interest);

        m_rl_head = (RelativeLayout) getView(R.id.layout_header);

        mHeaderImg.setOnClickListener(this);
        mNicknameView.setOnClickListener(this);
        mIntroduceView.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        mLocationView.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        mInterestTv.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);

        // The avatar image and the header row around it both lead to the same photo picker in
        // onClick.
        m_rl_head.setOnClickListener(this);
        mHeaderImg.SetIsRound(true);
        updateInformation();
    }


    /**
     * Copies each profile field from UserUtils into its TextView, using a blank or placeholder
     * text when the stored value is empty. It runs once from initView and again whenever event
     * 36884 arrives, so it must give the same result when repeated.
     */
    private void updateInformation() {

        //头像
        BitmapUtils.display(mHeaderImg, UserUtils.getInstance().getAvatar(), BitmapUtils.getCommonDisplayImageOptions());

        if (TextUtils.isEmpty(UserUtils.getInstance().getNickname())) {
            mNicknameTv.setText("");
        } else {
            mNicknameTv.setText(UserUtils.getInstance().getNickname());
        }


        //个性签名
        if (TextUtils.isEmpty(UserUtils.getInstance().getSignature())) {
            mIntroduceTv.setText("请简单介绍下自己吧~");
        } else {
            mIntroduceTv.setText(UserUtils.getInstance().getSignature());
        }

        //家乡
        if (TextUtils.isEmpty(UserUtils.getInstance().getCity())) {
            mLocationTv.setText("");
        } else {
            mLocationTv.setText(UserUtils.getInstance().getCity());
        }

        //生日
        if (TextUtils.isEmpty(UserUtils.getInstance().getBirthday())) {
            mBirthdayTv.setText("未知");
        } else {
            mBirthdayTv.setText(UserUtils.getInstance().getBirthday());
        }

        //性别
        String sex = UserUtils.getInstance().getSex();
        // Stored sex codes are F and M. Any other value, including null, shows the unknown
        // placeholder and sets mSex to N.
        if (TextUtils.equals(sex, "F")) {
            mSexTv.setText("女");
            mSex = "F";
        } else if (TextUtils.equals(sex, "M")) {
            mSexTv.setText("男");
            mSex = "M";
        } else {
            mSex = "N";
            mSexTv.setText("未知");
        }
    }

    /**
     * Sex code mirrored from UserUtils by updateInformation: F, M or N, starting as N.
     */
    private String mSex = "N";

    private String getAge(String birth) {
        String bir = "未知";
        try {
            if (!TextUtils.isEmpty(birth)) {
                birth = "" + birth;
                bir = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


        return bir;
    }

    /**
     * Delivered on the main thread, so it may update views directly. The isFinishing check skips
     * redraws while the activity is closing, and only n_message 36884 triggers one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event != null && !isFinishing()) {
            if (event.n_message == 36884) {
                updateInformation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_header:
            case R.id.layout_header:
                //头像
                startGetPhotoFromSystem();
                break;
            case R.id.layout_nickname:
                //昵称
                startActivity(NicknameSettingActivity.class);
                break;
            case R.id.layout_signature:
                //个性签名
                startActivity(IntroduceSetActivity.class);
                break;
            case R.id.layout_location:
                //家乡
                startLocationSetting();
                break;
            case R.id.layout_birthday:
                //生日
                startBirthdaySetting();
                break;
            case R.id.layout_sex:
                startSexSetting();
                break;
            // Logout clears the push alias by passing an empty string, clears the stored user,
            // broadcasts event 36883 and opens MainActivity.
            case R.id.btn_exit:
                PushUtils.setAlias("");
                UserUtils.getInstance().exit();
                EventBusManager.getInstance().post(new EventObj(36883));
                startActivity(MainActivity.class);
                break;
        }
    }

    // 开启头像来源选择界面
    private void startGetPhotoFromSystem() {
        Intent intentPhoto = new Intent(this, PhotoSourceChooseActivity.class);
        // Passes crop=true to PhotoSourceChooseActivity. Its result must carry the image path in
        // the "file" extra, which onActivityResult reads.
        intentPhoto.putExtra("crop", true);
        startActivityForResult(intentPhoto, REQUEST_CODE_PHOTO);
    }

    // 开启城市选择界面
    private void startLocationSetting() {
        Intent intent = new Intent(this, CityChooseActivity.class);
        // Passes type 0 to CityChooseActivity. Success comes back as
        // CityChooseActivity.CITY_RESULT_CODE rather than RESULT_OK, with the chosen name in the
        // "city" extra.
        intent.putExtra("type", 0);
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    /**
     * 选择性别
     */
    private void startSexSetting() {
        Intent sexIntent = new Intent(this, SexChooseActivity.class);
        // List order fixes the returned position: index 0 is the first label and index 1 the
        // second, which onActivityResult maps to M and F.
        ArrayList<String> sexList = new ArrayList<String>();
        sexList.add("男");
        sexList.add("女");
        sexIntent.putStringArrayListExtra("names", sexList);
        startActivityForResult(sexIntent, REQUEST_CODE_SEX);
    }

    // 开启生日选择界面
    private void startBirthdaySetting() {
        Intent intent = new Intent(this, DateChooseActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BIRTHDAY);
    }

    /**
     * Dispatches by request code, and each branch checks its own success signal. The photo branch
     * needs RESULT_OK, and city and birthday need the pickers' own result codes. For sex only the
     * position extra is read, because SexChooseActivity always answers RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择头像的界面
        if (requestCode == REQUEST_CODE_PHOTO) {

            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                String filePath = data.getStringExtra("file");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // A missing or zero-length file means no usable image came back, so the user
                    // is asked to retry instead of uploading. An empty path is ignored without a
                    // message.
                    if (!file.exists() || file.length() <= 0) {
                        ToastUtils.showToast(VideoApplication.instance(), "照片生成出现问题，请重试");
                    } else {
                        uploadFile(filePath);
                    }
                }
            }
        }
        // 城市选择界面
        else if (requestCode == REQUEST_CODE_CITY) {
            if (resultCode == CityChooseActivity.CITY_RESULT_CODE) {
                String city = data.getStringExtra("city");
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.showToast(VideoApplication.gInstance, "修改失败,请重试");
                } else {
                    setLocation(city);
                }
            }
        }
        // 选择性别的界面
        else if (requestCode == REQUEST_CODE_SEX) {
            if (data != null) {
                // -1 is the default when the extra is missing. A cancel or back press in
                // SexChooseActivity sets no result intent, so data is null and nothing is sent.
                int position = data.getIntExtra("position", -1);
                switch (position) {
                    case -1:// 取消
                        break;
                    case 0:// 男
                        setSex("M");
                        break;
                    case 1:// 女
                        setSex("F");
                        break;
                }
            }
            // 选择生日的界面
        } else if (requestCode == REQUEST_CODE_BIRTHDAY) {
            if (resultCode == DateChooseActivity.DATE_RESULT_CODE) {
                Calendar mCalendar = (Calendar) data.getSerializableExtra("date");
                // Formats the picked Calendar as yyyy-MM-dd. A Calendar set to 5 March 1990
                // becomes 1990-03-05, which is the value sent.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(mCalendar.getTime());
                setBirthday(date);
            }
        }
    }

    /**
     * 上传地区 数据
     */
    private void setLocation(String city) {
        // Only uid and city are set on the bean, so the request carries just the changed field.
        // getUserId must hold a decimal number, or parseLong throws NumberFormatException.
        final LoginMobileBean loginBean = new LoginMobileBean();
        loginBean.uid = Long.parseLong(UserUtils.getInstance().getUserId());
        loginBean.city = city;
        UserUtils.getInstance().updateNetwork(loginBean);
    }

    /**
     * 上传生日数据
     */
    private void setBirthday(String birthday) {
        final LoginMobileBean loginBean = new LoginMobileBean();
        loginBean.uid = Long.parseLong(UserUtils.getInstance().getUserId());
        // Same pattern as setLocation, with birthday. The empty-string concatenation always yields
        // a String, so this field is never null.
        loginBean.birthday = "" + birthday;
        UserUtils.getInstance().updateNetwork(loginBean);
    }

    /**
     * 上传性别数据
     */
    private void setSex(String sex) {
        final LoginMobileBean loginBean = new LoginMobileBean();
        loginBean.uid = Long.parseLong(UserUtils.getInstance().getUserId());
        // Same pattern, with the M or F code chosen in onActivityResult.
        loginBean.sex = sex;
        UserUtils.getInstance().updateNetwork(loginBean);
    }

    /**
     * 上传文件
     */
    private void uploadFile(String file) {
        // Works in two steps. QiNiuManager uploads the local file with type "image" and returns a
        // path, then ModifyUserAvatar sends that path to the server. A successful reply's data is
        // JSON whose avatar value is saved to UserUtils and broadcast as event 36884, which makes
        // OnMainEvent redraw the header image.
        QiNiuManager.getInstance().uploadFile(file, new QiNiuManager.OnUploadListener() {

            @Override
            public void uploadSuccess(String path) {
                LoginRequest.ModifyUserAvatar(new HfModelRequestListenerABS<HfBaseBean>() {

                    @Override
                    public void onResponse(HfBaseBean hfBaseBean) {
                        ToastUtils.showToast(VideoApplication.instance(), "修改成功");
                        String data = hfBaseBean.data;
                        // If data is empty or has no avatar key, the stored avatar and the screen
                        // stay unchanged. JSON errors are caught and printed.
                        if (!TextUtils.isEmpty(data)) {
                            String avatar = null;
                            try {
                                JSONObject object = new JSONObject(data);
                                avatar = object.getString("avatar");
                                UserUtils.getInstance().setAvatar(avatar);
                                EventBusManager.getInstance().post(new EventObj(36884));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError, int errno, String strMsg, HfBaseBean md) {
                        // Failure shows the server message, or a generic retry text when that
                        // message is empty, and only while the activity is not finishing.
                        if (!MyInformationActivity.this.isFinishing()) {
                            ToastUtils.showToast(VideoApplication.instance(), TextUtils.isEmpty(strMsg) ? "头像上传失败，请稍后重试" : strMsg);
                        }

                    }
                }, path);
            }

            @Override
            public void uploadFail(String msg) {
                ToastUtils.showToast(VideoApplication.instance(), TextUtils.isEmpty(msg) ? "头像上传失败，请稍后重试" : msg);
            }
        }, "image");
    }
}
