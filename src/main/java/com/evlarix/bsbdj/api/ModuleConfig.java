package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.SubscribeItem;

import java.util.ArrayList;

/**
 * The user's home modules (subscriptions): every key in the server's order, the modules the user
 * ordered and the others. {@link #getItems()} is the one list the settings screen shows and edits
 * in place (the ordered modules first), and what is uploaded and saved.
 */
public class ModuleConfig implements ApiEntity {
    private ArrayList<String> keys = new ArrayList<String>();
    private ArrayList<SubscribeItem> ordered = new ArrayList<SubscribeItem>();
    private ArrayList<SubscribeItem> unordered = new ArrayList<SubscribeItem>();
    private ArrayList<SubscribeItem> items;

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public ArrayList<SubscribeItem> getOrdered() {
        return ordered;
    }

    public void setOrdered(ArrayList<SubscribeItem> ordered) {
        this.ordered = ordered;
        this.items = null;
    }

    public ArrayList<SubscribeItem> getUnordered() {
        return unordered;
    }

    public void setUnordered(ArrayList<SubscribeItem> unordered) {
        this.unordered = unordered;
        this.items = null;
    }

    /** The modules as shown: the ordered ones first, then the others. The same list on every call. */
    public ArrayList<SubscribeItem> getItems() {
        if (items == null) {
            items = new ArrayList<SubscribeItem>();
            if (ordered != null) {
                items.addAll(ordered);
            }
            if (unordered != null) {
                items.addAll(unordered);
            }
        }
        return items;
    }

    /** Same modules in the same order with the same switch states. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModuleConfig)) {
            return false;
        }
        ArrayList<SubscribeItem> mine = getItems();
        ArrayList<SubscribeItem> theirs = ((ModuleConfig) o).getItems();
        if (mine.size() != theirs.size()) {
            return false;
        }
        for (int i = 0; i < mine.size(); i++) {
            SubscribeItem a = mine.get(i);
            SubscribeItem b = theirs.get(i);
            if (a.getStatus() != b.getStatus()
                    || (a.getKey() == null ? b.getKey() != null : !a.getKey().equals(b.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (SubscribeItem item : getItems()) {
            h = 31 * h + (item.getKey() == null ? 0 : item.getKey().hashCode());
            h = 31 * h + item.getStatus();
        }
        return h;
    }
}
