/*
 * Runs periodic update checks through one shared instance, and creating that instance schedules a
 * daily alarm that starts UpdateService. UpdateService then calls checkForUpdate here. The check
 * sends the installed version code through a lazily built REST client whose JSON mapper uses
 * UpdateInfoDeserializer, and returns an UpdateInfo holding either the newest version or an error.
 * The listener stored here decides how UpdateService presents a new version.
 */
package com.britetro.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.britetro.app.BritetroApplication;
import com.britetro.network.RequestBuilder;
import com.britetro.utility.AppUtility;
import com.britetro.visual.ApplicationUpdateActivity;

import retrofit2.Response;

public class UpdateManager
{
	public static final String KEY_VERSION_CODE =
			"updatemanager_version_code_extra_key";
	public static final String KEY_VERSION_NAME =
			"updatemanager_version_name_extra_key";

	private Context mContext;
	private UpdateRestService mRestService;
	private UpdateManagerListener mListener;

	private static UpdateManager _instance;
	public static UpdateManager getInstance()
	{
		// Only obtainInstance creates the instance, so calling this first throws.
		if (_instance == null)
			throw new IllegalStateException("you must create instance before use it!");
		return _instance;
	}

	public static UpdateManager obtainInstance(Context context)
	{
		// The first caller's Context is kept, and later calls return the same object and ignore
		// their argument.
		if (_instance == null)
			_instance = new UpdateManager(context);
		return _instance;
	}

	private UpdateManager(Context context)
	{
		mContext = context;
		startAlarm();
	}

	public static final String CHECK_UPDATE_PATH = "/api/version/android/";

	public UpdateInfo checkForUpdate()
	{
		UpdateInfo resultInfo;
		try
		{
			// execute() blocks until the response arrives, so this must be called off the main
			// thread. Retrofit returns a null body for a non-success status, so the result may be
			// null.
			Response<UpdateInfo> response =
					getRestService().checkForUpdate(AppUtility.getVersionCode(mContext)).execute();
			resultInfo = response.body();
		}
		catch (Exception ioex)
		{
			// Any failure, including network or parsing errors, comes back as an error UpdateInfo
			// instead of being thrown.
			resultInfo = UpdateInfo.MAKE_ERROR_INFO(ioex.getLocalizedMessage());
		}
		return resultInfo;
	}

	public void setUpdateManagerListener(UpdateManagerListener listener)
	{
		mListener = listener;
	}

	public UpdateManagerListener getUpdateManagerListener()
	{
		return mListener;
	}

	public static Intent createUpdateActivityIntent(Context context,
												int updateVersionCode, String updateVersionName)
	{
		Intent activityIntent = new Intent(context, ApplicationUpdateActivity.class);
		// NEW_TASK lets a non-activity Context such as the service start the activity, and
		// CLEAR_TASK removes activities already in that task.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		activityIntent.putExtra(KEY_VERSION_CODE, updateVersionCode);
		activityIntent.putExtra(KEY_VERSION_NAME, updateVersionName);

		return activityIntent;
	}

	public UpdateRestService getRestService()
	{
		if (mRestService == null)
		{
			mRestService = BritetroApplication.getInstance().networkComponent()
					.restAdapterBuilder()
					.setType(RequestBuilder.RequestType.PUBLIC)
					.registerModule(
							new SimpleModule().addDeserializer(UpdateInfo.class,
									new UpdateInfoDeserializer())
					)
					.build()
					.create(UpdateRestService.class);
		}
		return mRestService;
	}

	public void invalidateAdapters()
	{
		mRestService = null;
	}

//	PRIVATE SECTION

	private void startAlarm()
	{
		AlarmManager alManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		// Cancelling an equal PendingIntent before setting the alarm leaves at most one schedule.
		alManager.cancel(createStartServicePendingIntent());
		// 86,400,000 ms is one day, and a start time of 0 is already past, so the first check
		// fires soon after scheduling.
		long interval = 24 * 60 * 60 * 1000;
		alManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				0, interval, createStartServicePendingIntent());
	}

	private PendingIntent createStartServicePendingIntent()
	{
		return PendingIntent.getService(mContext, 0,
				new Intent(mContext, UpdateService.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}

//	HOLDER SECTION

	public interface UpdateManagerListener
	{
		void onNewVersionAvailable(int updatedCode, String updateName);
	}

	public static class UpdateInfo
	{
		boolean mHaveNewVersion;
		int mVersionCode;
		String mVersionName;
		private String _updateError;
		private boolean _haveError;

		public int getVersionCode() {return mVersionCode;}

		public String getVersionName() {return mVersionName;}

		public boolean isHaveNewVersion() {return mHaveNewVersion;}

		public String getUpdateError() {return _updateError;}

		public boolean isHaveError() {return _haveError;}

		public static UpdateInfo MAKE_ERROR_INFO(String error)
		{
			UpdateInfo info = new UpdateInfo();
			info._haveError = true;
			info._updateError = error;
			return info;
		}
	}
}
