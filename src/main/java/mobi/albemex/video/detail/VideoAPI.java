/*
 * Wraps the video server's endpoints as static calls that return nothing. Each method builds a
 * POST HfModelRequest to a path resolved by NetUtils.getUrl against AppKeyUrl.VIDEO_URL, adds its
 * parameters as strings, and hands the request to HttpClient.addRequest. Results arrive later
 * through the listener passed in. The like and reply calls also record a StatVideo statistic right
 * after queuing, so that statistic does not depend on the server's answer. The two favor calls
 * share one helper that adapts a VideoActionCallback to the listener type.
 */
package mobi.albemex.video.detail;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.NetworkError;
import com.zendavo.basemodule.network.ResponseBean;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.CommentListBean;
import mobi.albemex.video.callback.VideoActionCallback;
import mobi.albemex.video.bean.VideoInfoBean;
import mobi.albemex.video.bean.VideoiRecommendListResponseData;
import mobi.albemex.video.module.mine.mypublish.UserVideoListBean;
import mobi.albemex.video.module.stat.StatVideo;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class VideoAPI {
	/**
	 * Requests one video's detail info, sending its id under "vid".
	 */
	public static void getVideoDetail(String videoID,
			HfModelRequestListenerABS<VideoInfoBean> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL,
				"video/GetVideoDetailInfo");
		HfModelRequest<VideoInfoBean> request = new HfModelRequest<VideoInfoBean>(
				HttpRequest.POST, url, listener);
		request.addPostParameter("vid", videoID);
		HttpClient.addRequest(request);
	}

	public static void addVideoLike(String videoID, String uid, boolean liked,
			HfModelRequestListenerABS<HfBaseBean> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/AddHeart");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listener);
		request.addPostParameter("vid", videoID);
		request.addPostParameter("uid", uid);
		// True maps to of_type "1" and false to "0"; the same endpoint is called in both cases,
		// and only of_type differs.
		if (liked) {
			request.addPostParameter("of_type", "1");
		} else {
			request.addPostParameter("of_type", "0");
		}
		HttpClient.addRequest(request);
		// Runs as soon as the request is queued, before any response arrives.
		StatVideo.statPraise(videoID);
	}

	/**
	 * Uses the same of_type mapping as addVideoLike, but targets one comment (rid) within a video
	 * (vid).
	 */
	public static void addVideoReplyLike(String videoId, String replyId,
			String uid, boolean liked,
			HfModelRequestListenerABS<HfBaseBean> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/ReplyLike");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listener);
		request.addPostParameter("vid", videoId);
		request.addPostParameter("rid", replyId);
		request.addPostParameter("uid", uid);
		if (liked) {
			request.addPostParameter("of_type", "1");
		} else {
			request.addPostParameter("of_type", "0");
		}
		HttpClient.addRequest(request);
		StatVideo.statPraiseComment(videoId, replyId);
	}

	/**
	 * toUid is sent even when it is empty.
	 */
	public static void addVideoReply(String videoId, String uid, String toUid,
			String content, HfModelRequestListenerABS<HfBaseBean> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/AddReply");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listener);
		request.addPostParameter("vid", videoId);
		request.addPostParameter("uid", uid);
		request.addPostParameter("to_uid", toUid);
		request.addPostParameter("content", content);
		HttpClient.addRequest(request);
		// The stat type depends only on whether toUid is empty. An empty toUid counts as a plain
		// comment, and a non-empty one counts as a reply comment.
		if (TextUtils.isEmpty(toUid)) {
			StatVideo.statComment(videoId);
		} else {
			StatVideo.statReplyComment(videoId, uid);
		}
	}

	public static void getVideoCommentList(String videoId, String startId,
			HfModelRequestListenerABS<CommentListBean> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL,
				"video/GetReplyList");

		HfModelRequest<CommentListBean> request = new HfModelRequest<CommentListBean>(
				HttpRequest.POST, url, listener);
		request.addPostParameter("vid", videoId);
		request.addPostParameter("startId", startId);
		// The page size is fixed at 10; startId is forwarded unchanged.
		request.addPostParameter("size", "10");
		HttpClient.addRequest(request);
	}

	// 视频详情页，获取推荐列表
	public static void getVideoDetailRecommendList(String pubuid,
			HfModelRequestListenerABS<VideoiRecommendListResponseData> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL,
				"video/GetVideoRecommendListByVid");
		HfModelRequest<VideoiRecommendListResponseData> request = new HfModelRequest<VideoiRecommendListResponseData>(
				HttpRequest.POST, url, listener);
		// The pubuid argument is sent under the "vid" key.
		request.addPostParameter("vid", pubuid);
		HttpClient.addRequest(request);
	}

	/**
	 * Deletes the comment given by rid on behalf of uid; no video id is sent.
	 */
	public static void deleteVideoReply(String uid, String replyId,
			HfModelRequestListenerABS<HfBaseBean> listener) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/DeleteReply");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listener);
		request.addPostParameter("uid", uid);
		request.addPostParameter("rid", replyId);
		HttpClient.addRequest(request);
	}

	public static void deleteVideo(String angroid_vid,
			HfModelRequestListenerABS<HfBaseBean> listener) {
		String url = NetUtils
				.getUrl(AppKeyUrl.VIDEO_URL, "video/DeleteVideo");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listener);
		// The single id passed in goes under the plural key "vids".
		request.addPostParameter("vids", angroid_vid);
		HttpClient.addRequest(request);

	}

	public static void reportVideoReply(String userId, String toUid,
			String replyId, String videoId,
			HfModelRequestListenerABS<HfBaseBean> listenerABS) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/AddReport");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listenerABS);
		request.addPostParameter("uid", userId);
		request.addPostParameter("reported_uid", toUid);
		request.addPostParameter("rid", replyId);
		request.addPostParameter("vid", videoId);
		// Description and image are always sent empty, and type and report_type are fixed. Callers
		// can only choose the reporter, the reported user, the comment and the video.
		request.addPostParameter("description", "");
		request.addPostParameter("img_url", "");
		request.addPostParameter("type", "1");
		request.addPostParameter("report_type", "0");
		HttpClient.addRequest(request);
	}

	public static void videoPublish(
			HfModelRequestListenerABS<HfBaseBean> listener, String img_url,
			String video_url, int width, int height, long duration,
			String description, String province, String city, int is_open) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL,
				"/video/CreateVideo");
		HfModelRequest<HfBaseBean> request = new HfModelRequest<HfBaseBean>(
				HttpRequest.POST, url, listener);

		// An empty or null province or city is replaced with a fixed placeholder text, so both
		// keys are always sent with a value.
		if (TextUtils.isEmpty(province)) {
			request.addPostParameter("province", "未知");
		} else {
			request.addPostParameter("province", province);
		}
		if (TextUtils.isEmpty(city)) {
			request.addPostParameter("city", "未知");
		} else {
			request.addPostParameter("city", city);
		}
		// Numbers become strings by concatenation; for example, width 720 becomes "720".
		request.addPostParameter("is_open", "" + is_open);
		request.addPostParameter("url_cover", img_url);
		request.addPostParameter("url_video", video_url);
		request.addPostParameter("width", "" + width);
		request.addPostParameter("height", "" + height);
		request.addPostParameter("duration", "" + duration);
		request.addPostParameter("des", description);
		HttpClient.addRequest(request);
	}

	public static void getVideoPublishList(
			HfModelRequestListenerABS<UserVideoListBean> listener,
			String offset, String otherUid) {
		String url = NetUtils
				.getUrl(AppKeyUrl.VIDEO_URL, "/video/GetMyVideoList");
		HfModelRequest<UserVideoListBean> request = new HfModelRequest<UserVideoListBean>(
				HttpRequest.POST, url, listener);

		/*
		 * otherUid为空时，表示查看自己的发布视频列表； 不为空时，表示查看其他人的；
		 */
		if (!TextUtils.isEmpty(otherUid)) {
			request.addPostParameter("otherUid", otherUid);
		}
		// The page size is fixed at 30; offset is forwarded as given.
		request.addPostParameter("offset", offset + "");
		request.addPostParameter("size", "30");
		HttpClient.addRequest(request);
	}

	public static void addFavor(VideoActionCallback<ResponseBean> callback, String uid, String videoId) {
		favor("video/AddFavor", callback, uid, videoId);
	}

	public static void removeFavor(VideoActionCallback<ResponseBean> callback, String uid, String videoId) {
		favor("video/CancelFavor", callback, uid, videoId);
	}

	/**
	 * Shared by addFavor and removeFavor, which differ only in the endpoint path. The callback is
	 * invoked without a null check, so it must be non-null.
	 */
	private static void favor(String api, final VideoActionCallback<ResponseBean> callback, String uid, String videoId) {
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, api);
		HfModelRequest<ResponseBean> request = new HfModelRequest<ResponseBean>(
				HttpRequest.POST, url, new HfModelRequestListenerABS<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean bean) {
						callback.onResponse(bean);
					}

					@Override
					public void onFailure(HttpError e, int errno, String msg, ResponseBean bean) {
						// A failure is reported as a NetworkError built from the server message,
						// together with errno, msg and any parsed bean.
						callback.onError(new NetworkError(msg), errno, msg, bean);
					}
				});
		request.addPostParameter("uid", uid);
		request.addPostParameter("vid", videoId);
		HttpClient.addRequest(request);
	}
}
