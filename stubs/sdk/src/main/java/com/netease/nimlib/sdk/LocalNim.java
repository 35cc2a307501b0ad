// Stand-in for the NetEase NIM SDK: login state, black lists and push switch kept in memory,
// plus the public hooks through which a test plays the server side (incoming messages, notifications, state).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalNim implements AuthService, AuthServiceObserver, FriendService, MixPushService {
    static final LocalNim INSTANCE = new LocalNim();

    volatile StatusCode status = StatusCode.UNLOGIN;
    volatile String account;
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private boolean pushEnabled;

    /** Code 200 for a non-empty account and token; 302 (wrong account or token) otherwise. */
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            return new DoneFuture<>(302, null);
        }
        changeStatus(StatusCode.LOGINING);
        account = info.getAccount();
        changeStatus(StatusCode.LOGINED);
        return new DoneFuture<>(200, info);
    }

    @Override
    public void logout() {
        account = null;
        changeStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) statusObservers.add(observer); else statusObservers.remove(observer);
    }

    @Override
    public synchronized InvocationFuture<Void> addToBlackList(String other) {
        blackList().add(other);
        return new DoneFuture<>(200, null);
    }

    @Override
    public synchronized InvocationFuture<Void> removeFromBlackList(String other) {
        blackList().remove(other);
        return new DoneFuture<>(200, null);
    }

    @Override
    public synchronized boolean isInBlackList(String other) {
        return blackList().contains(other);
    }

    /** Whether owner has other on their black list. */
    synchronized boolean blocks(String owner, String other) {
        Set<String> set = blackLists.get(owner);
        return set != null && set.contains(other);
    }

    private Set<String> blackList() {
        Set<String> set = blackLists.get(account);
        if (set == null) blackLists.put(account, set = new HashSet<>());
        return set;
    }

    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        pushEnabled = enable;
        return new DoneFuture<>(200, null);
    }

    /** No do-not-disturb period is ever configured here. */
    @Override
    public boolean isPushNoDisturbConfigExist() {
        return false;
    }

    private void changeStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> o : statusObservers) o.onEvent(code);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // ---- hooks for tests: what the IM server would push ----

    /** A new IM server: no account holds messages or recent contacts yet. */
    public static void clearMessages() {
        LocalMsgStore.INSTANCE.clear();
    }

    /** A P2P text message from another account arrives. */
    public static IMMessage receiveText(String fromAccount, String fromNick, String text) {
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.text, fromAccount);
        message.setFromNick(fromNick);
        message.setContent(text);
        receive(message);
        return message;
    }

    /** A P2P custom message arrives; its attachment is read by the registered attachment parser. */
    public static IMMessage receiveCustom(String fromAccount, String fromNick, String attachJson) {
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.custom, fromAccount);
        message.setFromNick(fromNick);
        message.setAttachment(LocalMsgStore.INSTANCE.parseAttachment(attachJson));
        receive(message);
        return message;
    }

    /** Any message arrives (messages from black-listed senders are dropped). */
    public static void receive(IMMessage message) {
        if (INSTANCE.isInBlackList(message.getFromAccount())) return;
        LocalMsgStore.INSTANCE.receive(Collections.singletonList(message));
    }

    public static void receiveNotification(CustomNotification notification) {
        LocalMsgStore.INSTANCE.receiveNotification(notification);
    }

    /** The connection changes state (e.g. NET_BROKEN, KICKOUT); KICKOUT also ends the login. */
    public static void setStatus(StatusCode code) {
        if (code == StatusCode.KICKOUT || code == StatusCode.UNLOGIN) INSTANCE.account = null;
        INSTANCE.changeStatus(code);
    }

    public static boolean isPushEnabled() {
        return INSTANCE.pushEnabled;
    }
}
