/*
 * Compares each child's vaccination dates with a check time and tells the user, and also carries
 * unrelated tint, drawable and HTTP request roles. On the kind-0 path, the constructor fixes the
 * check time. buildNotifyList then asks getNotifyFlags which of the five reminder slots fire at
 * that hour and collects matching doses per child. postNotifications then posts one notification
 * per dose and per birthday message, or showNotifyDialog hands the whole result to the dialog
 * activity. scheduleAlarm stores the next check time under KEY_ALARM_TIME and sets an exact alarm
 * that carries the same text. The static helpers need no instance.
 */
package vaccine.schedule.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import appcompat.DrawableProvider;
import appcompat.ThemeColors;
import appcompat.TintFilters;

import arrays.CompactSet;

import checks.Checks;

import collections.ArrayIterator;
import collections.Maps;

import util.StringHelper;

import concurrent.TaskScheduler;

import content.ColorResolver;

import graphics.ColorBlender;

import http.HeaderList;
import http.RequestPayload;
import http.Url;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.NotifyDialogActivity;
import jp.quadevik.android.vcscheduler.util.VpdReceiver;

import app.schedule.model.ScheduleConfig;
import app.schedule.model.DateRule;
import app.schedule.model.EventOverride;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;

import notification.ActionSettings;
import notification.ChannelSettings;
import notification.GroupSettings;
import notification.IconSettings;
import notification.InputSettings;
import notification.NotifyBuilder;
import notification.StyleSettings;

import request.RequestBuilder;

import resources.AssetDatabaseCopier;

import app.store.DatabaseHelper;

import tuples.ValuePair;

import util.Defaults;
import app.util.StringUtil;

/**
 * One holder for four unrelated roles, chosen by the constructor. The type of each field depends
 * on kind, so methods cast them and throw ClassCastException when called on the wrong kind.
 */
public final class VaccineNotifier {

	// Role of this instance: 0 vaccination notices, 1 task runner holder, 2 tint id tables, 3 HTTP request.
	public final int kind;

	/**
	 * Kind 0 keeps the long[] of day offsets here, kind 1 keeps Defaults.VALUE and kind 2 keeps an
	 * int[] id table. Kind 3 leaves it null.
	 */
	public Object flags;

	/**
	 * Kind 0 keeps the slot phrases here, kind 2 an id table and kind 3 the request tags map,
	 * which toRequest and toString read as a Map.
	 */
	public Object extras;

	/**
	 * Holds a Context for kind 0, a TaskScheduler for 1, an int[] of ids for 2 and a Url for 3.
	 */
	public final Object host;

	/**
	 * Kind 0 keeps the registry keys of the slot switches here, kind 2 an id table and kind 3 the
	 * HeaderList.
	 */
	public Object keys;

	/**
	 * Kind 0 keeps the registry keys of the slot hours here, kind 2 an id table and kind 3 the
	 * request body.
	 */
	public Object values;

	/**
	 * Holds the check time as a Calendar for kind 0, an int[] of ids for 2 and the method for 3.
	 */
	public Object state;

	/**
	 * Builds the kind-0 instance. alarmTime is expected in slashDateTimeFormat, the same format
	 * scheduleAlarm writes.
	 */
	public VaccineNotifier(Context context, String alarmTime) {
		this.kind = 0;
		// A slot switches on when the registry value under its key is exactly "1". Index i of
		// keys, values, flags and extras always describes the same slot.
		this.keys = new String[]{"notify0_flag", "notify1_flag", "notify2_flag", "notify8_flag", "notify30_flag"};
		// Each slot's hour is stored as decimal text and compared with the check time's hour of
		// day, from 0 to 23.
		this.values = new String[]{"notify0_hour", "notify1_hour", "notify2_hour", "notify8_hour", "notify30_hour"};
		// Day offsets from the check date to the event date, index-aligned with keys, values and
		// extras. getNotifyFlags, buildNotifyList and postNotifications all assume exactly five
		// slots. An event tomorrow gives 1 and lands in slot 2 ("前日です。"), and -1 means the event
		// was yesterday.
		this.flags = new long[]{-1, 0, 1, 7, 30};
		// Slot phrases that postNotifications places between the child's name and the vaccine
		// name.
		this.extras = new String[]{"接種予定日翌日です。", "接種日です。", "前日です。", "一週間前です。", "30日前です。"};
		this.host = context;
		// A stored alarm time becomes the check time; without one, the truncated current time is
		// used.
		if (alarmTime != null) {
			// Later code reads only the hour and the calendar day of this time.
			this.state = DateFormats.parseDate(alarmTime, DateFormats.slashDateTimeFormat);
		} else {
			this.state = DateFormats.createTruncatedCalendar(3);
		}
	}

	/**
	 * url and method must be non-null; headers, body and tags are kept as given.
	 */
	public VaccineNotifier(Url url, String method, HeaderList headers, RequestPayload body, Map tags) {
		this.kind = 3;
		// Only url and method are checked. body may be null because it is only passed along, but
		// toRequest and toString dereference headers and tags, so those calls need them non-null.
		Checks.checkParameter(url, "url");
		Checks.checkParameter(method, "method");
		this.host = url;
		this.state = method;
		this.keys = headers;
		this.values = body;
		this.extras = tags;
	}

	/**
	 * Builds the kind-1 instance, which holds only the scheduler and a default flag value.
	 */
	public VaccineNotifier(TaskScheduler taskScheduler) {
		this.kind = 1;
		Checks.checkParameter(taskScheduler, "taskRunner");
		this.host = taskScheduler;
		this.flags = Defaults.VALUE;
	}

	public VaccineNotifier() {
		this.kind = 2;
		// The six id tables of kind 2. getIconTint searches state, extras and flags with
		// containsId.
		this.host = new int[]{2131165300, 2131165298, 2131165224};
		this.state = new int[]{2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253};
		this.keys = new int[]{2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296};
		this.values = new int[]{2131165273, 2131165239, 2131165272};
		this.extras = new int[]{2131165291, 2131165301};
		this.flags = new int[]{2131165227, 2131165233, 2131165228, 2131165234};
	}

	/**
	 * Builds a tint with disabled, pressed, focused and default colours. ColorStateList takes the
	 * first matching state set, so disabled must stay first and the empty set last as the
	 * fallback. Pressed and focused both show the control colour composited over color.
	 */
	public static ColorStateList buildTintList(Context context, int color) {
		// Pressed and focused share the same blended colour, computed twice from controlColor and
		// color.
		int controlColor = ThemeColors.getColor(context, 2130903299);
		int[] colors = new int[4];
		// The disabled entry comes from a theme attribute's disabled colour and does not depend on
		// color.
		colors[0] = ThemeColors.getDisabledColor(context, 2130903294);
		colors[1] = ColorBlender.composite(controlColor, color);
		colors[2] = ColorBlender.composite(controlColor, color);
		// color becomes the default state. getIconTint passes 0 for one id, which makes the
		// default fully transparent.
		colors[3] = color;
		return new ColorStateList(new int[][]{ThemeColors.DISABLED_STATES, ThemeColors.PRESSED_STATES, ThemeColors.FOCUSED_STATES, ThemeColors.EMPTY_STATES}, colors);
	}

	/**
	 * Linear scan, so an empty array returns false.
	 */
	public static boolean containsId(int id, int[] ids) {
		// A null array throws NullPointerException in the for-each, so callers pass the kind-2
		// tables.
		for (int candidate : ids) {
			if (candidate == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a three-layer progress drawable from two square images of the given dimension. An
	 * image that is already a BitmapDrawable of exactly that size is reused, and anything else is
	 * drawn into a new square bitmap.
	 */
	public static LayerDrawable createProgressDrawable(DrawableProvider drawableProvider, Context context, int dimenId) {
		BitmapDrawable progressDrawable;
		BitmapDrawable tiledDrawable;
		BitmapDrawable secondaryDrawable;
		// The target size in pixels. Both images are compared with this square size and, when
		// redrawn, drawn at it.
		int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenId);
		Drawable first = drawableProvider.getDrawable(context, 2131165287);
		Drawable second = drawableProvider.getDrawable(context, 2131165288);
		// Reuse needs a BitmapDrawable whose intrinsic width and height both equal the size. Any
		// mismatch takes the redraw path.
		if ((first instanceof BitmapDrawable) && first.getIntrinsicWidth() == dimensionPixelSize && first.getIntrinsicHeight() == dimensionPixelSize) {
			BitmapDrawable source = (BitmapDrawable) first;
			// The original drawable becomes the background layer, and a second BitmapDrawable over
			// the same bitmap becomes the tiled progress layer.
			tiledDrawable = new BitmapDrawable(source.getBitmap());
			progressDrawable = source;
		} else {
			// Redraw path: the image is drawn at the square bounds into a new ARGB_8888 bitmap,
			// and both the background and the tiled layer wrap that one bitmap.
			Bitmap firstBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(firstBitmap);
			first.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
			first.draw(canvas);
			progressDrawable = new BitmapDrawable(firstBitmap);
			tiledDrawable = new BitmapDrawable(firstBitmap);
		}
		// Only the progress layer repeats horizontally. In the reuse path it is a separate
		// drawable over the same bitmap, so the background keeps its own tile mode.
		tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
		// The second image goes through the same reuse test but is never tiled.
		if ((second instanceof BitmapDrawable) && second.getIntrinsicWidth() == dimensionPixelSize && second.getIntrinsicHeight() == dimensionPixelSize) {
			secondaryDrawable = (BitmapDrawable) second;
		} else {
			Bitmap secondBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
			Canvas secondCanvas = new Canvas(secondBitmap);
			second.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
			second.draw(secondCanvas);
			secondaryDrawable = new BitmapDrawable(secondBitmap);
		}
		// The layer order matches the ids below: background, secondary progress, then the tiled
		// progress on top.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{progressDrawable, secondaryDrawable, tiledDrawable});
		// ProgressBar finds its layers by these standard ids, so they must match the layer
		// positions.
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.secondaryProgress);
		layerDrawable.setId(2, android.R.id.progress);
		return layerDrawable;
	}

	/**
	 * Works out the next check hour from the stored time, saves it under KEY_ALARM_TIME and sets
	 * an exact RTC_WAKEUP alarm for it. That alarm type follows wall-clock time and wakes the
	 * device.
	 */
	public static synchronized void scheduleAlarm(Context context, boolean currentHour) {
		Calendar truncatedCalendar;
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing preferences are treated like a missing stored time, and in that case the new
		// time is not saved.
		String storedTime = defaultSharedPreferences != null ? defaultSharedPreferences.getString("KEY_ALARM_TIME", null) : null;
		if (storedTime == null) {
			truncatedCalendar = DateFormats.createTruncatedCalendar(3);
		} else {
			// Keep the stored alarm time within the last day
			truncatedCalendar = DateFormats.parseDate(storedTime, DateFormats.slashDateTimeFormat);
			Calendar now = DateFormats.createTruncatedCalendar(3);
			Calendar dayAgo = DateFormats.createTruncatedCalendar(3);
			dayAgo.add(Calendar.DAY_OF_MONTH, -1);
			// A stored time in the future is pulled back to now, and one older than a day is
			// raised to one day before now. A stored time two days old therefore becomes yesterday
			// at about the current time before the minutes are zeroed.
			if (now.before(truncatedCalendar)) {
				truncatedCalendar = now;
			}
			if (truncatedCalendar.before(dayAgo)) {
				truncatedCalendar = dayAgo;
			}
		}
		// Minutes, seconds and milliseconds are zeroed so the alarm lands on the hour. With
		// currentHour false it moves on one hour, so a stored 10:00 becomes 11:00.
		truncatedCalendar.set(Calendar.MILLISECOND, 0);
		truncatedCalendar.set(Calendar.SECOND, 0);
		truncatedCalendar.set(Calendar.MINUTE, 0);
		// With 10:00 stored and the clock at 10:25, false gives 11:00 and true gives 10:00. A time
		// already past makes AlarmManager fire at once.
		if (!currentHour) {
			truncatedCalendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		// This one text is stored, put in the intent and hashed into the request code, so all
		// three always agree.
		String format = DateFormats.slashDateTimeFormat.format(truncatedCalendar.getTime());
		if (defaultSharedPreferences != null) {
			SharedPreferences.Editor edit = defaultSharedPreferences.edit();
			edit.putString("KEY_ALARM_TIME", format);
			// commit() writes synchronously, so the new time is stored before the alarm is set.
			// The method is synchronized so two callers cannot interleave this read and write.
			edit.commit();
		}
		// The broadcast goes to VpdReceiver with the check action, and the computed time travels
		// as the KEY_ALARM_TIME extra.
		Intent intent = new Intent(context, VpdReceiver.class);
		intent.setAction("jp.quadevik.android.vcscheduler.action.CHECK_NOTIFIED_DATA");
		intent.putExtra("KEY_ALARM_TIME", format);
		// The request code is the formatted alarm time, so rescheduling the same hour replaces the
		// pending alarm instead of adding a second one.
		PendingIntent broadcast = PendingIntent.getBroadcast(context, format.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService("alarm")).setExact(AlarmManager.RTC_WAKEUP, truncatedCalendar.getTimeInMillis(), broadcast);
	}

	/**
	 * mutate() keeps the filter from reaching other drawables that share the same state. A null
	 * mode falls back to the default.
	 */
	public static void setIcon(Drawable drawable, int color, PorterDuff.Mode mode) {
		Drawable mutate = drawable.mutate();
		if (mode == null) {
			mode = TintFilters.DEFAULT_MODE;
		}
		// The new filter replaces any earlier colour filter on the mutated drawable.
		mutate.setColorFilter(TintFilters.createFilter(color, mode));
	}

	/**
	 * Returns one flag per slot for the check hour. It needs the kind-0 instance, because keys,
	 * values and state are cast to String[] and Calendar.
	 */
	public boolean[] getNotifyFlags() {
		// The result always has five entries. Only indexes below keys.length are filled, and keys
		// holds five.
		boolean[] enabled = {false, false, false, false, false};
		// The switches and hours are read from the registry of the shared DatabaseHelper for the
		// host context.
		DatabaseHelper instance = DatabaseHelper.getInstance((Context) this.host);
		int i = 0;
		while (true) {
			String[] flagKeys = (String[]) this.keys;
			if (flagKeys.length <= i) {
				return enabled;
			}
			String flagValue = instance.getRegistryValue(flagKeys[i]);
			// Only the exact text "1" enables a slot, so "true" or " 1" do not.
			if (!TextUtils.isEmpty(flagValue) && "1".equals(flagValue)) {
				String hourValue = instance.getRegistryValue(((String[]) this.values)[i]);
				int hour = ((Calendar) this.state).get(Calendar.HOUR_OF_DAY);
				// A slot is enabled only when its flag is "1" and its stored hour equals the hour
				// of the check time. A stored hour that is not a number throws
				// NumberFormatException.
				if (!TextUtils.isEmpty(hourValue) && Integer.valueOf(hourValue).intValue() == hour) {
					enabled[i] = true;
				}
			}
			i++;
		}
	}

	/**
	 * Valid only on the kind-2 instance, whose state, extras and flags hold the id tables read
	 * below. Checks run in this order, so an id matched earlier wins, and unmatched ids return
	 * null.
	 */
	public ColorStateList getIconTint(Context context, int id) {
		// Each id takes exactly one source: a colour list resource through AssetDatabaseCopier, a
		// theme attribute list through ThemeColors, or a list built by buildTintList.
		if (id == 2131165244) {
			return AssetDatabaseCopier.getColorStateList(context, 2131034133);
		}
		if (id == 2131165290) {
			return AssetDatabaseCopier.getColorStateList(context, 2131034136);
		}
		// That one id skips this whole block and is handled after it with checked-state colours.
		if (id != 2131165289) {
			if (id == 2131165232) {
				return buildTintList(context, ThemeColors.getColor(context, 2130903294));
			}
			if (id == 2131165226) {
				// Passing 0 gives a tint whose default state is fully transparent.
				return buildTintList(context, 0);
			}
			if (id == 2131165231) {
				return buildTintList(context, ThemeColors.getColor(context, 2130903292));
			}
			// Two ids share one colour list resource.
			if (id == 2131165285 || id == 2131165286) {
				return AssetDatabaseCopier.getColorStateList(context, 2131034135);
			}
			// state holds seven ids, extras two and flags four, and each is scanned linearly.
			if (containsId(id, (int[]) this.state)) {
				return ThemeColors.getColorStateList(context, 2130903300);
			}
			if (containsId(id, (int[]) this.extras)) {
				return AssetDatabaseCopier.getColorStateList(context, 2131034132);
			}
			if (containsId(id, (int[]) this.flags)) {
				return AssetDatabaseCopier.getColorStateList(context, 2131034131);
			}
			if (id == 2131165282) {
				return AssetDatabaseCopier.getColorStateList(context, 2131034134);
			}
			return null;
		}
		ColorStateList themeList = ThemeColors.getColorStateList(context, 2130903350);
		// Without a stateful theme list, all three colours come from the attributes. Otherwise the
		// theme's disabled and default colours are kept and only the checked colour is replaced.
		if (themeList == null || !themeList.isStateful()) {
			int[][] states = {ThemeColors.DISABLED_STATES, ThemeColors.CHECKED_STATES, ThemeColors.EMPTY_STATES};
			return new ColorStateList(states, new int[]{ThemeColors.getDisabledColor(context, 2130903350), ThemeColors.getColor(context, 2130903298), ThemeColors.getColor(context, 2130903350)});
		}
		// 0 is the fallback that getColorForState returns when no entry of the theme list matches
		// the disabled set.
		int disabledColor = themeList.getColorForState(ThemeColors.DISABLED_STATES, 0);
		int checkedColor = ThemeColors.getColor(context, 2130903298);
		int defaultColor = themeList.getDefaultColor();
		int[][] states = {ThemeColors.DISABLED_STATES, ThemeColors.CHECKED_STATES, ThemeColors.EMPTY_STATES};
		return new ColorStateList(states, new int[]{disabledColor, checkedColor, defaultColor});
	}

	/**
	 * Builds the per-child notice list for the check time held in state. It needs the kind-0
	 * instance, because host is cast to Context and flags to long[].
	 */
	public NotifiedData buildNotifyList() {
		NotifiedData notifiedData = new NotifiedData();
		notifiedData.entries = new ArrayList();
		Context context = (Context) this.host;
		// Every stored child is visited, in the order getAllChildren returns them.
		ArrayList allChildren = DatabaseHelper.getInstance(context).getAllChildren();
		// The slot switches are read once for the whole run, so every child sees the same set.
		boolean[] notifyFlags = getNotifyFlags();
		Iterator it = allChildren.iterator();
		while (it.hasNext()) {
			UserProfile profile = (UserProfile) it.next();
			ChildEntity childEntity = new ChildEntity();
			childEntity.groups = new HashMap();
			Calendar current = (Calendar) this.state;
			for (int i = 0; i < 5; i++) {
				// Slots run from 0 to 4. A slot whose switch is off never gets a group, so
				// postNotifications finds nothing under its key.
				if (!notifyFlags[i]) {
					continue;
				}
				NotifyGroup notifyGroup = new NotifyGroup();
				notifyGroup.items = new ArrayList();
				DatabaseHelper instance = DatabaseHelper.getInstance(context);
				new HashMap();
				// The child's calendar overrides are fetched again for every enabled slot. Only
				// the map's values, the per-dose overrides, are read.
				HashMap calendarByUser = instance.getCalendarByUser(profile.userId);
				if (!calendarByUser.isEmpty()) {
					Iterator overrideIterator = calendarByUser.entrySet().iterator();
					while (overrideIterator.hasNext()) {
						EventOverride eventOverride = (EventOverride) ((Map.Entry) overrideIterator.next()).getValue();
						// Only overrides with visibility 1 are considered, and any other value is
						// skipped.
						if (eventOverride.visibility == 1) {
							// label holds the dose date as yyyy/MM/dd text, and that same text is
							// later shown in NotifyItem.date.
							Calendar parseDate = DateFormats.parseDate(eventOverride.label, DateFormats.slashDateFormat);
							int year = parseDate.get(Calendar.YEAR);
							int month = parseDate.get(Calendar.MONTH);
							int day = parseDate.get(Calendar.DAY_OF_MONTH);
							// Clearing each calendar and setting only year, month and day drops
							// the time of day on both sides. A check at 08:00 and an event at
							// midnight therefore differ by whole days.
							Calendar eventDay = Calendar.getInstance();
							eventDay.clear();
							eventDay.set(year, month, day);
							int currentYear = current.get(Calendar.YEAR);
							int currentMonth = current.get(Calendar.MONTH);
							int currentDay = current.get(Calendar.DAY_OF_MONTH);
							Calendar checkDay = Calendar.getInstance();
							checkDay.clear();
							checkDay.set(currentYear, currentMonth, currentDay);
							// Both calendars hold only year, month and day, so this is a count of
							// days. An event seven days after the check date gives 7 and matches
							// slot 3.
							long daysUntil = (eventDay.getTime().getTime() - checkDay.getTime().getTime()) / 1000 / 60 / 60 / 24;
							// An event on the check date gives 0 and lands in slot 1. Because the
							// five offsets differ, a dose matches at most one slot per run.
							if (((long[]) this.flags)[i] == daysUntil) {
								NotifyItem notifyItem = new NotifyItem();
								// The override's objectId is matched against each rule's code to
								// find the vaccine.
								String code = eventOverride.objectId;
								// The cached schedules are loaded twice for every matching dose,
								// once for the name and once for the dose label.
								ArrayList ruleSets = ScheduleManager.loadCachedSchedulesFor(context);
								ScheduleConfig config = null;
								Iterator ruleSetIterator = ruleSets.iterator();
								while (ruleSetIterator.hasNext()) {
									RuleSet ruleSet = (RuleSet) ruleSetIterator.next();
									Iterator ruleIterator = ruleSet.rules.iterator();
									while (ruleIterator.hasNext()) {
										String ruleCode = ((DateRule) ruleIterator.next()).code;
										// Rules without a code are skipped. objectId must be
										// non-null, because equals is called on it.
										if (ruleCode != null && code.equals(ruleCode)) {
											// There is no break, so when several rules share the
											// code the last rule set scanned wins. No match leaves
											// scheduleName empty.
											config = ruleSet.config;
										}
									}
								}
								notifyItem.scheduleName = config != null ? config.name : "";
								String doseCode = eventOverride.objectId;
								ArrayList doseRuleSets = ScheduleManager.loadCachedSchedulesFor(context);
								String countLabel = null;
								Iterator doseRuleSetIterator = doseRuleSets.iterator();
								while (doseRuleSetIterator.hasNext()) {
									RuleSet doseRuleSet = (RuleSet) doseRuleSetIterator.next();
									Iterator doseRuleIterator = doseRuleSet.rules.iterator();
									while (doseRuleIterator.hasNext()) {
										DateRule doseRule = (DateRule) doseRuleIterator.next();
										String doseRuleCode = doseRule.code;
										if (doseRuleCode != null && doseCode.equals(doseRuleCode)) {
											// The dose label counts from the vaccine's first dose
											// (rules are sorted by Order), so Order 3 with a first
											// Order 2 gives "2回目".
											// As above, the last match wins, and no match leaves
											// it empty.
											countLabel = Integer.toString(doseRule.sortOrder - doseRuleSet.rules.get(0).sortOrder + 1) + "回目";
										}
									}
								}
								if (countLabel == null) {
									countLabel = "";
								}
								notifyItem.countLabel = countLabel;
								// The date is the raw label text and is not reformatted.
								notifyItem.date = eventOverride.label;
								notifyGroup.items.add(notifyItem);
							}
						}
					}
				}
				if (!notifyGroup.items.isEmpty()) {
					// Groups are keyed by the slot index as a string and stored only when
					// non-empty. postNotifications looks them up with the same key.
					childEntity.groups.put(String.valueOf(i), notifyGroup);
				}
			}
			// Without a birthday match the message stays empty, and postNotifications then posts
			// no birthday notice.
			String message = "";
			// At 8 o'clock, remind on the monthly birthday (or on month end for later birth days)
			if (current.get(Calendar.HOUR_OF_DAY) == 8) {
				Calendar birthDate = DateFormats.parseDate(profile.birthDate, DateFormats.slashDateFormat);
				int today = current.get(Calendar.DAY_OF_MONTH);
				int birthDay = birthDate.get(Calendar.DAY_OF_MONTH);
				// Whole months since birth are counted by month only. Born in month index 10 and
				// checked in month index 0 two years later gives 24 + 0 - 10 = 14.
				int yearMonths = (current.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)) * 12;
				int months = current.get(Calendar.MONTH) + yearMonths - birthDate.get(Calendar.MONTH);
				// The month's last day comes from a fresh calendar made by
				// createTruncatedCalendar(2), not from the check time in state.
				Calendar monthCalendar = DateFormats.createTruncatedCalendar(2);
				DateFormats.truncateCalendar(monthCalendar, 2);
				int lastDay = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				// A birth day later than the month's last day is reminded on the last day instead,
				// so a child born on the 31st is reminded on the 30th of a 30-day month. months !=
				// 0 skips the birth day itself in the birth month.
				if (today == birthDay && months != 0 || today == lastDay && today < birthDay) {
					// The text is built from whole years months / 12 and remaining months months %
					// 12, so 14 months gives 1 and 2.
					message = StringHelper.concat(new StringBuilder("生後").append(months / 12).append("歳"), months % 12,
							"か月になりました。\n予防接種のスケジュール確認を定期的に行いましょう。\n既に接種したワクチンは全てアプリに入力しましょう。");
				}
			}
			childEntity.message = message;
			// A child is reported only when it has a birthday message or at least one group.
			if (!TextUtils.isEmpty(message) || childEntity.groups.size() > 0) {
				// profile is set only on reported entries, so every entry in the result has one.
				childEntity.profile = profile;
				notifiedData.entries.add(childEntity);
			}
		}
		return notifiedData;
	}

	/**
	 * id serves as both the PendingIntent request code and the notification id, so each text gets
	 * its own tap intent carrying its own extras.
	 */
	public void postNotification(int id, String title, String text, int icon, UserProfile profile) {
		Context context = (Context) this.host;
		// Tapping the notification opens MainActivity with the notification id and the child's
		// profile as extras.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("KEY_NOTIFY_ID", id);
		intent.putExtra("KEY_CHILD_ENTITY", profile);
		int sdkInt = Build.VERSION.SDK_INT;
		// FLAG_UPDATE_CURRENT makes a pending intent with the same request code take the new
		// extras, and FLAG_IMMUTABLE keeps them fixed after that.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The accent colour follows the icon: the upcoming icon gets the upcoming colour, and the
		// yesterday and birthday icons get the other colour.
		int colorRes = R.color.notify_color_upcoming;
		if (icon != R.drawable.ic_notify_upcoming) {
			colorRes = R.color.notify_color_other;
		}
		NotifyBuilder notifyBuilder = new NotifyBuilder();
		ArrayList actionList = new ArrayList();
		ArrayList personList = new ArrayList();
		notifyBuilder.actions = new ArrayList();
		notifyBuilder.color = 0;
		notifyBuilder.visibility = 0;
		Notification notification = new Notification();
		// A fresh Notification supplies the defaults copied into the platform builder below. Only
		// its time, audio stream and icon are set.
		notification.when = System.currentTimeMillis();
		notification.audioStreamType = -1;
		ArrayList people = new ArrayList();
		notifyBuilder.allowGeneratedActions = true;
		// The ticker is the same fixed phrase for every notice. Title and text pass through
		// NotifyBuilder.limitLength.
		notification.tickerText = NotifyBuilder.limitLength("予防接種スケジュールを確認しましょう");
		notifyBuilder.title = NotifyBuilder.limitLength(title);
		notifyBuilder.text = NotifyBuilder.limitLength(text);
		// Public visibility shows the full content on the lock screen.
		notifyBuilder.visibility = Notification.VISIBILITY_PUBLIC;
		notifyBuilder.color = ColorResolver.getColor(context, colorRes);
		notification.icon = icon;
		// A kind-1 RegisterCallback serves only to hold the big text for the expanded style.
		RegisterCallback bigTextStyle = new RegisterCallback(1);
		bigTextStyle.bigText = NotifyBuilder.limitLength(text);
		notifyBuilder.setStyle(bigTextStyle);
		notifyBuilder.contentIntent = contentIntent;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
		new ArrayList();
		Bundle bundle = new Bundle();
		// From API 26 the builder is tied to "channel_1". Sound, lights and vibration are cleared
		// below because the channel's settings govern them.
		Notification.Builder builder = sdkInt >= Build.VERSION_CODES.O ? ChannelSettings.createBuilder(context, "channel_1") : new Notification.Builder(context);
		// Most of these values come from the fresh Notification and so are defaults: no vibration
		// pattern, no lights, not ongoing and no auto-cancel.
		builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(notifyBuilder.title).setContentText(notifyBuilder.text).setContentInfo(null).setContentIntent(notifyBuilder.contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
		IconSettings.setLargeIcon(builder, null);
		// Priority 0 is the default priority.
		builder.setSubText(null).setUsesChronometer(false).setPriority(0);
		Iterator it = actionList.iterator();
		if (it.hasNext()) {
			throw StringUtil.castError(it);
		}
		Bundle builderExtras = notifyBuilder.extras;
		if (builderExtras != null) {
			bundle.putAll(builderExtras);
		}
		// The post time is shown, taken from notification.when set above.
		builder.setShowWhen(true);
		GroupSettings.setLocalOnly(builder, false);
		GroupSettings.setGroup(builder, null);
		GroupSettings.setSortKey(builder, null);
		GroupSettings.setGroupSummary(builder, false);
		StyleSettings.setCategory(builder, null);
		// The colour and the public visibility chosen earlier are applied here.
		StyleSettings.setColor(builder, notifyBuilder.color);
		StyleSettings.setVisibility(builder, notifyBuilder.visibility);
		StyleSettings.setPublicVersion(builder, null);
		StyleSettings.setSound(builder, notification.sound, notification.audioAttributes);
		if (sdkInt < Build.VERSION_CODES.P) {
			int size = personList.size();
			ArrayList personUris = new ArrayList(size);
			Iterator personIterator = personList.iterator();
			if (personIterator.hasNext()) {
				throw StringUtil.castError(personIterator);
			}
			int uriCount = personUris.size();
			int capacity = people.size() + uriCount;
			CompactSet combined = new CompactSet(capacity);
			combined.addAll(personUris);
			combined.addAll(people);
			people = new ArrayList(combined);
		}
		if (!people.isEmpty()) {
			Iterator peopleIterator = people.iterator();
			while (peopleIterator.hasNext()) {
				StyleSettings.addPerson(builder, (String) peopleIterator.next());
			}
		}
		ArrayList builderActions = notifyBuilder.actions;
		if (builderActions.size() > 0) {
			if (notifyBuilder.extras == null) {
				notifyBuilder.extras = new Bundle();
			}
			Bundle carExtensions = notifyBuilder.extras.getBundle("android.car.EXTENSIONS");
			if (carExtensions == null) {
				carExtensions = new Bundle();
			}
			Bundle carExtensionsCopy = new Bundle(carExtensions);
			Bundle invisibleActions = new Bundle();
			if (builderActions.size() > 0) {
				Integer.toString(0);
				if (builderActions.get(0) == null) {
					new Bundle();
					throw null;
				}
				throw new ClassCastException();
			}
			carExtensions.putBundle("invisible_actions", invisibleActions);
			carExtensionsCopy.putBundle("invisible_actions", invisibleActions);
			if (notifyBuilder.extras == null) {
				notifyBuilder.extras = new Bundle();
			}
			notifyBuilder.extras.putBundle("android.car.EXTENSIONS", carExtensions);
			bundle.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
		}
		// From API 24 the builder's extras are set directly, before build.
		if (sdkInt >= Build.VERSION_CODES.N) {
			builder.setExtras(notifyBuilder.extras);
			InputSettings.setRemoteInputHistory(builder, null);
		}
		if (sdkInt >= Build.VERSION_CODES.O) {
			// These options are reset to their zero or null defaults.
			ChannelSettings.setBadgeIconType(builder, 0);
			ChannelSettings.setSettingsText(builder, null);
			ChannelSettings.setShortcutId(builder, null);
			ChannelSettings.setTimeoutAfter(builder, 0L);
			ChannelSettings.setGroupAlertBehavior(builder, 0);
			if (!TextUtils.isEmpty("channel_1")) {
				builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
			}
		}
		if (sdkInt >= Build.VERSION_CODES.P) {
			Iterator personIterator = personList.iterator();
			if (personIterator.hasNext()) {
				throw StringUtil.castError(personIterator);
			}
		}
		if (sdkInt >= Build.VERSION_CODES.Q) {
			ActionSettings.setAllowGeneratedActions(builder, notifyBuilder.allowGeneratedActions);
			ActionSettings.setBubbleMetadata(builder, null);
		}
		RegisterCallback style = notifyBuilder.style;
		if (style != null) {
			// Creating the BigTextStyle with the builder attaches it, so the expanded notification
			// shows the whole text.
			new Notification.BigTextStyle(builder).setBigContentTitle(null).bigText((CharSequence) style.bigText);
		}
		Notification build;
		// All three branches call build. They differ only in whether the collected bundle is
		// applied first.
		if (sdkInt >= Build.VERSION_CODES.O) {
			build = builder.build();
		} else if (sdkInt >= Build.VERSION_CODES.N) {
			build = builder.build();
		} else {
			// Below API 24 the collected extras bundle is applied only here, just before build.
			builder.setExtras(bundle);
			build = builder.build();
		}
		if (style != null) {
			notifyBuilder.style.getClass();
		}
		if (style != null) {
			Bundle extras = build.extras;
			if (extras != null) {
				// Marks the built notification as using the big text template, so
				// NotificationCompat readers can recognise the style.
				extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", "androidx.core.app.NotificationCompat$BigTextStyle");
			}
		}
		// Posting with an id already on show replaces that notification.
		notificationManager.notify(id, build);
	}

	/**
	 * Posts every dose notice and birthday message in notifiedData. It needs the kind-0 instance
	 * for host, extras and the flag keys.
	 */
	public void postNotifications(NotifiedData notifiedData) {
		Context context;
		String title;
		NotifyGroup notifyGroup;
		Iterator it = notifiedData.entries.iterator();
		while (it.hasNext()) {
			ChildEntity childEntity = (ChildEntity) it.next();
			// Flags are read again here, so a slot disabled after buildNotifyList ran is not
			// posted.
			boolean[] notifyFlags = getNotifyFlags();
			int i = 0;
			while (true) {
				// Slots are walked from 0 to 4 in order, so within a child the yesterday notices
				// are posted first.
				if (5 <= i) {
					break;
				}
				// A slot posts only when it is still enabled, the child has a group under its
				// index key, and that group is non-empty.
				if (notifyFlags[i] && (notifyGroup = (NotifyGroup) childEntity.groups.get(String.valueOf(i))) != null && !notifyGroup.items.isEmpty()) {
					UserProfile profile = childEntity.profile;
					// Slot 0 uses its own icon, and postNotification also picks its accent colour
					// from the icon.
					int icon = i == 0 ? R.drawable.ic_notify_yesterday : R.drawable.ic_notify_upcoming;
					Context hostContext = (Context) this.host;
					// The title is always the app name.
					title = hostContext.getResources().getString(R.string.app_name);
					Iterator itemIterator = notifyGroup.items.iterator();
					while (itemIterator.hasNext()) {
						NotifyItem notifyItem = (NotifyItem) itemIterator.next();
						// The text is the name, a full-width colon, the slot phrase, the vaccine
						// name, the dose label and a closing full stop. Slot 2 with label "2回目"
						// gives the name, then ：前日です。, then the vaccine name and 2回目。
						String body = StringUtil.concat(new StringBuilder().append(profile.displayName).append("：").append(((String[]) this.extras)[i]).append(notifyItem.scheduleName), notifyItem.countLabel, "。");
						// The 30-day notice also asks the user to confirm the booking.
						if (i == 4) {
							body = StringHelper.concat(body, "接種予約を確認しましょう。");
						}
						// The notification id is the hash of the text, so posting the same child,
						// slot and dose again replaces the earlier notification.
						postNotification(body.hashCode(), title, body, icon, profile);
					}
				}
				i++;
			}
			if (!TextUtils.isEmpty(childEntity.message)) {
				// The birthday text is the child's name, the same colon and the message. It is
				// posted after that child's dose notices.
				String text = childEntity.profile.displayName + "：" + childEntity.message;
				context = (Context) this.host;
				title = context.getResources().getString(R.string.app_name);
				// Birthday notices use a third icon and also take their id from the text hash.
				postNotification(text.hashCode(), title, text, R.drawable.ic_notify_birthday, childEntity.profile);
			}
		}
	}

	/**
	 * Opens the dialog activity with the whole result instead of posting notifications. It needs
	 * the kind-0 instance for host.
	 */
	public void showNotifyDialog(NotifiedData notifiedData) {
		Context context = (Context) this.host;
		Intent intent = new Intent(context, NotifyDialogActivity.class);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The data travels serialized, which is why NotifiedData and its parts implement
		// Serializable.
		intent.putExtra("KEY_NOTIFY_DATA", notifiedData);
		// The request code comes from the data's hash. If the intent was cancelled, nothing is
		// shown and the exception goes no further.
		PendingIntent activity = PendingIntent.getActivity(context, notifiedData.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
		// NotifiedData does not override hashCode, so the request code is the object's identity
		// hash and differs from call to call.
		try {
			activity.send();
		} catch (PendingIntent.CanceledException e) {
		}
	}

	/**
	 * Copies tags into a new map so edits on the builder do not reach this instance. An empty map
	 * yields a fresh LinkedHashMap.
	 */
	public RequestBuilder toRequest() {
		RequestBuilder requestBuilder = new RequestBuilder(4, false);
		requestBuilder.tags = new LinkedHashMap();
		// url, method and body are handed over as the same objects, not copies.
		requestBuilder.url = (Url) this.host;
		requestBuilder.method = (String) this.state;
		requestBuilder.body = (RequestPayload) this.values;
		Map map = (Map) this.extras;
		requestBuilder.tags = map.isEmpty() ? new LinkedHashMap() : Maps.copyToMutable(map);
		// The headers reach the request builder in builder form through HeaderList.toBuilder.
		requestBuilder.headers = ((HeaderList) this.keys).toBuilder();
		return requestBuilder;
	}

	@Override
	public String toString() {
		// Only kind 3 has a readable form, such as Request{method=GET, url=..., headers=[A:1,
		// B:2], tags={...}}. Headers and tags appear only when non-empty.
		switch (kind) {
			case 3:
				StringBuilder sb = new StringBuilder();
				sb.append("Request{method=");
				sb.append((String) this.state);
				sb.append(", url=");
				sb.append((Url) this.host);
				HeaderList headerList = (HeaderList) this.keys;
				if (headerList.size() != 0) {
					sb.append(", headers=[");
					Iterator it = headerList.iterator();
					int i = 0;
					while (true) {
						// The iterator must be an ArrayIterator, because the cast throws
						// otherwise.
						ArrayIterator arrayIterator = (ArrayIterator) it;
						if (!arrayIterator.hasNext()) {
							break;
						}
						Object next = arrayIterator.next();
						int nextIndex = i + 1;
						// Stops the header counter from wrapping negative past Integer.MAX_VALUE.
						if (i < 0) {
							throw new ArithmeticException("Index overflow has happened.");
						}
						// Each header is a pair of name and value strings, printed as name:value.
						ValuePair header = (ValuePair) next;
						String name = (String) header.first;
						String value = (String) header.second;
						// The comma goes before every header after the first.
						if (i > 0) {
							sb.append(", ");
						}
						sb.append(name);
						sb.append(':');
						sb.append(value);
						i = nextIndex;
					}
					sb.append(']');
				}
				Map map = (Map) this.extras;
				if (!map.isEmpty()) {
					sb.append(", tags=");
					// Tags are printed through the map's own toString.
					sb.append(map);
				}
				sb.append('}');
				String result = sb.toString();
				Checks.checkExpression(result, "StringBuilder().apply(builderAction).toString()");
				return result;
			default:
				// Other kinds use Object.toString, which gives the class name and hash.
				return super.toString();
		}
	}
}
