/*
 * Handles callbacks from the push SDK's GTIntentService; only transmitted data messages do real
 * work, and the other callbacks just log. A payload received while a user is logged in is decoded
 * to a string, parsed as a PushBean and routed by msgType to the system or dynamic handler. Each
 * handler accepts only its known childType codes and builds a table row from the nested content
 * JSON. It saves the row through DBManager, posts a notification that opens the matching message
 * screen if notices are on, and posts an EventObj on the EventBus.
 */
package mobi.albemex.video.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zendavo.basemodule.EventBusManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.database.DBManager;
import mobi.albemex.video.database.table.TableDynamicMessageBean;
import mobi.albemex.video.database.table.TableDynamicSystemBaseBean;
import mobi.albemex.video.database.table.TableSystemMessageBean;
import mobi.albemex.video.module.message.dynamic.DynamicMessageActivity;
import mobi.albemex.video.module.message.system.SystemMessageActivity;
import mobi.albemex.video.push.bean.PushBean;
import mobi.albemex.video.push.bean.PushContentBean;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.UserUtils;

public class VappIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LiveLog.e("pushdev", "onReceiveServicePid");

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LiveLog.e("pushdev", "onReceiveMessageData");

        // Payloads that arrive while no user is logged in are dropped, not queued, so they never
        // reach the database.
        if (!UserUtils.getInstance().isLogin())
            return;

        if (msg != null && msg.getPayload() != null) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(msg.getPayload());

            if (!TextUtils.isEmpty(data)) {
                LiveLog.d("msgdev", data);
                parseMessage(data);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LiveLog.e("pushdev", "onReceiveClientId -> " + "clientid = " + clientid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LiveLog.e("pushdev", "onReceiveOnlineState");

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LiveLog.e("pushdev", "onReceiveCommandResult");

    }


    /**
     * Any failure in parsing or in the handlers, including malformed JSON or a database error, is
     * caught and printed here, so one bad payload ends only this callback. For example,
     * {"msgType":2,"childType":204,...} goes to parseDynamicMessage and is stored as a
     * TableDynamicMessageBean with type 204. msgType 3 reaches an empty handler, and unknown
     * values are ignored.
     */
    private void parseMessage(String message) {
        try {
            PushBean push = JSON.parseObject(message, PushBean.class);

            if (push != null) {
                // Codes 1 and 4 share one handler, and both yield TableSystemMessageBean rows
                // because getTableDynamicSystemBaseBean picks the dynamic table only for msgType
                // 2.
                if (PushConstants.MODULE_SYSTEM == push.msgType || PushConstants.MODULE_SYSTEM_SINGLE == push.msgType) {
                    parseSystemMessage(push);
                } else if (PushConstants.MODULE_DYNAMIC == push.msgType) {
                    parseDynamicMessage(push);
                } else if (PushConstants.MODULE_CHAT == push.msgType) {
                    parseChatMessage(push);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    private void parseSystemMessage(PushBean push) {
        LiveLog.d("msgdev", "来系统消息了！！！！！！！！！！！");
        // Only childType 101, 102 or 103 is stored; any other code is skipped, and so is a payload
        // whose content does not produce a row.
        if (push.childType == PushConstants.SYSTEM_COMMON_TEXT ||
                push.childType == PushConstants.SYSTEM_USER_PROFILE ||
                push.childType == PushConstants.SYSTEM_VIDEO_DETAIL) {

            TableDynamicSystemBaseBean tableDynamicSystemBaseBean = getTableDynamicSystemBaseBean(push);
            if (tableDynamicSystemBaseBean != null) {

                // The row is saved whether or not notices are switched on; the switch only governs
                // the status-bar notification.
                DBManager.getInstance().save(tableDynamicSystemBaseBean);

                if (PushUtils.isMessageNoticeOpen())
                    PushUtils.setNotification(tableDynamicSystemBaseBean.text,
                            new Intent(VideoApplication.gInstance, SystemMessageActivity.class));


                // Event code 36886 is posted only after a row has been built and saved.
                EventBusManager.getInstance().post(new EventObj(36886));
            }
        }

    }

    private void parseDynamicMessage(PushBean push) {
        LiveLog.d("msgdev", "来动态消息了！！！！！！！！！！！");
        // Accepts only childType 202 to 205. For these, a dynamic row is saved and, if notices are
        // on, a notification opening DynamicMessageActivity is shown.
        if (push.childType == PushConstants.DYNAMIC_VIDEO_COMMENT_PRAISE ||
                push.childType == PushConstants.DYNAMIC_VIDEO_COMMENT_REPLY ||
                push.childType == PushConstants.DYNAMIC_VIDEO_PRAISE ||
                push.childType == PushConstants.DYNAMIC_VIDEO_REPLY) {

            TableDynamicSystemBaseBean tableDynamicSystemBaseBean = getTableDynamicSystemBaseBean(push);
            if (tableDynamicSystemBaseBean != null) {

                DBManager.getInstance().save(tableDynamicSystemBaseBean);

                if (PushUtils.isMessageNoticeOpen())
                    PushUtils.setNotification(tableDynamicSystemBaseBean.text,
                            new Intent(VideoApplication.gInstance, DynamicMessageActivity.class));
            }

            EventBusManager.getInstance().post(new EventObj(36887));
        }
    }

    private void parseChatMessage(PushBean push) {

    }

    /**
     * The content field holds a second JSON string, parsed here as PushContentBean. msgType 2
     * selects a TableDynamicMessageBean and any other value a TableSystemMessageBean. Returns null
     * if parsing yields no object or throws.
     */
    private TableDynamicSystemBaseBean getTableDynamicSystemBaseBean(PushBean push) {

        try {

            PushContentBean pushContentBean = JSON.parseObject(push.content, PushContentBean.class);

            if (pushContentBean != null) {

                TableDynamicSystemBaseBean tableDynamicSystemBaseBean;

                if (PushConstants.MODULE_DYNAMIC == push.msgType)
                    tableDynamicSystemBaseBean = new TableDynamicMessageBean();
                else
                    tableDynamicSystemBaseBean = new TableSystemMessageBean();

                tableDynamicSystemBaseBean.type = push.childType;
                tableDynamicSystemBaseBean.jumpTo = push.jumpTo;
                tableDynamicSystemBaseBean.text = pushContentBean.text;
                tableDynamicSystemBaseBean.cover = pushContentBean.cover;
                tableDynamicSystemBaseBean.vid = pushContentBean.vid;
                // Each new row starts unread (is_read 0) and is stamped with the local receive
                // time in epoch milliseconds. The raw content JSON is kept whole in totalJSON.
                tableDynamicSystemBaseBean.is_read = 0;
                tableDynamicSystemBaseBean.receive_time = System.currentTimeMillis();
                tableDynamicSystemBaseBean.totalJSON = push.content;

                //userinfo
                if (null != pushContentBean.fromUser) {
                    tableDynamicSystemBaseBean.user_nickname = pushContentBean.fromUser.nickname;
                    tableDynamicSystemBaseBean.user_avatar = pushContentBean.fromUser.avatar;
                    tableDynamicSystemBaseBean.user_auth = 0;
                    tableDynamicSystemBaseBean.user_id = pushContentBean.fromUser.uid;
                }

                return tableDynamicSystemBaseBean;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;

    }


}
