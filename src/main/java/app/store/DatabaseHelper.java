/*
 * Stores app settings, child profiles and per-child vaccination schedule entries in one SQLite
 * database through SQLiteOpenHelper. getInstance caches a single role-2 helper at schema version
 * 4. For that role, onCreate builds all four tables at the newest layout and seeds notification
 * defaults, while onUpgrade walks older files forward step by step. Each public data method opens
 * the database, pairs acquireReference with releaseReference and closes it before returning, so no
 * handle is held between calls. The static helpers take an already-open database so they can run
 * inside the caller's transaction, build SQL text with quote(), and mostly report failure as -1,
 * false or null instead of throwing.
 */
package app.store;

import app.util.StringUtil;

import app.schedule.model.UserProfile;
import app.schedule.model.DisplayOptions;
import app.schedule.model.EventOverride;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vaccine.schedule.notify.DateFormats;
import vaccine.schedule.notify.MaxLengthFilter;

/**
 * 응용프로그램 설정, 자녀 정보, 접종 일정을 저장하는 데이터베이스 도우미.
 */
public final class DatabaseHelper extends SQLiteOpenHelper implements AutoCloseable
{
	/**
	 * Names of rows in app_registry; each name is the primary key there, so a name holds at most
	 * one value.
	 */
	public static final String SELECTED_USER = "selecteduser";
	public static final String PERMIT_SEND_DATA = "permit_send_data";
	public static final String PREFECTURE = "preference";
	public static final String AREA = "area";
	
	/**
	 * Fixed at construction: roles 0 and 1 skip all schema creation and migration, and any other
	 * value creates and migrates the tables.
	 */
	public final int role;
	
	public static DatabaseHelper settingsHelper;
	public static DatabaseHelper userHelper;
	/**
	 * Set only by getInstance, which returns this same helper on every later call.
	 */
	public static DatabaseHelper calendarHelper;

	public DatabaseHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory, int version, int role)
	{
		super(context, dbname, factory, version);
		this.role = role;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Only a role other than 0 or 1 creates tables, so a helper built with role 0 or 1 on a
		// new file leaves it empty.
		switch (role)
		{
			case 0:
			case 1: return;
			default:
			{
				// These statements already contain the columns added by migrateToVersion2 and
				// migrateToVersion4, which is why a freshly created file never needs those
				// migrations.
				String[] queries = {
					"CREATE TABLE app_registry (name TEXT NOT NULL, value TEXT, PRIMARY KEY (name));",
					"CREATE TABLE user_registry (userid TEXT NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (userid,name));",
					"CREATE TABLE children (userid TEXT NOT NULL, name TEXT NOT NULL, birth TEXT NOT NULL, sex INTEGER, birthweight INTEGER, memo TEXT, PRIMARY KEY (userid));",
					"CREATE TABLE calendar (userid TEXT NOT NULL, objectid TEXT NOT NULL, idate TEXT, status INTEGER, visibility INTEGER, vc_maker INTEGER, vc_type INTEGER, modified TEXT, PRIMARY KEY (userid, objectid));"
				};
				// Tables and default settings are committed together; if any statement throws,
				// endTransaction rolls everything back and the exception reaches the caller.
				db.beginTransaction();
				try
				{
					for(String query : queries) db.execSQL(query);
					insertDefaultSettings(db);
					db.setTransactionSuccessful();
				}
				finally { db.endTransaction(); }
			}
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		switch (role)
		{
			case 0:
			case 1: return;
			default: break;
		}
		
		// DB 버전이 바뀌어서 추가된 쿼리 실행
		if(oldVersion != newVersion)
		{				 
			db.beginTransaction();
			try
			{
				if(oldVersion < 2) migrateToVersion2(db);
				// The version-3 step clamps every negative status to 0.
				if(oldVersion < 3) db.execSQL((new String[] {
					"UPDATE CALENDAR set status = 0 where status < 0;",
				})[0]);
				if(oldVersion < 4) migrateToVersion4(db);
				db.setTransactionSuccessful();
			}
			finally { db.endTransaction(); }
		}
	}
	
	@Override
	public void close()
	{
		// Each variant is a synchronized instance method, so all of them lock this helper before
		// closing it.
		switch (role)
		{
			case 0: closeFirst(); return;
			case 1: closeSecond(); return;
			default: closeDefault();
		}
	}
	private final synchronized void closeFirst() { super.close(); }
	private final synchronized void closeSecond() { super.close(); }
	private final synchronized void closeDefault() { super.close(); }
	
	/**
	 * 접종 정보를 저장하는 데이터베이스 도우미.
	 */
	public static DatabaseHelper getInstance(Context context)
	{
		if(calendarHelper != null) return calendarHelper;
		// Created on first call and reused afterwards; role 2 means this helper owns the schema.
		return calendarHelper = new DatabaseHelper(context, "userinfo", null, 4, 2);
	}
	
	/**
	 * Deleting the row makes getRegistryValue(SELECTED_USER) return null afterwards; SQL errors
	 * are swallowed.
	 */
	public void clearSelectedUser()
	{
		String query = "DELETE FROM app_registry WHERE name=" + quote(SELECTED_USER);
		SQLiteDatabase db = this.getWritableDatabase();
		db.acquireReference();
		try { db.execSQL(query); }
		catch(Exception ex) { ex.toString(); }
		finally { db.releaseReference(); db.close(); }
	}
	
	/**
	 * Rows are returned keyed by objectId. Because (userid, objectid) is the primary key, each key
	 * maps to one EventOverride. A failed query gives an empty map.
	 */
	public HashMap getCalendarByUser(String userid)
	{
		String query = "SELECT userid, objectid, idate, status, visibility, vc_maker, vc_type, modified"
			+ " FROM calendar"
			+ " WHERE userid="+ quote(userid);

		SQLiteDatabase db = this.getReadableDatabase();
		db.acquireReference();
		ArrayList overrides;
		
		try
		{
			overrides = new ArrayList();
			
			Cursor cursor = rawQuery(db, query);
			if(cursor != null)
			{
				while(cursor.moveToNext()) overrides.add(toCalendarEntry(cursor));
				cursor.close();
			}
		}
		finally { db.releaseReference(); db.close(); }
		
		HashMap byObjectId = new HashMap();
		for(Object o : overrides) byObjectId.put(((EventOverride)o).objectId, o);
		return byObjectId;
	}
	
	/**
	 * Each non-null argument replaces its data wholesale: an empty users or calendar list clears
	 * that table, and a null one leaves it as it is. Returns true only when the whole transaction
	 * commits.
	 */
	public boolean saveAll(DisplayOptions options, ArrayList users, ArrayList calendar)
	{		
		SQLiteDatabase db = this.getWritableDatabase();
		db.acquireReference();
		db.beginTransaction();
		boolean result = false;
		try
		{
			if(options != null)
			{
				upsertRegistry(db, PERMIT_SEND_DATA, String.valueOf(options.dataAgreement));
				
				// A non-positive id removes the stored row instead of writing it; for example,
				// prefectureId 0 deletes "preference", so later reads get null.
				if(options.prefectureId > 0) upsertRegistry(db, PREFECTURE, String.valueOf(options.prefectureId));
				else
				{
					String query = "DELETE FROM app_registry WHERE name=" + quote(PREFECTURE);
					try { db.execSQL(query); }
					catch(Exception ex) { ex.toString(); }
				}
				if(options.areaId > 0) upsertRegistry(db, AREA, String.valueOf(options.areaId));
				else
				{
					String query = "DELETE FROM app_registry WHERE name=" + quote(AREA);
					try { db.execSQL(query); }
					catch(Exception ex) { ex.toString(); }
				}
			}
			if(users != null)
			{
				db.execSQL("DELETE FROM children");
				// Returning here skips setTransactionSuccessful, so endTransaction rolls back the
				// DELETE as well and the old children are kept.
				for(Object o : users) if(insertChild(db, (UserProfile)o) == -1L) return false;
			}
			if(calendar != null)
			{
				db.execSQL("DELETE FROM calendar");
				// Calendar inserts that fail are ignored, so the commit still goes ahead with
				// whichever rows succeeded.
				for(Object o : calendar) insertCalendarQuietly(db, (EventOverride)o);
			}
			db.setTransactionSuccessful();
			result = true;
		}
		catch(Exception ex) { ex.toString(); }
		finally { db.endTransaction(); db.releaseReference(); db.close(); }
		return result;
	}
	
	/**
	 * Per entry, calendarExists chooses between insert and update. The first -1 returns at once
	 * without marking success, so the whole batch rolls back. An empty list returns 0. The list
	 * must not be null, because the loop would throw.
	 */
	public int saveCalendar(ArrayList overrides)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.acquireReference();
		db.beginTransaction();
		int result = 0;
		try
		{
			for(Object o : overrides)
			{
				EventOverride override = (EventOverride)o;
				if(!calendarExists(db, override)) result = insertCalendar(db, override);
				else result = updateCalendar(db, override);
				if(result != 0) return result;
			}
			db.setTransactionSuccessful();
		}
		finally { db.endTransaction(); db.releaseReference(); db.close(); }
		return result;
	}
	
	public UserProfile getChild(String userid)
	{
		// A null or empty id returns null without opening the database; an id with no row also
		// returns null.
		if(TextUtils.isEmpty(userid)) return null;
		
		String query = "SELECT userid, name, birth, sex, birthweight, memo"
			+ " FROM children"
			+ " WHERE userid="+ quote(userid);
		
		SQLiteDatabase db = this.getReadableDatabase();
		db.acquireReference();
		
		try
		{
			UserProfile result = null;
			Cursor cursor = rawQuery(db, query);
			if(cursor != null && cursor.moveToFirst()) result = toChild(cursor);
			if(cursor != null) cursor.close();
			return result;
		}
		finally { db.releaseReference(); db.close(); }
	}
	/**
	 * Returns the stored text, or null when the name is missing or the query fails.
	 */
	public String getRegistryValue(String name)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		db.acquireReference();
		String value = null;
		try
		{
			String query = "SELECT value FROM app_registry"
				+ " WHERE name="+ quote(name);
			Cursor cursor = rawQuery(db, query);
			if(cursor != null && cursor.moveToFirst())
			{
				if(cursor.getCount() <= 0) return value;
				value = cursor.getString(0);
			}
			if(cursor != null) cursor.close();
		}
		catch(Exception ex) { ex.toString(); }
		finally { db.releaseReference(); db.close(); }
		return value;
	}
	
	/**
	 * Children come back ordered by the birth text as stored.
	 */
	public ArrayList getAllChildren()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		db.acquireReference();
		try { return queryChildren(db); }
		finally { db.releaseReference(); db.close(); }
	}
	
	/**
	 * Keys and values must be Strings because of the casts. The first failing upsert returns -1
	 * and rolls back every earlier write in the map.
	 */
	public int upsertRegistryMap(HashMap map)
	{
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		db.acquireReference();
		db.beginTransaction();
		try
		{
			for(Object entry : map.entrySet())
			{
				Map.Entry e = (Map.Entry)entry;
				result = upsertRegistry(db, (String)e.getKey(), (String)e.getValue());
				if(result != 0) return result;
			}
			db.setTransactionSuccessful();
		}
		finally { db.endTransaction(); db.releaseReference(); db.close(); }
		return result;
	}
	/**
	 * The upsert result is not checked, so the transaction commits even when the write reported
	 * -1.
	 */
	public void putRegistryValue(String key, String value)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.acquireReference();
		db.beginTransaction();
		try
		{
			upsertRegistry(db, key, value);
			db.setTransactionSuccessful();
		}
		finally { db.endTransaction(); db.releaseReference(); db.close(); }
	}
	/**
	 * One child from the child screen: inserted when isNew, else updated by userid. False when the
	 * write fails.
	 */
	public boolean saveChild(UserProfile child, boolean isNew)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.acquireReference();
		try
		{
			if(isNew) return insertChild(db, child) != -1L;
			updateChild(db, child);
			return true;
		}
		catch(Exception ex) { ex.toString(); return false; }
		finally { db.releaseReference(); db.close(); }
	}
	
	// 작은따옴표를 이스케이프하여 SQL 문자열 리터럴로 만든다
	public static String quote(String value) { return value == null ? null : StringUtil.concat("'", value.replace("'", "''"), "'"); }
	public static Cursor rawQuery(SQLiteDatabase db, String query)
	{
		// Any query error becomes null, which is why every caller tests the cursor for null before
		// reading it.
		try { return db.rawQuery(query, null); }
		catch (Exception ex) { ex.toString(); return null; }
	}
	/**
	 * Names that already exist keep their values. The loop stops at the first failed insert, and
	 * because HashMap order is unspecified, which defaults were written before that point is not
	 * fixed.
	 */
	public static void insertDefaultSettings(SQLiteDatabase db)
	{
		HashMap map = new HashMap();
		map.put("notify30_flag", "1");
		map.put("notify30_hour", "8");
		map.put("notify8_flag", "1");
		map.put("notify8_hour", "8");
		map.put("notify2_flag", "1");
		map.put("notify2_hour", "15");
		map.put("notify1_flag", "1");
		map.put("notify1_hour", "8");
		map.put("notify0_flag", "1");
		map.put("notify0_hour", "8");
		
		int result = 0;
		for(Object entry : map.entrySet())
		{
			Map.Entry e = (Map.Entry)entry;
			if(registryExists(db, (String) e.getKey())) continue;
			result = insertRegistry(db, (String)e.getKey(), (String)e.getValue());
			if(result != 0) break;
		}
	}
	/**
	 * True only when exactly one row matches; a query error counts as 0 and so gives false.
	 */
	public static boolean registryExists(SQLiteDatabase db, String name)
	{
		int count = 0;
		try
		{
			String query = "SELECT COUNT(*) FROM app_registry"
				+ " WHERE name="+ DatabaseHelper.quote(name);
			Cursor cursor = DatabaseHelper.rawQuery(db, query);
			if(cursor != null && cursor.moveToFirst()) count = cursor.getInt(0);
			if(cursor != null) cursor.close();
		}
		catch(Exception ex) { ex.toString(); }
		return (count == 1);
	}
	/**
	 * Returns 0 on success and -1 on any SQL error, including a duplicate name rejected by the
	 * primary key.
	 */
	public static int insertRegistry(SQLiteDatabase db, String name, String value)
	{
		String query = "INSERT INTO app_registry (name, value)"
			+" VALUES ("+ quote(name) +", "+ quote(value) +")";
		try { db.execSQL(query); return 0;  }
		catch(Exception ex) { ex.toString(); return -1; }
	}
	/**
	 * Looks the row up first and then either inserts it or updates its value; both branches return
	 * 0 or -1.
	 */
	public static int upsertRegistry(SQLiteDatabase db, String key, String value)
	{
		if(!registryExists(db, key)) return insertRegistry(db, key, value);
		String query = "UPDATE app_registry SET value="+ quote(value)
			+" WHERE name="+ quote(key);
		try { db.execSQL(query); return 0;  }
		catch(Exception ex) { ex.toString(); return -1; }
	}
	
	/**
	 * Column order must match every SELECT list: status→visibility, visibility→displayState,
	 * vc_maker→makerIndex, vc_type→vaccinationIndex, modified→modified.
	 */
	public static EventOverride toCalendarEntry(Cursor cursor)
	{
		// Fields are read by position, so the SELECT must list its columns in this exact order.
		EventOverride result = new EventOverride();
		result.userId = cursor.getString(0);
		result.objectId = cursor.getString(1);
		result.label = cursor.getString(2);
		result.visibility = cursor.getInt(3);
		result.displayState = cursor.getInt(4);
		result.makerIndex = cursor.getInt(5);
		result.vaccinationIndex = cursor.getInt(6);
		result.modified = cursor.getString(7);
		return result;
	}
	/**
	 * Matches on both key columns; since they form the primary key, the count is 0 or 1.
	 */
	public static boolean calendarExists(SQLiteDatabase db, EventOverride override)
	{
		int count = 0;
		try
		{
			String query = "SELECT COUNT(*) FROM calendar WHERE userid="+ quote(override.userId) +" and objectid="+ quote(override.objectId);
			Cursor cursor = rawQuery(db, query);
			if(cursor != null && cursor.moveToFirst()) count = cursor.getInt(0);
			if(cursor != null) cursor.close();
		}
		catch(Exception ex) { ex.toString(); }
		return (count == 1);
	}
	/**
	 * Columns are mapped as label→idate, visibility→status and displayState→visibility. modified
	 * ignores the object's value and is set by SQLite to the current local time.
	 */
	public static int insertCalendar(SQLiteDatabase db, EventOverride override)
	{
		String query = String.format("INSERT INTO calendar (userid, objectid, idate, status, visibility, vc_maker, vc_type, modified)"
			+" VALUES (%s, %s, %s, %d, %d, %d, %d, %s)",
			quote(override.userId),
			quote(override.objectId),
			quote(override.label),
			override.visibility,
			override.displayState,
			override.makerIndex,
			override.vaccinationIndex,
			"strftime('%Y/%m/%d %H:%M:%S','now','localtime')");
		try { db.execSQL(query); }
		catch(Exception ex) { ex.toString(); return -1; }
		return 0;
	}
	/**
	 * Writes modified too, mirroring toCalendarEntry, so a saved list round-trips unchanged.
	 */
	public static void insertCalendarQuietly(SQLiteDatabase db, EventOverride override)
	{
		// Unlike insertCalendar, the stored modified is the object's own value, quoted, and errors
		// are dropped without a result.
		String query = String.format("INSERT INTO calendar (userid, objectid, idate, status, visibility, vc_maker, vc_type, modified)"
			+" VALUES (%s, %s, %s, %d, %d, %d, %d, %s)",
				quote(override.userId),
				quote(override.objectId),
				quote(override.label),
				override.visibility,
				override.displayState,
				override.makerIndex,
				override.vaccinationIndex,
				quote(override.modified));
		try { db.execSQL(query); }
		catch(Exception ex) { ex.toString(); }
	}
	/**
	 * Updates the row matched by userid and objectid and stamps modified with the local time. If
	 * no row matches, nothing changes and 0 is still returned.
	 */
	public static int updateCalendar(SQLiteDatabase db, EventOverride override)
	{
		String query = String.format("UPDATE calendar"
			+" SET idate=%s, status=%d, visibility=%d, vc_maker=%d, vc_type=%d , modified=strftime('%%Y/%%m/%%d %%H:%%M:%%S','now','localtime')"
			+" WHERE userid=%s and objectid=%s",
			quote(override.label),
			override.visibility,
			override.displayState,
			override.makerIndex,
			override.vaccinationIndex,
			quote(override.userId),
			quote(override.objectId));
		try { db.execSQL(query); }
		catch(Exception ex) { ex.toString(); return -1; }
		return 0;
	}
	
	public static UserProfile toChild(Cursor cursor)
	{
		UserProfile child = new UserProfile();
		child.userId = cursor.getString(0);
		child.displayName = cursor.getString(1);
		child.birthDate = cursor.getString(2);
		child.sex = cursor.getInt(3);
		// A NULL birthweight leaves birthWeight at its default.
		if(!cursor.isNull(4)) child.birthWeight = cursor.getInt(4);
		child.memo = cursor.getString(5);
		return child;
	}
	/**
	 * A failed query yields an empty list rather than null.
	 */
	public static ArrayList queryChildren(SQLiteDatabase db)
	{
		ArrayList users = new ArrayList();
		try
		{
			String query = "SELECT userid, name, birth, sex, birthweight, memo"
				+" FROM children"
				+" ORDER BY birth";
			Cursor cursor = rawQuery(db, query);
			if(cursor != null)
			{
				while(cursor.moveToNext()) users.add(toChild(cursor));
				cursor.close();
			}
		}
		catch(Exception ex) { ex.toString(); }
		return users;
	}
	/**
	 * name and memo are bound as parameters; the other columns are quoted into the SQL. A
	 * birthWeight of 0 or less stores NULL. The memo is truncated and the shortened text is written
	 * back into child.
	 */
	public static long insertChild(SQLiteDatabase db, UserProfile child)
	{
		// compileStatement sits outside the try, so a SQL error while compiling propagates to the
		// caller instead of giving -1. A weight of 3200 is written as 3200, and 0 or less as the
		// literal null.
		SQLiteStatement statement = db.compileStatement(String.format("INSERT INTO children (userid, name, birth, sex, birthweight, memo)"
			+" VALUES (%s, ?, %s, %d, %s, ?)",
			quote(child.userId),
			quote(child.birthDate),
			child.sex,
			child.birthWeight > 0 ?String.valueOf(child.birthWeight):"null"));
		long result = -1;
		try
		{
			CharSequence memo = MaxLengthFilter.truncateCodePoints(child.memo);
			child.memo = memo == null ? null : memo.toString();
			if(child.displayName != null) statement.bindString(1, child.displayName);
			else statement.bindNull(1);
			if(child.memo != null) statement.bindString(2, child.memo);
			else statement.bindNull(2);
			// executeInsert returns the new row id, or -1 when the row is not inserted.
			result = statement.executeInsert();
		}
		finally { if (statement != null) statement.close(); }
		return result;
	}
	/**
	 * Uses the same column rules as insertChild and also writes the truncated memo back into child.
	 */
	public static void updateChild(SQLiteDatabase db, UserProfile child)
	{
		// The row is chosen by userid; if none matches, execute changes nothing and no error is
		// raised.
		SQLiteStatement statement = db.compileStatement(String.format("UPDATE children"
			+" SET name=?, birth=%s, sex=%d, birthweight=%s, memo=?"
			+" WHERE userid=%s",
			quote(child.birthDate),
			child.sex,
			child.birthWeight > 0 ?String.valueOf(child.birthWeight):"null",
			quote(child.userId)));
		try
		{
			CharSequence memo = MaxLengthFilter.truncateCodePoints(child.memo);
			child.memo = memo == null ? null : memo.toString();
			if(child.displayName != null) statement.bindString(1, child.displayName);
			else statement.bindNull(1);
			if(child.memo != null) statement.bindString(2, child.memo);
			else statement.bindNull(2);
			statement.execute();
		}
		finally { if(statement != null) statement.close(); }
	}
	
	// 버전 2로 갱신: 열 추가, 상태값 정리, 날짜 다시 저장
	public static void migrateToVersion2(SQLiteDatabase db)
	{
		// 접종일정에 vc_maker, vc_type 열 추가
		String[] queries = new String[]{
			String.format("ALTER TABLE calendar ADD COLUMN vc_maker INTEGER DEFAULT %d;", 999999),
			String.format("ALTER TABLE calendar ADD COLUMN vc_type INTEGER DEFAULT %d;", 999999)
		};
		// Rows that already exist get 999999 in both new columns.
		for(String query : queries) db.execSQL(query);
		
		// 예전 status, visibility 값을 새 값으로 변경
		queries = new String[]{
			"UPDATE CALENDAR set status = 1 where status = 4;",
			"UPDATE CALENDAR set status = 1 where status = 3;",
			"UPDATE CALENDAR set status = 3 where status = 6;",
			"UPDATE CALENDAR set visibility = 0 where visibility = 2;"
			};
		for(String query : queries) db.execSQL(query);
		
		ArrayList overrides = new ArrayList();
		
		// 접종일과 생일을 같은 날짜 형식으로 다시 저장
		// The modified, birthweight and memo columns come with version 4, so they are not read or
		// written here.
		Cursor cursor = rawQuery(db, "SELECT userid, objectid, idate, status, visibility, vc_maker, vc_type, NULL FROM calendar");
		if(cursor != null)
		{
			while(cursor.moveToNext()) overrides.add(toCalendarEntry(cursor));
			cursor.close();
		}
		
		for(Object o : overrides)
		{
			EventOverride override = (EventOverride)o;
			// Empty dates are skipped. Every other date is parsed and formatted with
			// slashDateFormat and written back with bound arguments, so each row is rewritten in
			// that one format.
			if(TextUtils.isEmpty(override.label)) continue;
			override.label = DateFormats.formatDateWith(DateFormats.parseDate(override.label, DateFormats.slashDateFormat), DateFormats.slashDateFormat);
			db.execSQL("UPDATE calendar SET idate=? WHERE userid=? and objectid=?", new Object[]{override.label, override.userId, override.objectId});
		}
		
		ArrayList users = new ArrayList();
		// The two NULLs fill the birthweight and memo positions that toChild reads.
		cursor = rawQuery(db, "SELECT userid, name, birth, sex, NULL, NULL FROM children");
		if(cursor != null)
		{
			while(cursor.moveToNext()) users.add(toChild(cursor));
			cursor.close();
		}
		for(Object o : users)
		{
			UserProfile child = (UserProfile)o;
			if(TextUtils.isEmpty(child.birthDate)) continue;
			child.birthDate = DateFormats.formatDateWith(DateFormats.parseDate(child.birthDate, DateFormats.slashDateFormat), DateFormats.slashDateFormat);
			db.execSQL("UPDATE children SET birth=? WHERE userid=?", new Object[]{child.birthDate, child.userId});
		}
	}
	public static void migrateToVersion4(SQLiteDatabase db)
	{
		// Existing rows get NULL in all three new columns.
		String[] queries = {
			// children 테이블에 출생시 체중 정보 추가
			"ALTER TABLE children ADD COLUMN birthweight INTEGER;",
			// children 테이블에 메모 정보 추가
			"ALTER TABLE children ADD COLUMN memo TEXT;",
			// calendar 테이블에 수정일시 정보 추가(modified TEXT)
			"ALTER TABLE calendar ADD COLUMN modified TEXT;"
		};
		for(String query: queries) db.execSQL(query);
		
		// 알림 설정 초기값 설정
		HashMap map = new HashMap();
		map.put("notify30_flag", "1");
		map.put("notify30_hour", "8");

		int result = 0;
		for(Object entry : map.entrySet())
		{
			Map.Entry e = (Map.Entry)entry;
			if(registryExists(db, (String) e.getKey())) continue;
			result = insertRegistry(db, (String)e.getKey(), (String)e.getValue());
			if(result != 0) break;
		}
	}
		
	private final void stubStepOne(SQLiteDatabase db) {}
	private final void stubStepTwo(SQLiteDatabase db) {}
	private final void stubStepThree(SQLiteDatabase db, int oldVersion, int newVersion) {}
	private final void stubStepFour(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
