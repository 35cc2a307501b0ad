// Stand-in for the NetEase NIM SDK: messages, recent contacts and unread counts of each account, in memory;
// a sent P2P message reaches the receiving account as the IM server would pass it on.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class LocalMsgStore implements MsgService, MsgServiceObserve {
    static final LocalMsgStore INSTANCE = new LocalMsgStore();

    private static class Session {
        final List<IMMessage> messages = new ArrayList<>();
        int unread;
    }

    /** account -> (session key -> session) */
    private final Map<String, Map<String, Session>> accounts = new HashMap<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private volatile String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private MsgAttachmentParser parser;

    private Session session(String sessionId, SessionTypeEnum type) {
        Map<String, Session> sessions = accounts.get(NIMClient.getCurrentAccount());
        if (sessions == null) accounts.put(NIMClient.getCurrentAccount(), sessions = new LinkedHashMap<>());
        String key = type + "/" + sessionId;
        Session s = sessions.get(key);
        if (s == null) sessions.put(key, s = new Session());
        return s;
    }

    /** Forgets every account's messages, as a new IM server would hold none. */
    synchronized void clear() {
        accounts.clear();
    }

    private synchronized void store(IMMessage message) {
        List<IMMessage> list = session(message.getSessionId(), message.getSessionType()).messages;
        if (!list.contains(message)) list.add(message);
    }

    /** Sent while logged in the message succeeds; otherwise it is kept with state fail. */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        boolean online = NIMClient.getStatus() == StatusCode.LOGINED;
        message.setStatus(online ? MsgStatusEnum.success : MsgStatusEnum.fail);
        store(message);
        if (online && message.getSessionType() == SessionTypeEnum.P2P) deliver(message);
        for (Observer<IMMessage> o : statusObservers) o.onEvent(message);
        notifyRecent();
        return new DoneFuture<>(online ? 200 : 1000, null);
    }

    /** The IM server's part: the receiving account gets a copy, unread, unless it black-listed the sender. */
    private synchronized void deliver(IMMessage sent) {
        String from = NIMClient.getCurrentAccount(), to = sent.getSessionId();
        if (from == null || to == null || LocalNim.INSTANCE.blocks(to, from)) return;
        IMMessage copy = new IMMessage(from, SessionTypeEnum.P2P, sent.getMsgType(), from);
        copy.setFromNick(sent.getFromNick());
        copy.setContent(sent.getContent());
        copy.setAttachment(sent.getAttachment());
        copy.setStatus(MsgStatusEnum.unread);
        Map<String, Session> sessions = accounts.get(to);
        if (sessions == null) accounts.put(to, sessions = new LinkedHashMap<>());
        Session s = sessions.get(SessionTypeEnum.P2P + "/" + from);
        if (s == null) sessions.put(SessionTypeEnum.P2P + "/" + from, s = new Session());
        s.messages.add(copy);
        s.unread++;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        store(message);
        if (notify) {
            List<IMMessage> list = new ArrayList<>();
            list.add(message);
            for (Observer<List<IMMessage>> o : receiveObservers) o.onEvent(list);
        }
        notifyRecent();
        return new DoneFuture<>(200, null);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType) {
        return new ArrayList<>(session(sessionId, sessionType).messages);
    }

    /** Newest session first. */
    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>();
        Map<String, Session> sessions = accounts.get(NIMClient.getCurrentAccount());
        if (sessions == null) return list;
        for (Session s : sessions.values()) {
            if (!s.messages.isEmpty()) list.add(new RecentContact(s.messages.get(s.messages.size() - 1), s.unread));
        }
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            session(account, sessionType).unread = 0;
        }
        notifyRecent();
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        Map<String, Session> sessions = accounts.get(NIMClient.getCurrentAccount());
        if (sessions != null) for (Session s : sessions.values()) total += s.unread;
        return total;
    }

    /** The open session counts no unread messages and shows no notification; ALL silences every session. */
    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
        if (sessionType != SessionTypeEnum.None && !MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                && !MSG_CHATTING_ACCOUNT_NONE.equals(chattingAccount)) {
            clearUnreadCount(account, sessionType);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    MsgAttachment parseAttachment(String json) {
        return parser == null ? null : parser.parse(json);
    }

    void receive(List<IMMessage> messages) {
        synchronized (this) {
            for (IMMessage m : messages) {
                m.setStatus(MsgStatusEnum.unread);
                store(m);
                if (!m.getSessionId().equals(chattingAccount)) session(m.getSessionId(), m.getSessionType()).unread++;
            }
        }
        for (Observer<List<IMMessage>> o : receiveObservers) o.onEvent(new ArrayList<>(messages));
        notifyRecent();
        for (IMMessage m : messages) showNotification(m);
    }

    void receiveNotification(CustomNotification notification) {
        for (Observer<CustomNotification> o : notificationObservers) o.onEvent(notification);
    }

    private void notifyRecent() {
        if (recentObservers.isEmpty()) return;
        List<RecentContact> recents = queryRecentContactsBlock();
        for (Observer<List<RecentContact>> o : recentObservers) o.onEvent(recents);
    }

    /** A status-bar notification opening the configured entrance with the message as NOTIFY_CONTENT. */
    private void showNotification(IMMessage m) {
        StatusBarNotificationConfig config = NIMClient.options.statusBarNotificationConfig;
        Context context = NIMClient.context;
        if (!NIMClient.notificationEnabled || config == null || context == null || config.notificationEntrance == null
                || MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount) || m.getSessionId().equals(chattingAccount)) {
            return;
        }
        MessageNotifierCustomization custom = NIMClient.options.messageNotifierCustomization;
        String text = custom != null ? custom.makeNotifyContent(m.getFromNick(), m) : null;
        String ticker = custom != null ? custom.makeTicker(m.getFromNick(), m) : null;
        if (text == null) text = m.getContent();
        ArrayList<IMMessage> payload = new ArrayList<>();
        payload.add(m);
        Intent intent = new Intent(context, config.notificationEntrance)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", payload)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = config.notificationFolded ? 0 : m.getSessionId().hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "nim_message");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text).setTicker(ticker).setAutoCancel(true).setContentIntent(pending)
                .setDefaults((config.ring ? Notification.DEFAULT_SOUND : 0) | (config.vibrate ? Notification.DEFAULT_VIBRATE : 0));
        manager.notify("nim_message", id, builder.build());
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) receiveObservers.add(observer); else receiveObservers.remove(observer);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        if (register) statusObservers.add(observer); else statusObservers.remove(observer);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) recentObservers.add(observer); else recentObservers.remove(observer);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) notificationObservers.add(observer); else notificationObservers.remove(observer);
    }
}
