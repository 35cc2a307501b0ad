package com.evlarix.bsbdj.manager;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.ContactHelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Adds, changes and removes the people of the birthday book. Each change is saved in the book
 * (BirthdayDao) with the operation it still owes the server (add, update, delete), so the sync
 * sends it; a new person gets a uuid.
 */
public class AddFriendManager {

    public interface AddFriendCallback {
        default void onStart() {
        }

        /** The uuids of the people saved. */
        default void onSuccess(ArrayList<String> uuids) {
        }

        default void onError(ApiException e) {
        }

        default void onComplete() {
        }
    }

    public interface PersonUpdateCallback {
        default void onStart() {
        }

        default void onSuccess() {
        }

        default void onError(ApiException e) {
        }

        default void onComplete() {
        }
    }

    public interface PersonDeleteCallback {
        default void onStart() {
        }

        default void onSuccess() {
        }

        default void onError(ApiException e) {
        }
    }

    public interface PersonCallback {
        default void onStart() {
        }

        /** The person, or null when the book has no one with the uuid. */
        void onSuccess(UserProfile person);

        default void onError(ApiException e) {
        }
    }

    public interface ContactsCallback {
        default void onStart() {
        }

        void onSuccess(ArrayList<UserProfile> contacts);
    }

    private static final AddFriendManager INSTANCE = new AddFriendManager();

    private AddFriendManager() {
    }

    public static AddFriendManager getInstance() {
        return INSTANCE;
    }

    private static String ensureUuid(String uuid) {
        return TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
    }

    /** Adds a person of the book given as an entry. */
    public void addPerson(BirthdayEntry entry, AddFriendCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        entry.setUuid(ensureUuid(entry.getUuid()));
        ArrayList<String> uuids = new ArrayList<>();
        try {
            BirthdayDao.getInstance().save(entry, BirthdayDao.OPER_ADD);
            uuids.add(entry.getUuid());
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(new ApiException(e.getMessage()));
                callback.onComplete();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(uuids);
            callback.onComplete();
        }
    }

    public void addFriend(UserProfile person, AddFriendCallback callback) {
        ArrayList<UserProfile> list = new ArrayList<>();
        list.add(person);
        addFriends(list, callback);
    }

    public void addFriend(BirthdayEntry entry, AddFriendCallback callback) {
        addPerson(entry, callback);
    }

    /** Adds the people; the answer lists the uuids of those saved. */
    public void addFriends(List<UserProfile> people, AddFriendCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        ArrayList<String> uuids = new ArrayList<>();
        try {
            for (UserProfile p : people) {
                p.setUuid(ensureUuid(p.getUuid()));
                BirthdayDao.getInstance().save(p, BirthdayDao.OPER_ADD);
                uuids.add(p.getUuid());
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(new ApiException(e.getMessage()));
                callback.onComplete();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(uuids);
            callback.onComplete();
        }
    }

    public void updatePerson(BirthdayEntry entry, PersonUpdateCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        entry.setUuid(ensureUuid(entry.getUuid()));
        int oper = entry.getLocalId() > 0 ? BirthdayDao.OPER_UPDATE : BirthdayDao.OPER_ADD;
        BirthdayDao.getInstance().save(entry, oper);
        if (callback != null) {
            callback.onSuccess();
            callback.onComplete();
        }
    }

    public void updatePerson(UserProfile person, PersonUpdateCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        person.setUuid(ensureUuid(person.getUuid()));
        int oper = person.getLocalId() > 0 ? BirthdayDao.OPER_UPDATE : BirthdayDao.OPER_ADD;
        BirthdayDao.getInstance().save(person, oper);
        if (callback != null) {
            callback.onSuccess();
            callback.onComplete();
        }
    }

    /** Marks the person deleted; the sync removes it from the server and then from the book. */
    public void deletePerson(UserProfile person, PersonDeleteCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (person.getLocalId() > 0) {
            BirthdayDao.getInstance().setOper(person.getLocalId(), BirthdayDao.OPER_DELETE);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The person of the book with this uuid. */
    public void getPerson(String uuid, PersonCallback callback) {
        callback.onStart();
        for (BirthdayEntry entry : BirthdayDao.getInstance().getAllEntries()) {
            if (uuid != null && uuid.equals(entry.getUuid())) {
                callback.onSuccess(BirthdayDao.toProfile(entry));
                return;
            }
        }
        callback.onSuccess(null);
    }

    /** Reads the phone's contacts off the main thread; answers on the main thread. */
    public void requestContacts(final ContactsCallback callback) {
        callback.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<UserProfile> contacts = new ContactHelper().getContactProfiles(
                    MyApplication.getInstance().getContentResolver());
            main.post(() -> callback.onSuccess(contacts));
        }, "Contacts").start();
    }
}
