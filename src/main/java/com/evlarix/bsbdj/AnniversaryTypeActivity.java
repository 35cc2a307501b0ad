package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;

/**
 * Adds an anniversary with a person of the birthday book ("profileUuid", "profileName"): opens
 * AddMemorydayActivity with the person as its linked contact, where the type and date are chosen,
 * and closes. A person not (yet) in the book is linked by name and uuid.
 */
public class AnniversaryTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("profileUuid");
        BirthdayEntry person = null;
        if (!TextUtils.isEmpty(uuid)) {
            for (BirthdayEntry entry : BirthdayDao.getInstance().getAllEntries()) {
                if (uuid.equals(entry.getUuid())) {
                    person = entry;
                    break;
                }
            }
        }
        if (person == null) {
            person = new BirthdayEntry();
            person.setUuid(uuid);
            person.setName(getIntent().getStringExtra("profileName"));
        }
        Intent intent = new Intent(this, AddMemorydayActivity.class);
        intent.putExtra("contact", person);
        startActivity(intent);
        finish();
    }
}
