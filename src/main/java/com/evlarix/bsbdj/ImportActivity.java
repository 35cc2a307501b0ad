package com.evlarix.bsbdj;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.fragement.ImportAllFragment;
import com.evlarix.bsbdj.fragement.ImportHasBirthFragment;
import com.evlarix.bsbdj.manager.AddFriendManager;

import java.util.ArrayList;

/**
 * Imports birthdays from the phone's contacts, in two pages: contacts that already carry a
 * birthday (batch add) and all contacts (ask for their birthdays). Reading contacts needs the
 * contacts permission; without it the first page offers to ask for it.
 */
public class ImportActivity extends BaseFragmentActivity {
    private static final int REQUEST_CONTACTS = 11;

    /**
     * Lets the has-birthday page ask the screen for the contacts permission.
     */
    public interface AuthCallback {
        void authorize();
    }

    /**
     * Set on the all-contacts page by this screen.
     */
    public interface Listener {
    }

    private ViewPager pager;
    private TextView tabHasBirth;
    private TextView tabAll;
    private ImportHasBirthFragment hasBirthFragment;
    private ImportAllFragment allFragment;
    private boolean initialLoadDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(v -> finish());
        tabHasBirth = (TextView) findViewById(R.id.tv_tab_has_birth);
        tabAll = (TextView) findViewById(R.id.tv_tab_all);
        pager = (ViewPager) findViewById(R.id.pager);

        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ImportHasBirthFragment) {
                hasBirthFragment = (ImportHasBirthFragment) restored;
            } else if (restored instanceof ImportAllFragment) {
                allFragment = (ImportAllFragment) restored;
            }
        }
        if (hasBirthFragment == null) {
            hasBirthFragment = ImportHasBirthFragment.newInstance();
        }
        hasBirthFragment.setCallback(this::authorize);
        if (allFragment == null) {
            allFragment = ImportAllFragment.newInstance();
        }
        allFragment.setListener(new Listener() {
        });

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
                                              Bundle savedInstanceState) {
                if (f == hasBirthFragment && !initialLoadDone) {
                    initialLoadDone = true;
                    v.post(ImportActivity.this::loadIfPermitted);
                }
            }
        }, false);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? hasBirthFragment : allFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabHasBirth.setOnClickListener(v -> pager.setCurrentItem(0));
        tabAll.setOnClickListener(v -> pager.setCurrentItem(1));
        selectTab(0);
    }

    private void selectTab(int position) {
        tabHasBirth.setSelected(position == 0);
        tabAll.setSelected(position == 1);
    }

    private boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void loadIfPermitted() {
        if (hasContactsPermission()) {
            loadContacts();
        } else {
            hasBirthFragment.showNoPermission();
        }
    }

    /**
     * Asks for the contacts permission, or reads the contacts when it is already granted.
     */
    public void authorize() {
        if (hasContactsPermission()) {
            loadContacts();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            hasBirthFragment.showNoPermission();
        }
    }

    private void loadContacts() {
        AddFriendManager.getInstance().requestContacts(new AddFriendManager.ContactsCallback() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(ArrayList<UserProfile> contacts) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (contacts == null || contacts.isEmpty()) {
                    hasBirthFragment.showNoPermission();
                    return;
                }
                ArrayList<UserProfile> withBirthday = new ArrayList<>();
                for (UserProfile contact : contacts) {
                    if (contact != null && contact.hasBirthday()) {
                        withBirthday.add(contact);
                    }
                }
                if (withBirthday.isEmpty()) {
                    hasBirthFragment.showNoBirth();
                } else {
                    hasBirthFragment.addBirths(withBirthday);
                }
            }
        });
    }
}
