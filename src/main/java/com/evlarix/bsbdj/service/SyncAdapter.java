package com.evlarix.bsbdj.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The birthday book's periodic sync: sends the entries that carry a sync type (the operation they
 * owe the server) to the server and clears it once the server took them; a deleted one then leaves
 * the book.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, final SyncResult syncResult) {
        final ArrayList<BirthdayEntry> changed = new ArrayList<>();
        for (BirthdayEntry entry : BirthdayDao.getInstance().getEntriesWithDeleted()) {
            if (entry.getSyncType() != 0) {
                changed.add(entry);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        final CountDownLatch answered = new CountDownLatch(1);
        ApiClient.uploadChangedBirthdays(changed, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int state, ApiResponse result) {
                for (BirthdayEntry entry : changed) {
                    if (entry.getSyncType() == BirthdayDao.OPER_DELETE) {
                        BirthdayDao.getInstance().delete(entry.getLocalId());
                        continue;
                    }
                    entry.setSyncType(0);
                    BirthdayDao.getInstance().save(entry);
                }
                answered.countDown();
            }

            @Override
            public void onError(ApiException error) {
                syncResult.stats.numIoExceptions++;
                answered.countDown();
            }

            @Override
            public void onStart() {
            }
        });
        // The answer comes on the main thread; the sync ends only after it, so an error can still
        // mark syncResult. No answer in time counts as an error too.
        try {
            if (!answered.await(60, TimeUnit.SECONDS)) {
                syncResult.stats.numIoExceptions++;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
