/*
 * Keeps a local SQLite table of scanned code registrations and their outcomes. addCode stores a
 * scanned value as a WAITING row, and either updateCodeStatus overload later rewrites that row's
 * status and a JSON response (result data or an Error) produced by Jackson. The get methods filter
 * rows by status and, optionally, by a set of original values, and fromCursor turns each row back
 * into a CodeRegistration. Every public method except clear and the constructor is synchronized on
 * the instance. Because the extracted code column is unique with replace on conflict, storing a
 * value whose code already exists replaces the older row.
 */
package com.britetro.multiscan.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.NotSupportedException;
import com.britetro.multiscan.serializer.CodeRegistrationDataDeserializer;
import com.britetro.network.Error;
import com.britetro.network.HttpResponse;
import com.britetro.network.HttpResponseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public class CodeDatabase {

    public static final String CODE_TABLE_NAME = "britetro_reg_code";
    public static final String DATABASE_NAME = "reg_code";
    /**
     * onUpgrade drops and recreates the table, so raising this version discards every stored
     * registration.
     */
    private static final int sDatabaseVersion = 1;

    /**
     * Column names of the code table.
     */
    public static class Columns implements BaseColumns {
        public static final String TIME_MS = "updated_time_ms";
        public static final String ORIGINAL_VALUE = "original_value";
        public static final String RESPONSE = "reg_response";
        public static final String CODE = "code_value";
        public static final String STATUS = "reg_status";
    }

    /**
     * Identity projection map handed to SQLiteQueryBuilder; each column requested through query
     * needs an entry here.
     */
    private static final Map<String, String> sColumnMap = new HashMap<>();

    static {
        sColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        sColumnMap.put(Columns.CODE, Columns.CODE);
        sColumnMap.put(Columns.ORIGINAL_VALUE, Columns.ORIGINAL_VALUE);
        sColumnMap.put(Columns.STATUS, Columns.STATUS);
        sColumnMap.put(Columns.RESPONSE, Columns.RESPONSE);
        sColumnMap.put(Columns.TIME_MS, Columns.TIME_MS);
    }

    /**
     * fromCursor looks columns up by name, so this projection must keep _ID, ORIGINAL_VALUE,
     * STATUS, TIME_MS and RESPONSE.
     */
    public static final String[] CODE_TABLE_COLUMNS = new String[]{
            BaseColumns._ID,
            Columns.ORIGINAL_VALUE,
            Columns.STATUS,
            Columns.RESPONSE,
            Columns.TIME_MS,
            Columns.CODE
    };

    private CodeDatabaseOpenHelper mOpenHelper;
    private Error.PrettyPrinter mPrettyPrinter;
    /**
     * The constructor registers a module on this mapper so CodeRegistration.Data is read with
     * CodeRegistrationDataDeserializer.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    public CodeDatabase(Context context, Error.PrettyPrinter prettyPrinter) {
        mOpenHelper = new CodeDatabaseOpenHelper(context);
        mPrettyPrinter = prettyPrinter;

        SimpleModule sm = new SimpleModule();
        sm.addDeserializer(CodeRegistration.Data.class, new CodeRegistrationDataDeserializer());
        mObjectMapper.registerModule(sm);
    }

    public void clear() {
        // Removes all rows but keeps the table; with AUTOINCREMENT the removed ids are not handed
        // out again.
        mOpenHelper.getWritableDatabase().execSQL("DELETE FROM " + CODE_TABLE_NAME);
    }

    public synchronized List<CodeRegistration> getSuccessCodes(Set<String> originals) {
        // Statuses are stored as enum ordinals, so reordering CodeRegistration.Status changes what
        // stored rows and these filters mean.
        String whereStatement = Columns.STATUS + " = " + CodeRegistration.Status.SUCCESS.ordinal();
        return getCodes(originals, whereStatement);
    }

    public synchronized List<CodeRegistration> getWaitingCodes(Set<String> originals) {
        String whereStatement = Columns.STATUS + " = " + CodeRegistration.Status.WAITING.ordinal();
        return getCodes(originals, whereStatement);
    }

    /**
     * Passing null skips the IN clause, so this returns every row that is neither WAITING nor
     * SUCCESS, whatever its original value.
     */
    public synchronized List<CodeRegistration> getDelayedCodes() {
        return getErrorCodes(null);
    }

    public synchronized List<CodeRegistration> getErrorCodes(Set<String> originals) {
        String whereStatement =
                Columns.STATUS + " != " + CodeRegistration.Status.WAITING.ordinal() + " AND " +
                        Columns.STATUS + " != " + CodeRegistration.Status.SUCCESS.ordinal();

        return getCodes(originals, whereStatement);
    }

    /**
     * Joins addSelections and an optional IN clause that has one placeholder per original; for
     * example "reg_status = N" with originals {"a","b"} gives "reg_status = N AND original_value
     * IN (?,?)" with arguments a and b.
     */
    public synchronized List<CodeRegistration> getCodes(Set<String> originals, String addSelections) {
        StringBuilder res = new StringBuilder();

        StringBuilder inRes = null;
        String[] selectionArgs = null;
        if (originals != null) {
            inRes = new StringBuilder(Columns.ORIGINAL_VALUE + " IN (");
            selectionArgs = new String[originals.size()];
            int i = 0;
            for (String str: originals) {
                inRes.append(i != 0 ? "," : "");
                inRes.append("?");
                selectionArgs[i++] = str;
            }
            inRes.append(")");
        }

        // TextUtils.isEmpty is true for the null builder, so " AND " is added only when an IN
        // clause exists.
        String s = addSelections + (TextUtils.isEmpty(inRes) ? "" : " AND ");
        res.append(TextUtils.isEmpty(s) ? "" : s);
        if (inRes != null) {
            res.append(inRes);
        }

        Cursor cursor = query(res.toString(), selectionArgs, CODE_TABLE_COLUMNS);
        List<CodeRegistration> resArr;

        // query returns null when nothing matches, and the caller then gets an immutable empty
        // list.
        if (cursor == null) {
            resArr = Collections.emptyList();
        } else {
            resArr = new ArrayList<>();
            // A do-while is used because query has already moved the cursor to its first row; rows
            // arrive newest first.
            do {
                final CodeRegistration item = fromCursor(cursor);
                resArr.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return resArr;
    }

    /**
     * Returns null when no row has this id.
     */
    private synchronized CodeRegistration getCode(long idRow) {
        Cursor cursor = query(BaseColumns._ID + " = ?", new String[]{String.valueOf(idRow)}, CODE_TABLE_COLUMNS);
        final CodeRegistration res = cursor == null
                ? null
                : fromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    private int removeCodes(Set<Long> ids) {
        return delete(ids);
    }

    /**
     * Ids are collected into a set, so registrations that share an id are deleted once.
     */
    public synchronized void removeCodeRegistrations(List<CodeRegistration> regs) {
        final Set<Long> ids = new HashSet<>();
        for (CodeRegistration cr: regs) {
            ids.add(cr.getId());
        }
        removeCodes(ids);
    }

    /**
     * Because CODE is unique with replace on conflict, a value whose extracted code is already
     * stored removes the older row and gets a new id; insert returns -1 on failure, which yields
     * null.
     */
    public synchronized CodeRegistration addCode(String originalQr) {
        final long timeMs = System.currentTimeMillis();
        final ContentValues cv = new ContentValues();
        cv.put(Columns.ORIGINAL_VALUE, originalQr);
        cv.put(Columns.CODE, CodeRegistration.extractCode(originalQr));
        cv.put(Columns.TIME_MS, timeMs);
        cv.put(Columns.STATUS, CodeRegistration.Status.WAITING.ordinal());

        final long id = insert(cv);
        return id > 0L
                ? new CodeRegistration.Builder(id, timeMs, originalQr).createWaiting()
                : null;
    }

    /**
     * An error wins over result: any error is stored as ERROR_UNKNOWN, otherwise SUCCESS, and if
     * Jackson cannot serialize the value, the status becomes ERROR_CONVERSION with an empty
     * response.
     */
    public synchronized CodeRegistration updateCodeStatus(
            long id, String originalQr, CodeRegistration.Data result, Error error) {
        final long timeMs = System.currentTimeMillis();
        final boolean isError = error != null;
        final ContentValues cv = new ContentValues();
        // update reads _ID from these values to build its WHERE clause.
        cv.put(BaseColumns._ID, id);
        cv.put(Columns.ORIGINAL_VALUE, originalQr);
        cv.put(Columns.CODE, CodeRegistration.extractCode(originalQr));
        cv.put(Columns.TIME_MS, timeMs);

        CodeRegistration.Status status = isError
                ? CodeRegistration.Status.ERROR_UNKNOWN
                : CodeRegistration.Status.SUCCESS;
        String jsonObject;
        try {
            jsonObject = isError ? mObjectMapper.writeValueAsString(error) : mObjectMapper.writeValueAsString(result);
        } catch (JsonProcessingException ex) {
            jsonObject = "";
            status = CodeRegistration.Status.ERROR_CONVERSION;
        }

        cv.put(Columns.STATUS, status.ordinal());
        cv.put(Columns.RESPONSE, jsonObject);
        // No row matches when the id was deleted or replaced; the caller then gets a detached
        // ERROR_UNKNOWN registration in place of a re-read row.
        final boolean success = update(cv);
        return success
                ? getCode(id)
                : new CodeRegistration(
                id,
                timeMs,
                originalQr,
                CodeRegistration.Status.ERROR_UNKNOWN,
                Error.EMPTY,
                null);
    }

    /**
     * Maps the exception type to a status: NotSupportedException gives NOT_SUPPORTED,
     * RejectedExecutionException gives ERROR_REJECT, and HttpResponseException gives ERROR_HTTP or
     * ERROR_NETWORK by kind, any other kind keeping the initial ERROR_UNKNOWN.
     */
    public synchronized CodeRegistration updateCodeStatus(
            long id, String originalQr, HttpResponse response, Exception error) {
        final long timeMs = System.currentTimeMillis();
        final ContentValues cv = new ContentValues();
        cv.put(BaseColumns._ID, id);
        cv.put(Columns.ORIGINAL_VALUE, originalQr);
        cv.put(Columns.CODE, CodeRegistration.extractCode(originalQr));
        cv.put(Columns.TIME_MS, timeMs);

        CodeRegistration.Status status = CodeRegistration.Status.ERROR_UNKNOWN;
        String jsonObject = "";
        Error retError = Error.EMPTY;

        if (response != null) {
            // Decodes the body with the platform default charset; this text is kept as the
            // response on success and on NOT_SUPPORTED.
            jsonObject = new String(response.getContent());
        }

        if (error == null) {
            status = CodeRegistration.Status.SUCCESS;
        } else {
            if (error instanceof NotSupportedException) {
                status = CodeRegistration.Status.NOT_SUPPORTED;
            } else {
                if (error instanceof RejectedExecutionException) {
                    status = CodeRegistration.Status.ERROR_REJECT;
                } else if (error instanceof HttpResponseException) {
                    final HttpResponseException hrex = (HttpResponseException) error;
                    if (hrex.getKind() == HttpResponseException.Kind.HTTP) {
                        status = CodeRegistration.Status.ERROR_HTTP;
                    } else if (hrex.getKind() == HttpResponseException.Kind.NETWORK) {
                        status = CodeRegistration.Status.ERROR_NETWORK;
                    }
                } else {
                    status = CodeRegistration.Status.ERROR_UNKNOWN;
                }

                // For the other error statuses, the pretty printer's text is wrapped in an Error
                // whose JSON replaces the response body.
                final String errorMessage = mPrettyPrinter.getExceptionErrorText(error);
                retError = new Error(errorMessage);

                jsonObject = "";
                try {
                    // If serialization fails, the response stays the empty string set just above.
                    jsonObject = mObjectMapper.writeValueAsString(retError);
                } catch (JsonProcessingException ignored) {
                }
            }
        }

        cv.put(Columns.STATUS, status.ordinal());
        cv.put(Columns.RESPONSE, jsonObject);

        final boolean success = update(cv);

        return success
                ? getCode(id)
                : new CodeRegistration(
                id,
                timeMs,
                originalQr,
                CodeRegistration.Status.ERROR_UNKNOWN,
                Error.EMPTY,
                null);
    }

    private boolean update(ContentValues contentValues) {
        String where = BaseColumns._ID + " = ?";
        // Only the row whose _ID matches the id in these values is changed, so callers must put
        // _ID.
        String[] whereArgs = {String.valueOf(contentValues.getAsLong(BaseColumns._ID))};
        return mOpenHelper.getWritableDatabase().update(CODE_TABLE_NAME, contentValues, where, whereArgs) > 0L;
    }

    private long insert(ContentValues contentValues) {
        return mOpenHelper.getWritableDatabase().insert(CODE_TABLE_NAME, null, contentValues);
    }

    /**
     * Returns a cursor positioned on the first row, or null when there are no rows.
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {

        Cursor cursor = null;

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(CODE_TABLE_NAME);
        qb.setProjectionMap(sColumnMap);
        // Ordering by TIME_MS DESC gives every read its newest-first order.
        cursor = qb.query(mOpenHelper.getReadableDatabase(), columns, selection, selectionArgs, null, null, Columns.TIME_MS + " DESC");
        if (cursor != null) {
            // A cursor with no first row is closed here, so callers get either null or a cursor
            // already on its first row.
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    private int delete(Set<Long> ids) {
        // Ids are written into the clause as decimal numbers, since they are longs, and not bound
        // as arguments.
        final StringBuilder whereClause = new StringBuilder(BaseColumns._ID + " IN (");
        int i = 0;
        for (long id: ids) {
            if (i++ != 0) {
                whereClause.append(",");
            }
            whereClause.append(String.valueOf(id));
        }
        whereClause.append(")");

        return mOpenHelper.getWritableDatabase().delete(CODE_TABLE_NAME, whereClause.toString(), null);
    }

    /**
     * WAITING rows get no data and a null error; SUCCESS and NOT_SUPPORTED rows parse the response
     * as Data; every other status parses it as an Error, and a failure there becomes
     * ERROR_CONVERSION carrying the exception message.
     */
    private CodeRegistration fromCursor(Cursor cursor) {
        CodeRegistration.Data data = null;
        Error error = Error.EMPTY;
        final long id = cursor.getLong(cursor.getColumnIndex(Columns._ID));
        final String prefix = cursor.getString(cursor.getColumnIndex(Columns.ORIGINAL_VALUE));
        int status = cursor.getInt(cursor.getColumnIndex(Columns.STATUS));
        final long timeMs = cursor.getLong(cursor.getColumnIndex(Columns.TIME_MS));

        // This lookup sits outside the try, so a stored ordinal outside the enum's range throws to
        // the caller.
        CodeRegistration.Status statustEnum = CodeRegistration.Status.values()[status];

        String jsonRes = cursor.getString(cursor.getColumnIndex(Columns.RESPONSE));
        try {
            switch (statustEnum) {
                case WAITING:
                    error = null;
                    break;
                case NOT_SUPPORTED:
                case SUCCESS: {
                    data = mObjectMapper.readValue(
                            mObjectMapper.getFactory().createParser(jsonRes),
                            CodeRegistration.Data.class);
                    error = null;
                    break;
                }
                default:
                    try {
                        error = mObjectMapper.readValue(mObjectMapper.getFactory().createParser(jsonRes), Error.class);
                    } catch (Exception ex) {
                        statustEnum = CodeRegistration.Status.ERROR_CONVERSION;
                        error = new Error(ex.getLocalizedMessage());
                    }
                    break;
            }
        } catch (Exception ex) {
            // Only SUCCESS is turned into ERROR_CONVERSION; a NOT_SUPPORTED row whose data fails
            // to parse keeps its status with null data and Error.EMPTY.
            if (statustEnum == CodeRegistration.Status.SUCCESS) {
                statustEnum = CodeRegistration.Status.ERROR_CONVERSION;
                error = new Error(ex.getLocalizedMessage());
            }
        }

        return new CodeRegistration(id, timeMs, prefix, statustEnum, error, data);
    }

    private static class CodeDatabaseOpenHelper extends SQLiteOpenHelper {

        public CodeDatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, sDatabaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE ON CONFLICT REPLACE constraint on CODE makes an insert or update that
            // repeats a code delete the conflicting row.
            db.execSQL("CREATE TABLE " + CODE_TABLE_NAME + "("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Columns.ORIGINAL_VALUE + " TEXT,"
                    + Columns.CODE + " TEXT UNIQUE ON CONFLICT REPLACE,"
                    + Columns.STATUS + " INTEGER,"
                    + Columns.RESPONSE + " TEXT,"
                    + Columns.TIME_MS + " INTEGER"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading keeps no data: the table is dropped and created again empty.
            db.execSQL("DROP TABLE IF EXISTS " + CODE_TABLE_NAME);
            onCreate(db);
        }
    }
}
