package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.DiceExplainItem;
import java.util.ArrayList;

/**
 * The outcome of a dice throw: one explanation (with its picture) per die.
 */
public class DiceResult implements ApiEntity {
    private ArrayList<DiceExplainItem> items;

    public ArrayList<DiceExplainItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DiceExplainItem> items) {
        this.items = items;
    }

    /** The explanations of the thrown dice, one per die. */
    public ArrayList<DiceExplainItem> getExplains() {
        return items;
    }

    /** The pictures of the thrown dice, in the order of the explanations. */
    public ArrayList<QiniuUploadResp> getImages() {
        ArrayList<QiniuUploadResp> images = new ArrayList<QiniuUploadResp>();
        if (items != null) {
            for (DiceExplainItem item : items) {
                if (item.getImage() != null) {
                    images.add(item.getImage());
                }
            }
        }
        return images;
    }
}
