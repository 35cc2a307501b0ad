/*
 * Keeps two calendar reminder switches, tarot and fortune, in step with saved preferences and the
 * calendar runtime permission. Each switch's listener stores which switch is in play in
 * pendingToggleCode, then applies the change at once or asks for permission first. The permission
 * callbacks and the return from the system settings screen read that shared code to pick the
 * switch and call applyToggle, which saves the preference, adds or deletes calendar events and
 * resets the code to 0. While permission is missing, a notice banner offers the settings screen,
 * and closing it hides it until the date changes.
 */
package com.evlarix.bsbdj

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evlarix.bsbdj.settings.AppSettings
import com.evlarix.bsbdj.utils.CalendarHelper
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.utils.DialogUtils
import com.evlarix.bsbdj.utils.UserPrefs
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class RemindSettingActivity : BaseActivity() {

    /**
     * Compared with the lowercase literals "oppo" and "vivo" by exact equality, so other casings
     * never match.
     */
    private val manufacturer: String = Build.MANUFACTURER
    // 100 = tarot toggle, 200 = fortune toggle, 0 = nothing pending
    private var pendingToggleCode = 0
    /**
     * Passed to the settings screen in openPermissionSettings and matched in onActivityResult to
     * tell that return apart from other results.
     */
    private val permissionRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remind_setting)
        initView()
    }

    fun initView() {
        // Runs before any listener is attached, so setting the initial checked states here fires
        // no callback and writes no preference.
        initToggleState()


        findViewById<ToggleButton>(R.id.tarotToggle).setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            @Instrumented
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                VdsAgent.onCheckedChanged(this,buttonView,isChecked)
                // Set before any branch, because applyToggle and the asynchronous permission
                // callbacks read this field later to know which switch and which preference to act
                // on.
                pendingToggleCode = 100
                val wasEnabled = UserPrefs.isTarotReminderEnabled(this@RemindSettingActivity)
                val hasPermission = AndPermission.hasPermissions(this@RemindSettingActivity, Permission.Group.CALENDAR)
                // Turning a switch off needs no permission, so it goes straight to applyToggle,
                // which clears the preference and deletes events only if permission is held.
                if (!isChecked) {
                    applyToggle(false)
                    return
                }
                // With permission already granted, the change is applied at once and the banner is
                // hidden, since there is nothing left to ask for.
                if (hasPermission) {
                    findViewById<ToggleButton>(R.id.tarotToggle).isChecked = true
                    findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                    applyToggle(true)
                    return
                }
                // Without permission but with the pref already on, the pref is cleared first so
                // that a grant goes through applyToggle(true) and schedules the events.
                if (wasEnabled && isChecked) {
                    UserPrefs.setTarotReminderEnabled(this@RemindSettingActivity, false)
                    requestCalendarPermission(Permission.Group.CALENDAR)
                    return
                }
                if ("oppo" == this@RemindSettingActivity.manufacturer || "vivo" == this@RemindSettingActivity.manufacturer) {
                    if (wasEnabled) {
                        findViewById<ToggleButton>(R.id.tarotToggle).isChecked = true
                        findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                        applyToggle(true)
                        return
                    }
                }
                // Without permission, the switch stays visually on until the onGranted or onDenied
                // callback settles it.
                requestCalendarPermission(Permission.Group.CALENDAR)
            }
        })
        findViewById<ToggleButton>(R.id.fortuneToggle).setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            @Instrumented
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                VdsAgent.onCheckedChanged(this,buttonView,isChecked)
                // Same flow as the tarot listener, with 200 marking the fortune switch so
                // applyToggle uses the fortune preference and event source.
                pendingToggleCode = 200
                val wasEnabled = UserPrefs.isFortuneReminderEnabled(this@RemindSettingActivity)
                val hasPermission = AndPermission.hasPermissions(this@RemindSettingActivity, Permission.Group.CALENDAR)
                if (!isChecked) {
                    applyToggle(false)
                    return
                }
                if (hasPermission) {
                    findViewById<ToggleButton>(R.id.fortuneToggle).isChecked = true
                    findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                    applyToggle(true)
                    return
                }
                if (wasEnabled && isChecked) {
                    UserPrefs.setFortuneReminderEnabled(this@RemindSettingActivity, false)
                    requestCalendarPermission(Permission.Group.CALENDAR)
                    return
                }
                if ("oppo" == this@RemindSettingActivity.manufacturer || "vivo" == this@RemindSettingActivity.manufacturer) {
                    if (wasEnabled) {
                        findViewById<ToggleButton>(R.id.fortuneToggle).isChecked = true
                        findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                        applyToggle(true)
                        return
                    }
                }
                requestCalendarPermission(Permission.Group.CALENDAR)
            }
        })

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this,v)
                finish()
            }
        })
    }


    /**
     * A switch is shown on only when its preference and the calendar permission are both present.
     * For example, a saved true preference with permission revoked shows the switch off.
     */
    private fun initToggleState() {

        val appSettings = AppSettings.getInstance()
        val hasCalendarPermission = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
        val tarotEnabled = UserPrefs.isTarotReminderEnabled(this)
        val fortuneEnabled = UserPrefs.isFortuneReminderEnabled(this)
        if (hasCalendarPermission) {
            findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility =
                if (isNoticeClosedToday()) View.GONE else View.VISIBLE
            // Tapping the banner hides it and opens the app's permission settings, whose result
            // comes back through onActivityResult.
            findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this,v)
                    findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
                    openPermissionSettings()
                }
            })
            findViewById<ImageView>(R.id.ivCloseNotice)?.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this,v)
                    findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
                    // Storing today's date makes isNoticeClosedToday return true until the date
                    // changes.
                    UserPrefs.saveNoticeDate(appSettings.getTodayDate())
                }
            })
        }
        findViewById<ToggleButton>(R.id.tarotToggle)?.isChecked = tarotEnabled && hasCalendarPermission
        findViewById<ToggleButton>(R.id.fortuneToggle)?.isChecked = fortuneEnabled && hasCalendarPermission

    }

    /**
     * Compares today's date from AppSettings with the date saved when the banner was last closed,
     * so an unchanged date keeps the banner hidden on the next launch.
     */
    fun isNoticeClosedToday(): Boolean {
        return AppSettings.getInstance().getTodayDate() == UserPrefs.getLastNoticeDate()
    }
    /**
     * The callbacks run later and can't tell which switch started the request, so they use
     * pendingToggleCode, where any value other than 200 means the tarot switch.
     */
    private fun requestCalendarPermission(permissions: Array<String>) {
        AndPermission.with(this).runtime().permission(*permissions).onGranted(object : Action<List<String>> {
            override fun onAction(result: List<String>) {
                val toggleId = if (pendingToggleCode == 200) R.id.fortuneToggle else R.id.tarotToggle
                findViewById<ToggleButton>(toggleId).isChecked = true
                findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                applyToggle(true)
            }
        }).onDenied(object: Action<List<String>>{
            override fun onAction(deniedPermissions: List<String>) {
                val toggleId = if (pendingToggleCode == 200) R.id.fortuneToggle else R.id.tarotToggle
                // Unchecking a checked switch fires its listener with false, which in turn runs
                // applyToggle(false) for the same switch and clears its preference.
                findViewById<ToggleButton>(toggleId).isChecked = false
                // The explanation dialog appears only when the permission is marked as always
                // denied. A plain denial just leaves the switch off.
                if (AndPermission.hasAlwaysDeniedPermission(this@RemindSettingActivity, deniedPermissions)) {
                    DialogUtils.showConfirmDialog(this@RemindSettingActivity,"提示", "需要获取日历权限才能开启日签推送","确定",object :
                        DialogHelper2.OnButtonClickListener {
                        override fun onClick(which: Int) {
                            openPermissionSettings()
                        }
                    },"取消",object:DialogHelper2.OnButtonClickListener{
                        override fun onClick(which: Int) {

                        }

                    })
                }
            }
        }).start()
    }


    /**
     * Opens the runtime permission settings screen for this app. Its result arrives in
     * onActivityResult under permissionRequestCode.
     */
    private fun openPermissionSettings() {
        AndPermission.with(this).runtime().setting().start(permissionRequestCode)
    }

    /**
     * Acts only on the switch named by pendingToggleCode. Any other value, 0 included, skips both
     * branches and just resets the code.
     */
    private fun applyToggle(isChecked: Boolean) {
        val tarotEnabled = UserPrefs.isTarotReminderEnabled(this)
        val fortuneEnabled = UserPrefs.isFortuneReminderEnabled(this)
        val hasCalendarPermission = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
        when (pendingToggleCode) {
            100 -> {
                // A preference that is already on is not written again and its events are not
                // scheduled again. For example, tarot already true with isChecked true leaves
                // everything as it is.
                if (!tarotEnabled || !isChecked) {
                    UserPrefs.setTarotReminderEnabled(this, isChecked)
                    // The preference is saved even without permission, but calendar events are
                    // added or deleted only when permission is held.
                    if (hasCalendarPermission) {
                        if (isChecked) {
                            CalendarHelper.scheduleTarotReminders(this)
                        } else {
                            CalendarHelper.deleteEventsBySource(this, CalendarHelper.interlocutionSource)
                        }
                    }
                }
            }
            200 -> {
                if (!fortuneEnabled || !isChecked) {
                    UserPrefs.setFortuneReminderEnabled(this, isChecked)
                    if (hasCalendarPermission) {
                        if (isChecked) {
                            CalendarHelper.scheduleFortuneReminders(this)
                        } else {
                            CalendarHelper.deleteEventsBySource(this, CalendarHelper.fortuneSource)
                        }
                    }
                }
            }
        }
        // Resetting to 0 keeps a later call that was not started by a switch from acting on a
        // stale selection.
        pendingToggleCode = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val hasCalendarPermission = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
        if(requestCode==permissionRequestCode){
            findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility=if(hasCalendarPermission) View.GONE else View.VISIBLE
            // If the pending switch was on, unchecking it fires its listener, which applies false
            // and resets the code. Otherwise the call below applies false to the pending switch's
            // preference.
            if(pendingToggleCode==100){
                findViewById<ToggleButton>(R.id.tarotToggle)?.isChecked = false
            }else if(pendingToggleCode==200){
                findViewById<ToggleButton>(R.id.fortuneToggle)?.isChecked = false
            }
            // Called whatever permission state the user returns with. The code was set to 0 by any
            // listener that fired just before, and then this only resets it.
            applyToggle(false)
        }
    }

}
