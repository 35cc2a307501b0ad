package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.BaikeEntry;

public class BaikeResp implements ApiEntity {
    private BaikeEntry entry;

    public BaikeEntry getEntry() {
        return entry;
    }

    public void setEntry(BaikeEntry entry) {
        this.entry = entry;
    }
}
