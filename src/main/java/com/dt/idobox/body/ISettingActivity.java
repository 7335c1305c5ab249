/*
 * Settings screen with two switches: the task bar notification and the weekday notification. Each
 * switch shows the stored state when the screen opens, and toggling it calls the matching open or
 * close method. The weekday row is shown or hidden once in onCreate from the
 * Constants.isHaveWeekDayNotifi flag. The back button only finishes the activity.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dt.idobox.R;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.weekday.IWDNotification;

public class ISettingActivity extends Activity {
	private CheckBox mNotifiSwitchBtn,mWeekDaySwitchBtn;
	private Button mBackBtn;
	private Context mContext;
	private LinearLayout mWeekdayLayout;
	private int defaultImgResId=0;

	
	 private NotificationAppConfigVO getOrderAppConfig() {
			return (NotificationAppConfigVO) SerializableUtils.readSerializableFile(
					Constants.IBOXDIR, "NotificationAppConfig_Local",
					NotificationAppConfigVO.class);
		}
	 
		public int getDefaultImgResId(){
			if (defaultImgResId==0) {
				defaultImgResId=R.drawable.default_small_app_icon;
			}
			return defaultImgResId;
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ido_toolbox_setting_layout);
		// The activity itself; the close calls in the listeners receive it as their context.
		mContext = ISettingActivity.this;
		mBackBtn = findViewById(R.id.previousBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNotifiSwitchBtn = findViewById(R.id.notifcation_switch);
		// Set before the listener is attached, so restoring the saved state does not call
		// openNotifiSwitch or closeNotifi.
		mNotifiSwitchBtn.setChecked(INotifiMgr.getNotifiSwitch());
		mNotifiSwitchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							INotifiMgr.openNotifiSwitch(ISettingActivity.this,true);
						} else {
							// Turning the switch off goes to INotification, not INotifiMgr, which
							// handles only the turn-on path.
							INotification.closeNotifi(mContext);
						}
					}
				});
		mWeekDaySwitchBtn = findViewById(R.id.weekday_switch);
		// Like the notification switch, the stored state is applied before the listener is attached.
		mWeekDaySwitchBtn.setChecked(IWDNotification.isOpen(this));
		mWeekDaySwitchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							IWDNotification.openWeekDay(ISettingActivity.this, true);
						} else {
							// Turning the switch off closes the weekday notification with the
							// activity as context.
							IWDNotification.closeWeekDay(mContext);
						}
					}
				});
		mWeekdayLayout=findViewById(R.id.weekday_layout);
		// Read only here, so a change to the flag takes effect the next time the screen is
		// created.
		if (Constants.isHaveWeekDayNotifi) {
			mWeekdayLayout.setVisibility(View.VISIBLE);
		}else {
			mWeekdayLayout.setVisibility(View.GONE);
		}
	}
	
	

}
