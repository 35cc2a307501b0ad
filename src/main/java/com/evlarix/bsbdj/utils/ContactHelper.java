package com.evlarix.bsbdj.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.UserProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the phone's contacts: names, numbers, birthdays and photos. */
public class ContactHelper {

    public interface ContactPhotoCallback {
        void onLoadStart();

        /** The photo, saved as a file in the app's cache. */
        void onLoadSuccess(String imagePath);

        void onLoadFailed();
    }

    /** The contacts may be read and there is at least one. */
    public boolean hasContacts(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try (Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            return c != null && c.getCount() > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** One contact: its id, name, numbers and birthday (year 0 when the contact has none). */
    private static class Row {
        long id;
        String name;
        ArrayList<String> phones = new ArrayList<>();
        int year;
        int month;
        int day;
    }

    private Map<Long, Row> readContacts(ContentResolver resolver) {
        Map<Long, Row> rows = new LinkedHashMap<>();
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2},
                ContactsContract.Data.MIMETYPE + " IN (?,?)",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}, null)) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                Row row = rows.get(id);
                if (row == null) {
                    row = new Row();
                    row.id = id;
                    row.name = c.getString(2);
                    rows.put(id, row);
                }
                String data = c.getString(3);
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
                    String phone = StringUtils.normalizePhone(data);
                    if (!phone.isEmpty() && !row.phones.contains(phone)) {
                        row.phones.add(phone);
                    }
                } else if (c.getInt(4) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY && data != null) {
                    parseBirthday(row, data);
                }
            }
        } catch (SecurityException e) {
            // no permission: no contacts
        }
        return rows;
    }

    /** "1990-03-05" or "--03-05" (no year). */
    private static void parseBirthday(Row row, String date) {
        String[] parts = date.startsWith("--") ? ("0-" + date.substring(2)).split("-") : date.split("-");
        if (parts.length < 3) {
            return;
        }
        try {
            row.year = Integer.parseInt(parts[0]);
            row.month = Integer.parseInt(parts[1]);
            row.day = Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]);
        } catch (NumberFormatException e) {
            row.month = 0;
        }
    }

    /** The contacts as birthday entries; those without a birthday have none set. */
    public ArrayList<BirthdayEntry> getContacts(ContentResolver resolver) {
        ArrayList<BirthdayEntry> list = new ArrayList<>();
        for (Row row : readContacts(resolver).values()) {
            BirthdayEntry entry = new BirthdayEntry();
            entry.setName(row.name);
            entry.setContactRawId(row.id);
            if (!row.phones.isEmpty()) {
                entry.setPhone(row.phones.get(0));
            }
            if (row.month > 0) {
                entry.setBirthday(new Birthday(row.year, row.month, row.day));
            }
            list.add(entry);
        }
        return list;
    }

    /** The contacts as profiles, each with its numbers, for matching with the app's users. */
    public ArrayList<UserProfile> getContactProfiles(ContentResolver resolver) {
        ArrayList<UserProfile> list = new ArrayList<>();
        for (Row row : readContacts(resolver).values()) {
            UserProfile p = new UserProfile();
            p.setContactId(row.id);
            p.setName(row.name);
            p.setPhones(row.phones);
            if (!row.phones.isEmpty()) {
                p.setPhone(row.phones.get(0));
            }
            if (row.month > 0) {
                p.setYear(row.year);
                p.setMonth(row.month);
                p.setDay(row.day);
            }
            list.add(p);
        }
        return list;
    }

    /** The contact's photo, or null. */
    public Bitmap getContactPhoto(ContentResolver resolver, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, true)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the contact's photo off the main thread and saves it in the cache; answers on the main thread. */
    public void loadContactPhotoAsync(final long contactId, final Context context, final ContactPhotoCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onLoadStart();
        new Thread(() -> {
            Bitmap photo = getContactPhoto(context.getContentResolver(), contactId);
            String path = null;
            if (photo != null) {
                File file = new File(context.getCacheDir(), "contact_" + contactId + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    path = null;
                }
            }
            final String result = path;
            main.post(() -> {
                if (result != null) {
                    callback.onLoadSuccess(result);
                } else {
                    callback.onLoadFailed();
                }
            });
        }, "ContactPhoto").start();
    }
}
