/*
 * Schedules and cancels exact RTC_WAKEUP alarms for a WorkGenerationalId by wrapping the intent
 * from CommandHandler.b in a service PendingIntent whose request code is the integer alarm id.
 * scheduleAlarmIfMissing reuses the system id stored for the work, or allocates and stores a new
 * one, and then calls setAlarm. setAlarm and cancelAlarm do nothing when no AlarmManager service
 * is available.
 */
package alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemalarm.CommandHandler
import androidx.work.impl.utils.IdGenerator
import androidx.work.Logger
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.SystemIdInfo

object AlarmScheduler {
	const val DEFAULT_ID = 0

	init {
		Logger.tagWithPrefix("Alarms")
	}

	fun setAlarm(context: Context, id: WorkGenerationalId, alarmId: Int, alarmTime: Long) {
		val alarmManager =
			context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
		val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		} else {
			PendingIntent.FLAG_UPDATE_CURRENT
		}
		// alarmId is the request code, so cancelAlarm finds this PendingIntent again only with the
		// same alarmId and an equivalent intent.
		val pendingLoggingIntent = PendingIntent.getService(
			context, alarmId, CommandHandler.b(context, id), flags)
		if (alarmManager == null) {
			return
		}
		ExactAlarmSetter.setExact(alarmManager, AlarmManager.RTC_WAKEUP, alarmTime, pendingLoggingIntent)
	}

	fun scheduleAlarmIfMissing(
		context: Context,
		database: WorkDatabase,
		id: WorkGenerationalId,
		alarmTime: Long
	) {
		val dao = database.systemIdInfoDao()
		val workSpecId = dao.getSystemIdInfo(id)
		if (workSpecId != null) {
			// Cancels the alarm under its existing id before setting it again at the new time.
			cancelAlarm(context, id, workSpecId.systemId)
			setAlarm(context, id, workSpecId.systemId, alarmTime)
			return
		}
		// No system id stored yet: allocate a new one inside a transaction
		val idGenerator = IdGenerator(database)
		val alarmId = idGenerator.nextAlarmManagerId()
		// Storing the new id before setting the alarm sends later calls down the reuse branch
		// above.
		dao.insertSystemIdInfo(SystemIdInfo(id.workSpecId, id.generation, alarmId)
		)
		setAlarm(context, id, alarmId, alarmTime)
	}

	fun cancelAlarm(context: Context, id: WorkGenerationalId, alarmId: Int) {
		val alarmManager =
			context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
		val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_NO_CREATE makes getService return null instead of creating an intent, so
			// nothing is cancelled when no matching alarm exists.
			PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
		} else {
			PendingIntent.FLAG_NO_CREATE
		}
		val service =
			PendingIntent.getService(context, alarmId, CommandHandler.b(context, id), flags)
				?: return
		if (alarmManager != null) {
			Logger.get()
			id.toString()
			alarmManager.cancel(service)
		}
	}

	object ExactAlarmSetter {
		fun setExact(
			alarmManager: AlarmManager,
			type: Int,
			triggerAtMillis: Long,
			operation: PendingIntent
		) {
			alarmManager.setExact(type, triggerAtMillis, operation)
		}
	}
}
