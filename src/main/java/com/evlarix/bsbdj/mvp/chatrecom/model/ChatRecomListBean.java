package com.evlarix.bsbdj.mvp.chatrecom.model;

import com.evlarix.bsbdj.api.ApiEntity;
import com.evlarix.bsbdj.mvp.chatrecom.bean.ChatRecomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The masters recommended after a call, in the order the server lists them.
 */
public class ChatRecomListBean implements ApiEntity {
    private List<ChatRecomBean> list = new ArrayList<>();

    public List<ChatRecomBean> getList() {
        return list;
    }

    public void setList(List<ChatRecomBean> list) {
        this.list = list;
    }
}
