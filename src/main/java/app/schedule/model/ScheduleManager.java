/*
 * Keeps the app's schedule state in static fields and offers unrelated static helpers. The base
 * rule sets are loaded once into allSchedules, and loadCachedSchedules hands out clones of them;
 * getSchedules applies the selected user's overrides and birth date to those clones and caches the
 * result in filteredSchedules, which getSchedulesForDate and findSchedule then read. The selected
 * user is cached in selectedUser and persisted under the registry key "selecteduser". Other
 * helpers check arguments, permissions and app ops, resolve theme attributes, validate
 * identifiers, start the analytics upload service from settings stored in AssetDatabaseCopier, and
 * parse media types.
 */
package app.schedule.model;

import app.auth.DialogException;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.brivelor.cloud.analytics.EventUploadService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.SdkInfo;
import app.compat.AppOpsApi29Helper;
import app.compat.AppOpsHelper;
import app.net.ContentType;
import app.store.DatabaseHelper;
import app.ui.HistoryFragment;
import app.util.IdentifierCache;
import app.util.StringUtils;
import app.vaccine.AssetDatabaseCopier;
import app.vaccine.VaccineBackupHelper;
import jp.quadevik.android.vcscheduler.App;
import vaccine.schedule.notify.DateFormats;

public abstract class ScheduleManager {

    /**
     * Within this class allSchedules is only read through clones; filteredSchedules is the last
     * getSchedules result and is returned as is by getSchedules(false) and
     * getSchedulesForDate(null).
     */
    public static ArrayList allSchedules, filteredSchedules;
    public static UserProfile selectedUser;
    /**
     * Set to false after the first NoSuchMethodError in setTransitionGroupCompat, so later calls
     * below Q skip the attempt.
     */
    public static boolean supportsInsetApi = true;

    public static void checkArgument(String errorMessage, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Zero passes; only negative values throw, and the exception carries no message.
     */
    public static void checkNonNegative(int input) {
        if (input < 0)
            throw new IllegalArgumentException();
    }

    public static void requireNotNull(Object v, String errorMessage) {
        if (v == null)
            throw new NullPointerException(errorMessage);
    }

    /**
     * Returns -1 when the permission is denied or no package is found for the uid, 0 when no app
     * op maps to the permission or the op mode is allowed, and -2 for any other mode.
     */
    public static int checkAppOpPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permissionResult = context.checkPermission(permission, pid, uid);
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        String op = AppOpsHelper.permissionToOp(permission);
        if (op == null) {
            return 0;
        }

        // A null package name from the context is replaced by the first package registered for the
        // process uid.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            packageName = packageNames[0];
        }

        AppOpsManager manager;
        int mode;
        int currUid = android.os.Process.myUid();
        String currPkg = context.getPackageName();
        // uid and currUid both come from myUid, so this branch is taken only when the package name
        // had to be looked up above and therefore differs from the context's.
        if (currUid != uid || !java.util.Objects.equals(currPkg, packageName)) {
            manager = AppOpsHelper.getSystemService(context, AppOpsManager.class);
            mode = AppOpsHelper.getOpMode(manager, op, packageName);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            manager = AppOpsApi29Helper.getAppOpsManager(context);
            mode = AppOpsApi29Helper.checkOp(manager, op, Binder.getCallingUid(), packageName);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                mode = AppOpsApi29Helper.checkOp(manager, op, uid, AppOpsApi29Helper.getOpPackageName(context));
            }
        } else {
            manager = AppOpsHelper.getSystemService(context, AppOpsManager.class);
            mode = AppOpsHelper.getOpMode(manager, op, packageName);
        }

        return (mode == AppOpsManager.MODE_ALLOWED) ? 0 : -2;
    }

    /**
     * Returns null rather than throwing when the theme lacks the attribute; passing true makes the
     * lookup follow references to the final value.
     */
    public static TypedValue resolveThemeAttribute(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(attrRes, value, true);
        return resolved ? value : null;
    }

    /**
     * Turns a missing attribute into an IllegalArgumentException naming the calling component and
     * the attribute's resource name.
     */
    public static TypedValue requireThemeAttribute(Context context, String callingComponentName, int attrId) {
        TypedValue value = resolveThemeAttribute(context, attrId);
        if (value == null) {
            String attrName = context.getResources().getResourceName(attrId);
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", callingComponentName, attrName));
        }
        return value;
    }

    /**
     * Lazily loads the user: the id stored under "selecteduser" is tried first, then the first
     * stored child, whose id is written back. With no children selectedUser stays null, so each
     * later call repeats the database lookups.
     */
    public static synchronized UserProfile getSelectedUser() {

        if (selectedUser == null) {
            final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.appContext);
            UserProfile profile = databaseHelper.getChild(databaseHelper.getRegistryValue("selecteduser"));
            if (profile == null) {
                // user does not exist (may be first run or all deleted)
                ArrayList<UserProfile> allProfiles = databaseHelper.getAllChildren();
                if (!allProfiles.isEmpty()) {
                    profile = allProfiles.get(0);
                    databaseHelper.putRegistryValue("selecteduser", profile.userId);
                }
            }
            selectedUser = profile;
        }

        return selectedUser;
    }

    /**
     * A null user clears the stored selection. filteredSchedules is left as is, so
     * getSchedules(false) keeps returning the previous user's result until getSchedules(true) or
     * refreshSchedules runs.
     */
    public static synchronized void setSelectedUser(final UserProfile user) {
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.appContext);
        if (user != null)
            databaseHelper.putRegistryValue("selecteduser", user.userId);
        else
            databaseHelper.clearSelectedUser();
        selectedUser = user;
    }

    /**
     * On Q and later, suppressLayout is called directly; below Q it is tried until the first
     * NoSuchMethodError, then skipped while supportsInsetApi stays false.
     */
    public static void setTransitionGroupCompat(ViewGroup view, boolean no) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            HistoryFragment.suppressLayout(view, no);
        } else if (supportsInsetApi) {
            try {
                HistoryFragment.suppressLayout(view, no);
            } catch (NoSuchMethodError ignore) {
                supportsInsetApi = false;
            }
        }
    }

    /**
     * Returns the cached filteredSchedules unless refresh is true or nothing is cached yet. A
     * rebuild works on clones from loadCachedSchedules, so the rule edits below never reach
     * allSchedules. Every RuleSet needs a non-null config, since config.viewMode is read for each
     * set.
     */
    public static synchronized List getSchedules(boolean refresh) {
        if ((filteredSchedules != null) && (refresh == false))
            return filteredSchedules;

        ArrayList tempSchedules = loadCachedSchedules();

        UserProfile user = getSelectedUser();

        Calendar birthDate = null;
        // All of the user's overrides are fetched in one call and looked up by rule code; with no
        // user the map is null and no rule is overridden.
        Map<String, EventOverride> userOverrides = user == null ? null : DatabaseHelper.getInstance(App.appContext).getCalendarByUser(user.userId);

        // birthDate stays null when there is no user or the user has no birth date, and null is
        // then still passed to adjustBounds and resolveDate.
        if ((user != null) && (!TextUtils.isEmpty(user.birthDate)))
            birthDate = DateFormats.parseDate(user.birthDate, DateFormats.slashDateFormat);

        // Walk backwards so entries can be removed while iterating
        for (int scheduleIndex = tempSchedules.size() - 1; scheduleIndex >= 0; scheduleIndex--) {
            final RuleSet ruleSet = (RuleSet) tempSchedules.get(scheduleIndex);

            // Apply per-user overrides (fetch in batch above)
            final ScheduleConfig config = ruleSet.config;
            // An override sets enabled, kind, fixedDate, type, makerIndex and vaccinationIndex
            // together; without one, only type is changed.
            for (DateRule rule : ruleSet.rules) {
                EventOverride userOverride = (userOverrides == null) ? null : userOverrides.get(rule.code);
                if (userOverride != null)
                    rule.enabled = true;
                if (userOverride != null)
                    rule.kind = userOverride.visibility;
                if (userOverride != null)
                    rule.fixedDate = userOverride.label;
                // type precedence without an override: rule viewMode 2 gives 1, 3 or 4 gives 0,
                // then config viewMode 2 gives 1, 3 or 4 gives 0, else 1. With an override, its
                // displayState wins. Example: no override, rule viewMode 0, config viewMode 3 gives type
                // 0.
                if ((userOverride == null) && rule.viewMode == 2)
                    rule.type = 1;
                else if ((userOverride == null) && ((rule.viewMode == 3) || (rule.viewMode == 4)))
                    rule.type = 0;
                else if ((userOverride == null) && (config.viewMode == 2))
                    rule.type = 1;
                else if ((userOverride == null) && ((config.viewMode == 3) || (config.viewMode == 4)))
                    rule.type = 0;
                else if (userOverride != null)
                    rule.type = userOverride.displayState;
                else
                    rule.type = 1;
                if (userOverride != null)
                    rule.makerIndex = userOverride.makerIndex;
                if (userOverride != null)
                    rule.vaccinationIndex = userOverride.vaccinationIndex;
            }

            // Sets with viewMode 4 are dropped when no rule has type 1 or enabled set. This runs
            // after the override pass, so an override can keep a set.
            if (ruleSet.config.viewMode == 4) {
                boolean ruleFound = false;
                for (DateRule rule : ruleSet.rules) {
                    if ((rule.type == 1) || rule.enabled) {
                        ruleFound = true;
                        break;
                    }
                }
                if (!ruleFound) {
                    tempSchedules.remove(scheduleIndex);
                    continue;
                }
            }

            // Only sets that survive the pruning are resolved; for each rule the bounds are
            // adjusted before its date is resolved.
            for (DateRule rule : ruleSet.rules) {
                rule.adjustBounds(rule, birthDate);
                ruleSet.resolveDate(rule, birthDate);
            }
        }
        // The cache is replaced only after the whole list is built, and that same list object is
        // returned to the caller.
        filteredSchedules = tempSchedules;
        return filteredSchedules;
    }

    /**
     * With a null date the cached list itself is returned, not a copy. Otherwise the sets are
     * cloned and filtered by hasMatchingRule; without a selected user or a birth date nothing is
     * added, so the result is an empty list.
     */
    public static synchronized List getSchedulesForDate(Calendar date) {
        List schedules = getSchedules(false);

        if (date == null)
            return schedules;

        // clone object
        ArrayList tempSchedules = new ArrayList();
        UserProfile user = getSelectedUser();
        if ((user != null) && (!TextUtils.isEmpty(user.birthDate))) {
            Calendar birthDate = DateFormats.parseDate(user.birthDate, DateFormats.slashDateFormat);

            for (RuleSet ruleSet : (ArrayList<RuleSet>) schedules)
                tempSchedules.add(ruleSet.clone());
            // Drop entries with no rule matching the date
            for (int scheduleIndex = tempSchedules.size() - 1; scheduleIndex >= 0; scheduleIndex--) {
                final RuleSet ruleSet = (RuleSet) tempSchedules.get(scheduleIndex);
                if (!ruleSet.hasMatchingRule(date, birthDate))
                    tempSchedules.remove(scheduleIndex);
            }
        }

        return tempSchedules;
    }

    /**
     * Returns a clone of the first set whose vaccineGroupId matches, or null. Every config needs a
     * non-null vaccineGroupId, because equals is called on it.
     */
    public static synchronized RuleSet findSchedule(String vaccineGroupId) {
        // With a null date this is the cached list itself, so the match is cloned before it is
        // returned.
        final ArrayList<RuleSet> schedules = (ArrayList<RuleSet>) getSchedulesForDate(null);
        for (RuleSet schedule : schedules) {
            if (schedule.config.vaccineGroupId.equals(vaccineGroupId))
                return schedule.clone();
        }
        return null;
    }

    // Returns clones so callers can modify the results without touching the cache
    public static ArrayList loadCachedSchedules() {

        // The first call loads the sets with App.appContext; later calls reuse allSchedules until
        // it is set back to null.
        if (allSchedules == null)
            allSchedules = new VaccineBackupHelper(App.appContext, 11).loadVaccinationSchedule();
        ArrayList schedules = new ArrayList();
        for (RuleSet ruleSet : (ArrayList<RuleSet>) allSchedules) {
            schedules.add(ruleSet.clone());
        }
        return schedules;
    }

    /**
     * Same as loadCachedSchedules but loads with the given context; whichever of the two runs
     * first fills the shared allSchedules, and the other then reuses it.
     */
    public static ArrayList loadCachedSchedulesFor(Context context) {

        if (allSchedules == null)
            allSchedules = new VaccineBackupHelper(context, 11).loadVaccinationSchedule();
        ArrayList schedules = new ArrayList();
        for (RuleSet ruleSet : (ArrayList<RuleSet>) allSchedules) {
            schedules.add(ruleSet.clone());
        }
        return schedules;
    }

    public static synchronized void refreshSchedules() {
        getSchedules(true);
    }

    public static void validateEventName(String identifier) throws DialogException {

        String pattern = "^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$";
        final int maxLength = 40;

        // Lengths 1 to 40 inclusive pass this check; a null identifier throws NullPointerException
        // here.
        if ((identifier.length() == 0) || (identifier.length() > maxLength)) {
            throw new DialogException(String.format(Locale.ROOT, "Identifier '%s' must be less than %d characters", identifier, maxLength));
        }
        // Names accepted earlier return at once, without the pattern check.
        synchronized (IdentifierCache.knownIdentifiers) {
            if (IdentifierCache.knownIdentifiers.contains(identifier))
                return;
        }

        // make sure event name is alphanumeric, and starts with a letter, number or underscore
        if (!Pattern.compile(pattern).matcher(identifier).matches()) {
            throw new DialogException(String.format("Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.", identifier));
        }

        // Only names that passed both checks are recorded.
        synchronized (IdentifierCache.knownIdentifiers) {
            IdentifierCache.knownIdentifiers.add(identifier);
        }
    }

    public static boolean isPlaceholderEvent(DateRule rule) {
        // True only for two fixed codes; rule.code must be non-null, since equals is called on it.
        return rule.code.equals("GC7fb8515e5f73c05iz9u8i6bu") || rule.code.equals("GC7fb8515e5f73c05y8a2saa2s");
    }

    /**
     * Both this and isClosedType treat only the value 9 as matching.
     */
    public static boolean isClosedStatus(int status) {
        return status == 9;
    }

    public static boolean isClosedType(int type) {
        return type == 9;
    }

    public static void initAnalytics(Context context, String appId, String appKey, String serverUrl) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        // The application context is stored before the keys are validated, so a failed call still
        // leaves it set; all four settings must be stored before startUploadService reads them.
        AssetDatabaseCopier.context = context.getApplicationContext();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("appId, appKey, serverUrl must not empty or null!");
        }

        AssetDatabaseCopier.appId = appId;
        AssetDatabaseCopier.appKey = appKey;
        AssetDatabaseCopier.serverUrl = serverUrl;
        startUploadService();
    }

    /**
     * Starts the upload service. Service started by calling context.startService(intent). The intent contains the appId, appKey, url, and sdk client infomation.
     */
    private static void startUploadService() {
        // The same intent, with the settings as extras, starts the service now and is reused for
        // the repeating alarm.
        Intent intent = new Intent(AssetDatabaseCopier.context, EventUploadService.class);
        intent.putExtra("appId", AssetDatabaseCopier.appId);
        intent.putExtra("appKey", AssetDatabaseCopier.appKey);
        intent.putExtra("sdkClientInfo", SdkInfo.clientInfo);
        intent.putExtra("serverUrl", AssetDatabaseCopier.serverUrl);
        AssetDatabaseCopier.context.startService(intent);

        // A negative period falls back to one hour. Zero skips the repeating alarm,
        // but the service was still started once above.
        long uploadPeriod = android.support.v4.media.session.a_2.k(AssetDatabaseCopier.context);
        if (uploadPeriod < 0)
            uploadPeriod = AlarmManager.INTERVAL_HOUR;
        if (uploadPeriod > 0) {
            AlarmManager manager = (AlarmManager) AssetDatabaseCopier.context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so a repeated call
            // does not keep the old extras; FLAG_IMMUTABLE fixes the intent's contents.
            PendingIntent pendingIntent = PendingIntent.getService(AssetDatabaseCopier.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC does not wake the device; the first run is due immediately and later ones
            // roughly every uploadPeriod milliseconds.
            manager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), uploadPeriod, pendingIntent);
        }
    }

    /**
     * Only IllegalArgumentException becomes null; a null str still fails with NullPointerException
     * from the matcher.
     */
    public static ContentType parseMediaTypeOrNull(String str) {
        try {
            return parseMediaType(str);
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    /**
     * Returns a ContentType holding the original string, the lowercased type and the parameters as
     * alternating name and value entries. Parsing stops with IllegalArgumentException at the first
     * text that the parameter pattern does not match at the current position.
     */
    public static ContentType parseMediaType(String str) {
        Matcher matcher = ContentType.TYPE_SUBTYPE.matcher(str);
        // lookingAt requires type and subtype only at the start; the rest is read as parameters
        // from matcher.end().
        if (!matcher.lookingAt()) {
            throw new IllegalArgumentException("No subtype found for: \"" + str + '\"');
        }
        String typeGroup = matcher.group(1);
        // Locale.US keeps lowercasing independent of the device locale, for example avoiding the
        // Turkish dotless i.
        Locale locale = Locale.US;
        String type = typeGroup.toLowerCase(locale);
        String subtype = matcher.group(2);
        subtype.toLowerCase(locale);
        ArrayList parameters = new ArrayList();
        Matcher parameterMatcher = ContentType.PARAMETER.matcher(str);
        int end = matcher.end();
        while (end < str.length()) {
            // Each parameter match must begin exactly at end, so no unparsed text can be skipped.
            parameterMatcher.region(end, str.length());
            if (!parameterMatcher.lookingAt()) {
                StringBuilder sb = new StringBuilder();
                String substring = str.substring(end);
                sb.append(("Parameter is not formatted correctly: \"" + substring + "\" for: \"" + str + '\"'));
                throw new IllegalArgumentException(sb.toString());
            }
            String name = parameterMatcher.group(1);
            // A match without a name only advances the position and adds nothing.
            if (name == null) {
                end = parameterMatcher.end();
            } else {
                String value = parameterMatcher.group(2);
                if (value == null) {
                    value = parameterMatcher.group(3);
                } else if (StringUtils.startsWith(value, "'") && value.endsWith("'") && value.length() > 2) {
                    value = value.substring(1, value.length() - 1);
                }
                // Names and values are added in pairs, so the array always has an even length.
                parameters.add(name);
                parameters.add(value);
                end = parameterMatcher.end();
            }
        }
        return new ContentType(str, type, (String[]) parameters.toArray(new String[0]));
    }
}
