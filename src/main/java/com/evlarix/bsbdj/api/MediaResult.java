package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.MediaItem2;
import java.util.ArrayList;

public class MediaResult implements ApiEntity {
    private ArrayList<MediaItem2> items;

    public ArrayList<MediaItem2> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaItem2> items) {
        this.items = items;
    }
}
