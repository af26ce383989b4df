/*
 * Table of server endpoints, grouped by feature into nested interfaces. Each URL joins a scheme
 * prefix, one of the mutable host names and a path. Interface fields are implicitly static final,
 * and these concatenations are not compile-time constants. So each group's URLs are built once,
 * when that interface is first initialized, and reassigning a host afterwards leaves already-built
 * URLs unchanged. The scheme is chosen per endpoint, so one host can be reached over both plain
 * HTTP and TLS.
 */
package com.zendavo.basemodule.network;

public class HttpConstant {
    /**
     * Both prefixes already end in the separator, so a bare host name and a path starting with a
     * slash can be appended directly with no extra characters.
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    /**
     * Host names are public and non-final, so they can be reassigned at runtime. A new value only
     * reaches the groups whose interface has not yet been initialized, because every grouped URL
     * copies the host string when it is built. The literal in MAP is not affected at all.
     */
    public static String HOST_LIVING = "live.huajiao.com";
    public static String HOST_FORECAST = "forecast.huajiao.com";
    public static String HOST_USERS = "passport.huajiao.com";
    public static String HOST_IMAGE = "upload.image.huajiao.com";
    public static String HOST_SYS = "system.huajiao.com";
    public static String HOST_LOC = "location.huajiao.com";
    public static String HOST_IP = "ip.huajiao.com";
    public static String HOST_REPLAY = "reply.huajiao.com";
    public static String HOST_VIDEO = "upload.static.huajiao.com";
    public static String HOST_PAYMENT = "payment.huajiao.com";
    public static String HOST_SETTING = "setting.huajiao.com";
    public static String HOST_MESSAGE = "message.huajiao.com";
    public static String HOST_STATIC = "static.huajiao.com";
    public static String HOST_FEEDBACK = "care.help.360.cn";
    public static String HOST_ACTIVITY = "activity.huajiao.com";
    public static String HOST_IMAGE_DOWNLOAD = "image.huajiao.com";
    public static String HOST_GET_CUSTOMER_SERVICE = "testpayment.huajiao.com";
    public static String HOST_AD = "ad.huajiao.com";

    /**
     * Customer lookup on the payment host, sent over HTTPS.
     */
    public interface XiaonengChat {
        String GetMyCustomer = HTTPS + HOST_PAYMENT + "/Summary/getMyCustomer";
    }

    /**
     * The upload token is fetched over HTTPS, while the CDN URL lookup uses plain HTTP; both are
     * on the live host.
     */
    public interface UploadS3 {
        String GetToken = HTTPS + HOST_LIVING + "/s3upload/getToken";
        String GetUrl = HTTP + HOST_LIVING + "/s3upload/getCdnUrl";
    }

    /**
     * Group chat on the message host, every entry over HTTPS. Creating, renaming, announcing,
     * messaging, member changes, invitations, join requests, search, quitting and dissolving each
     * have their own path.
     */
    public interface GroupChat {
        String GetInfo = HTTPS + HOST_MESSAGE + "/group/getInfo";
        String SetMessageNotice = HTTPS + HOST_MESSAGE + "/group/setMemberMessageNotice";
        String CreateGroup = HTTPS + HOST_MESSAGE + "/group/create";
        String SetGroupName = HTTPS + HOST_MESSAGE + "/group/setName";
        String SetGroupAnnouncement = HTTPS + HOST_MESSAGE + "/group/setAnnouncement";
        String SendMsg = HTTPS + HOST_MESSAGE + "/group/send";
        String GetMembersList = HTTPS + HOST_MESSAGE + "/group/getMembersList";
        String AddGroupMembers = HTTPS + HOST_MESSAGE + "/group/addMembers";
        String DelGroupMembers = HTTPS + HOST_MESSAGE + "/group/delMembers";
        String DissolveGroup = HTTPS + HOST_MESSAGE + "/group/dissolve";
        String QuitGroup = HTTPS + HOST_MESSAGE + "/group/memberQuit";
        String GroupSearch = HTTPS + HOST_MESSAGE + "/group/search";
        String GroupUserApplyJoin = HTTPS + HOST_MESSAGE + "/group/userApplyJoin";
        String GroupUserCreateGroups = HTTPS + HOST_MESSAGE + "/group/userCreateGroups";
        String AcceptJoinInvite = HTTPS + HOST_MESSAGE + "/group/userAcceptJoinInvite";
        String ownerAcceptJoinApply = HTTPS + HOST_MESSAGE + "/group/ownerAcceptJoinApply";
        String InvitedUsers = HTTPS + HOST_MESSAGE + "/group/ownerInvitedUsers";
    }

    public interface NewUserAction {
        /**
         * The only endpoint in this group: an activity popup, fetched over plain HTTP.
         */
        String Action = HTTP + HOST_ACTIVITY + "/activity/popup";
    }

    /**
     * The privacy check goes to the live host over HTTP, while buying a ticket goes to the payment
     * host over HTTPS.
     */
    public interface PrivacyLive {
        String Check = HTTP + HOST_LIVING + "/privacy/check";
        String BUYTICKET = HTTPS + HOST_PAYMENT + "/ticket/buy";
    }

    /**
     * Room administrator listing, adding and removing, plus a compact user info lookup, all on the
     * message host over HTTPS.
     */
    public interface AreaController {
        String UidList = HTTPS + HOST_MESSAGE + "/roomAdmin/listAdminUIDs";
        String UserList = HTTPS + HOST_MESSAGE + "/roomAdmin/list";
        String Add = HTTPS + HOST_MESSAGE + "/roomAdmin/add";
        String Delete = HTTPS + HOST_MESSAGE + "/roomAdmin/del";
        String MiniUserInfo = HTTPS + HOST_MESSAGE + "/user/getInfo";
    }

    /**
     * Endpoints on the activity host, every one over plain HTTP.
     */
    public interface ACTIVITY {
        String LiveIconLabel = HTTP + HOST_ACTIVITY + "/Icon/list";
        String HuaJiaoStarIsPlayer = HTTP + HOST_ACTIVITY + "/Star/isPlayer";
        String HuaJiaoStarVote = HTTP + HOST_ACTIVITY + "/Star/vote";
        String GetCurrentBonus = HTTP + HOST_ACTIVITY + "/bonus/currentBonus";
        String Dragon = HTTP + HOST_ACTIVITY + "/dragon";
    }

    public interface TASK {
        /**
         * Task execution goes to the user host over HTTPS.
         */
        String ExeTask = HTTPS + HOST_USERS + "/task/execute";
    }

    /**
     * Rankings span three hosts: the discount and send rankings use the payment host over HTTPS,
     * fan and share ranks use the live host over HTTP, and the author rank uses the message host
     * over HTTPS.
     */
    public interface RANK {
        String DisGiftSend = HTTPS + HOST_PAYMENT + "/rank/disGiftSend";
        String TSendDiscount = HTTPS + HOST_PAYMENT + "/rank/tSendDiscount";
        String TRecvDiscount = HTTPS + HOST_PAYMENT + "/rank/tRecvDiscount";
        String TSend = HTTPS + HOST_PAYMENT + "/rank/tSend";
        String GetFansRank = HTTP + HOST_LIVING + "/rank/follower";
        String GetAuthorRank = HTTPS + HOST_MESSAGE + "/rank/getAuthorRank";
        String GetShareRank = HTTP + HOST_LIVING + "/rank/getShareRank";
    }

    public interface FEEDBACK {
        /**
         * The only URL built on the feedback host, which belongs to a different domain from the
         * others.
         */
        String Feedback = HTTP + HOST_FEEDBACK + "/care/upload";
    }

    /**
     * Invitation codes, activation, the invitee list and exchange are on the user host over HTTPS.
     * InviteShare instead goes to the message host.
     */
    public interface INVITE {
        String GetCode = HTTPS + HOST_USERS + "/invite/getCode";
        String ACTIVE = HTTPS + HOST_USERS + "/invite/active";
        String GetInviteeList = HTTPS + HOST_USERS + "/invite/getInviteeList";
        String Exchange = HTTPS + HOST_USERS + "/invite/exchange";
        String InviteShare = HTTPS + HOST_MESSAGE + "/share/invite";
    }

    /**
     * Share statistics and QR generation use the system host, and cipher parsing uses the setting
     * host, all over plain HTTP. Sharing a short video into a room uses the message host over
     * HTTPS.
     */
    public interface SHARE {
        String ShareStatistic = HTTP + HOST_SYS + "/statistics/share";
        String ShareQRCode = HTTP + HOST_SYS + "/qrcode/generate";
        String ParseCipher = HTTP + HOST_SETTING + "/Share/cipher";
        String ShareToRoom = HTTPS + HOST_MESSAGE + "/share/shortVideoInRoom";
    }

    /**
     * Wallet, charging, gifting and red packets. Every entry except GiftDelayNotice uses the
     * payment host over HTTPS; that one uses the message host. Path casing differs between entries
     * (both /redpacket and /Redpacket appear), so each path must be kept exactly as written.
     */
    public interface WALLET {
        String GetWallet = HTTPS + HOST_PAYMENT + "/pocket/getMyPocket";
        String GetChargePack = HTTPS + HOST_PAYMENT + "/chargepack/list";
        String DoCharge = HTTPS + HOST_PAYMENT + "/charge/charge";
        String DoChargePack = HTTPS + HOST_PAYMENT + "/charge/chargePack";
        String GetGiftList = HTTPS + HOST_PAYMENT + "/Reward/getGiftList";
        String SendGift = HTTPS + HOST_PAYMENT + "/Reward/rewardDo";
        String SendChatGift = HTTPS + HOST_PAYMENT + "/Reward/privateRewardDo";
        String SendRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/send";
        String SendMessageRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/privatesend";
        String OpenMessageRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/privatereceive";
        String SendGroupRedPacket = HTTPS + HOST_PAYMENT + "/Redpacket/sendGroupRedPacket";
        String OpenGroupRedPacket = HTTPS + HOST_PAYMENT + "/Redpacket/receiveGroupRedPacket";
        String GetGroupRedPacketDetail = HTTPS + HOST_PAYMENT + "/Redpacket/detail";
        String SendAuchorRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/sendtohost";
        String GrabRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/receive";
        String GetRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/detail";
        String FlyComment = HTTPS + HOST_PAYMENT + "/Flyscreen/getFlyscreenList";
        String GetUserPocket = HTTPS + HOST_PAYMENT + "/pocket/getPocket";
        String GetSubsidyDetail = HTTPS + HOST_PAYMENT + "/pocket/getSubsidyDetail";
        String ReceiveSubsidy = HTTPS + HOST_PAYMENT + "/pocket/receiveSubsidy";
        String GiftDelayNotice = HTTPS + HOST_MESSAGE + "/payment/giftDelayNotice";
    }

    public interface VIDEO {
        /**
         * These three paths share one task prefix on the video upload host and are reached over
         * plain HTTP.
         */
        String TaskCreate = HTTP + HOST_VIDEO + "/task/create";
        String PieceUpload = HTTP + HOST_VIDEO + "/task/upload";
        String PieceComplete = HTTP + HOST_VIDEO + "/task/complete";
    }

    public interface STAR {
        /**
         * Star ranking and discovery lists, all on the live host over HTTP.
         */
        String GetRankUser = HTTP + HOST_LIVING + "/rank/user";
        String DiscoverUser = HTTP + HOST_LIVING + "/discover/user";
        String DiscoverHiddenUser = HTTP + HOST_LIVING + "/discover/hide";
    }

    public interface REPLY {
        /**
         * Unlike the rest of the table, these three are plain type values rather than URLs. They
         * sit beside the reply endpoints in the same interface.
         */
        String Reply_Type_replay = "replay";
        String Reply_Type_pic = "image";
        String Reply_Type_video = "video";

        /**
         * Adding, listing, deleting and reporting replies, all on the reply host over HTTP.
         */
        String SendReply = HTTP + HOST_REPLAY + "/reply/add";
        String GetReplies = HTTP + HOST_REPLAY + "/reply/getReplies";
        String DeleteReply = HTTP + HOST_REPLAY + "/reply/delete";
        String ReportReply = HTTP + HOST_REPLAY + "/reply/report";
    }

    public interface SEARCH {
        /**
         * Query, suggestion and trace use the live host over HTTP. User search and the hot-user
         * ranking go to the user host over HTTPS.
         */
        String Search = HTTP + HOST_LIVING + "/search/query";
        String SearchUser = HTTPS + HOST_USERS + "/user/search";
        String HotUser = HTTPS + HOST_USERS + "/rank/getRankInfo";
        String SEARCH_KEY = HTTP + HOST_LIVING + "/search/suggest";
        String SEARCH_STATISTICS = HTTP + HOST_LIVING + "/search/trace";
    }

    public interface FEED {
        /**
         * Feed and playback paths on the live host use HTTP. Chat, message sending, recall,
         * customer service and the upload, thumbnail and download signing paths use the message
         * host over HTTPS.
         */
        String LiveStart = HTTP + HOST_LIVING + "/live/start";
        String Feeds = HTTP + HOST_LIVING + "/feed/getNewsFeeds";
        String GetFeeds = HTTP + HOST_LIVING + "/feed/getFeeds";
        String GetChannel = HTTP + HOST_LIVING + "/feed/channel";
        String GetFeed = HTTP + HOST_LIVING + "/feed/getFeedInfo";
        String DelFeed = HTTP + HOST_LIVING + "/feed/delete";
        String GetUserFeeds = HTTP + HOST_LIVING + "/feed/getUserFeeds";
        String PraiseFeed = HTTP + HOST_LIVING + "/praise/add";
        String CommentFeed = HTTPS + HOST_MESSAGE + "/chat/send";
        String MessageSend = HTTPS + HOST_MESSAGE + "/message/send";
        String MessageBatchSend = HTTPS + HOST_MESSAGE + "/message/batchSend";
        String KefuMessageFeed = HTTPS + HOST_MESSAGE + "/kefu/send";
        String GetUploadSign = HTTPS + HOST_MESSAGE + "/oss/uploadSign";
        String GetThumbSign = HTTPS + HOST_MESSAGE + "/oss/thumbSign";
        String GetDownloadSign = HTTPS + HOST_MESSAGE + "/oss/downloadSign";
        String MessageRecall = HTTPS + HOST_MESSAGE + "/message/recall";
        String ImagePlay = HTTP + HOST_LIVING + "/image/view";
        String VideoPlay = HTTP + HOST_LIVING + "/video/play";
        String LivePlay = HTTP + HOST_LIVING + "/live/play";
    }

    public interface HOME {
        /**
         * Home cards come from the live host over HTTP, and today's anchors come from the user
         * host over HTTPS.
         */
        String Cards = HTTP + HOST_LIVING + "/card/getCards";
        String TodayAnchor = HTTPS + HOST_USERS + "/user/getTodayAnchors";
    }

    public interface TOPIC {
        /**
         * Tag lookups are on the setting host and picture and video publishing on the live host,
         * every entry over plain HTTP.
         */
        String HotTopics = HTTP + HOST_SETTING + "/Tag/hot";
        String PublishPictureTopic = HTTP + HOST_LIVING + "/image/add";
        String PublishVideoTopic = HTTP + HOST_LIVING + "/video/add";
        String TopicCanUse = HTTP + HOST_SETTING + "/Tag/cantUse";
        String LiveTopicDefault = HTTP + HOST_SETTING + "/Tag/default";
        String videoSetContent = HTTP + HOST_LIVING + "/video/setContent";
        String videoSetCover = HTTP + HOST_LIVING + "/video/setCover";
    }

    public interface USER {
        /**
         * This GetUser path differs from Login.GetUser, so the two are not interchangeable. Most
         * entries here use the user host over HTTPS; GetAudiences uses the message host, and
         * LiveForecast uses the live host over HTTP.
         */
        String GetUser = HTTPS + HOST_USERS + "/user/getUsers";
        String QueryIsFriend = HTTPS + HOST_USERS + "/follow/isfriend";
        String GetFriends = HTTPS + HOST_USERS + "/follow/getFriends";
        String QueryIsFollowed = HTTPS + HOST_USERS + "/follow/isFollowed";
        String GetAllTags = HTTPS + HOST_USERS + "/tags/getAll";
        String SubmitTags = HTTPS + HOST_USERS + "/tags/submit";
        String UserDevices = HTTPS + HOST_USERS + "/safe/getUserDevices";
        String DelUserDevice = HTTPS + HOST_USERS + "/safe/delUserDevice";
        String FreezeAccount = HTTPS + HOST_USERS + "/user/freeze";
        String UnfreeseAccount = HTTPS + HOST_USERS + "/user/unfreeze";
        String GetAudiences = HTTPS + HOST_MESSAGE + "/room/getAudiences";
        String LiveForecast = HTTP + HOST_LIVING + "/Forecast";
        String ApplyCertification = HTTPS + HOST_USERS + "/user/applyCertification";
    }

    public interface Other {
        /**
         * Miscellaneous endpoints, every one over plain HTTP, spread across the location, IP,
         * system, image, live, setting and ad hosts.
         */
        String Location = HTTP + HOST_LOC + "/map/getLocation";
        String PostIP = HTTP + HOST_IP + "/location.js";
        String Upgrade = HTTP + HOST_SYS + "/system/upgrade";

        String UploadImage = HTTP + HOST_IMAGE + "/image/upload";
        String UploadCapture = HTTP + HOST_LIVING + "/live/addScreenShot";

        String CloudControl = HTTP + HOST_SETTING + "/config/multi";
        String GetShareInfo = HTTP + HOST_SETTING + "/share";

        String EVENT_CHANNEL = HTTP + HOST_AD + "/ad/active";
        String UPLOAD_INTEREST = HTTP + HOST_LIVING+ "/Individuation/interest";
    }

    public interface Login {
        /**
         * Most account, follow, binding and block endpoints use the user host over HTTPS.
         * ReportFeed, Forward and AddFavorite use the live host over HTTP, and the silence and
         * kick entries use the message host over HTTPS.
         */
        String FirstLogin = HTTPS + HOST_USERS + "/user/fastLogin";

        String GetCode = HTTPS + HOST_USERS + "/user/getCode";
        String Active = HTTPS + HOST_USERS + "/user/active";
        String GetUser = HTTPS + HOST_USERS + "/user/getUserInfo";
        String GetMe = HTTPS + HOST_USERS + "/user/me";
        /**
         * ModifyUser and Settings below resolve to the same URL, so a request through either
         * reaches the same endpoint.
         */
        String ModifyUser = HTTPS + HOST_USERS + "/profile/sync";
        String FollowUser = HTTPS + HOST_USERS + "/follow/add";
        String FollowMulti = HTTPS + HOST_USERS + "/follow/multiAdd";
        String FollowCancel = HTTPS + HOST_USERS + "/follow/cancel";
        String Settings = HTTPS + HOST_USERS + "/profile/sync";
        String GetFollowings = HTTPS + HOST_USERS + "/follow/getFollowings";
        String GetUserFollowings = HTTPS + HOST_USERS + "/follow/getUserFollowings";
        String GetFollowers = HTTPS + HOST_USERS + "/follow/getFollowers";
        String GetUserFollowers = HTTPS + HOST_USERS + "/follow/getUserFollowers";
        String ReportUser = HTTPS + HOST_USERS + "/report/add";
        String ReportFeed = HTTP + HOST_LIVING + "/feed/report";
        String Forward = HTTP + HOST_LIVING + "/repost/add";
        String AddFavorite = HTTP + HOST_LIVING + "/favorite/add";
        String Register = HTTPS + HOST_USERS + "/user/register";
        String Login = HTTPS + HOST_USERS + "/user/login";
        String Captcha = HTTPS + HOST_USERS + "/user/getCaptcha";
        String ResetPassword = HTTPS + HOST_USERS + "/user/resetPassword";
        String SetPassword = HTTPS + HOST_USERS + "/user/setPassword";
        String ModPassword = HTTPS + HOST_USERS + "/user/modPassword";
        String Bind = HTTPS + HOST_USERS + "/user/bind";
        String GetBinds = HTTPS + HOST_USERS + "/user/getBinds";
        String Unbind = HTTPS + HOST_USERS + "/user/unbind";
        String ChangeMobile = HTTPS + HOST_USERS + "/user/changeMobile";
        String GetVerifiedInfo = HTTPS + HOST_USERS + "/verified/getVerifiedInfo";
        String ModifyVerifiedInfo = HTTPS + HOST_USERS + "/verified/modifyVerifiedInfo";
        String CheckNickname = HTTPS + HOST_USERS + "/user/checkNickname";
        String BlackUser = HTTPS + HOST_USERS + "/blocked/add";
        String BlackCancelUser = HTTPS + HOST_USERS + "/blocked/cancel";
        String BlackListSegment = HTTPS + HOST_USERS + "/blocked/getBlocked";
        String BlackList = HTTPS + HOST_USERS + "/blocked/getBids";
        String SilenceUser = HTTPS + HOST_MESSAGE + "/manage/silence";
        String SilenceUserCancel = HTTPS + HOST_MESSAGE + "/manage/cancelSilence";
        String KickUser = HTTPS + HOST_MESSAGE + "/manage/kick";
        String OptionNotice = HTTPS + HOST_USERS + "/follow/setOptionNotice";
        String VerifyMobile = HTTPS + HOST_USERS + "/safe/verifyMobile";
        String ActiveBind = HTTPS + HOST_USERS + "/user/activeBind";
    }

    public interface MAP {
        /**
         * Written as a full literal rather than built from a scheme and a host field, so
         * reassigning the host fields never changes it.
         */
        String nearbyPeople = "http://lbs.huajiao.com/geo/q";
        String GetFeedInfos = HTTP + HOST_LIVING + "/feed/getFeedsInfo";
    }

    public interface MUSIC {
        /**
         * Both music endpoints use the live host over plain HTTP.
         */
        String SEARCH_MUSIC = HTTP + HOST_LIVING + "/music/song";
        String MUSIC_RANKING = HTTP + HOST_LIVING + "/music/getTops";
    }

}
