/*
 * Runs one update check per started intent on the IntentService worker thread, so the blocking
 * network call is allowed here. Errors and no-update results are only logged. A new version either
 * goes to the registered listener and opens the update screen at once, or, with no listener,
 * becomes a tappable notification that opens the same screen.
 */
package com.britetro.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.britetro.R;

public class UpdateService extends IntentService
{
	private static final String sUpdateServiceTag = "com.britetro.UPDATE_SERVICE";

	public UpdateService()
	{
		super(sUpdateServiceTag);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// obtainInstance is used rather than getInstance because the alarm may start this service
		// in a fresh process where no manager exists yet, and creating one there also reschedules
		// the alarm.
		UpdateManager.UpdateInfo updateInfo = UpdateManager.obtainInstance(getApplicationContext()).checkForUpdate();
		if (updateInfo != null)
		{
			if (updateInfo.isHaveError())
			{
				Log.d("Britetro_", "check update error : " + updateInfo.getUpdateError());
			}
			else if (updateInfo.isHaveNewVersion())
			{
				Log.d("Britetro_", "check for update : have new version " + updateInfo.getVersionName());
				UpdateManager.UpdateManagerListener managerListener =
						UpdateManager.getInstance().getUpdateManagerListener();

				int updateVersionCode = updateInfo.getVersionCode();
				String updateVersionName = updateInfo.getVersionName();
				Intent updateIntent = UpdateManager.createUpdateActivityIntent(this,
						updateVersionCode, updateVersionName);

				if (managerListener == null)
				{
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
					// 2231, so a tap carries this version's extras. The fixed notification id 1
					// likewise replaces an earlier notice.
					PendingIntent pIntent = PendingIntent.getActivity(this, 2231,
							updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);

					NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);
					compatBuilder.setAutoCancel(true)
							.setContentTitle("Britetro : доступна новая версия " + updateVersionName)
							.setContentText("Коснитесь для отображения диалога")
							.setColor(getResources().getColor(R.color.britetro_main_color))
							.setSmallIcon(R.drawable.push_icon)
							.setTicker("Britetro : доступна новая версия!")
							.setContentIntent(pIntent);
					NotificationManager notificationManager = (NotificationManager)
							getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(1, compatBuilder.build());
				}
				else
				{
					managerListener.onNewVersionAvailable(updateVersionCode, updateVersionName);
					startActivity(updateIntent);
				}
			}
			else
			{
				Log.d("Britetro_", "check for update : new version not available");
			}
		}
	}
}
