/*
 * Plain record for one video upload task. It holds the local video and cover paths, a title,
 * province and city, and a location switch stored as an int. It also holds the duration, frame
 * width and height, a task id and the two mQiNiu paths.
 */
package mobi.albemex.video.database.table;

public class TableVideoUploadBean extends TableBaseBean {
    public String mVideoPath;// 本地路径
    public String mCoverPath; // 本地路径
    public String mTitleStr;
    public String mProvince;
    public String mCity;
    public int mIsLocationOpen;
    public int mDuration;
    public int mVideoWidth;
    public int mVideoHeight;

    public  String mTaskId;
    public String mQiNiuVideoPath;
    public String mQiNiuCoverPath;

    @Override
    public String toString() {
        // Null strings show as 'null' inside quotes, and ints that were never set show as 0, such
        // as mDuration=0.
        return "TableVideoUploadBean{" +
                "mVideoPath='" + mVideoPath + '\'' +
                ", mCoverPath='" + mCoverPath + '\'' +
                ", mTitleStr='" + mTitleStr + '\'' +
                ", mProvince='" + mProvince + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mIsLocationOpen=" + mIsLocationOpen +
                ", mDuration=" + mDuration +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mTaskId='" + mTaskId + '\'' +
                ", mQiNiuVideoPath='" + mQiNiuVideoPath + '\'' +
                ", mQiNiuCoverPath='" + mQiNiuCoverPath + '\'' +
                '}';
    }
}
