package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Transaction;
import java.util.ArrayList;

public class TransactionList implements ApiEntity {
    private ArrayList<Transaction> items;

    public ArrayList<Transaction> getItems() {
        return items;
    }

    public void setItems(ArrayList<Transaction> items) {
        this.items = items;
    }
}
