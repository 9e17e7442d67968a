/*
 * Stores scans in one SQLite table with an autoincrement id and one column per ScanObject field.
 * Each write or read gets the database, runs one statement, then closes it. Insert and read catch
 * exceptions and only log them, so a failure yields no new row, or a partial or empty list,
 * instead of an error. readScans returns rows newest first by id.
 */
package am.qr.barcode.scanner.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ScannerDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ScannerDb";
    /**
     * With version 1 and an empty onUpgrade, onCreate runs only on a fresh database, so a schema
     * change needs a higher version and upgrade code.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String SCANS_TABLE = "Scans";

    public ScannerDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // AUTOINCREMENT gives ever-increasing ids, which readScans uses for its newest-first
        // order.
        String CREATE_SCANS_TABLE = "CREATE TABLE " + SCANS_TABLE + "( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "BarcodeType TEXT, " +
                "ScanType TEXT, " +
                "ScanImage BLOB, " +
                "ScanDate TEXT, " +
                "ScanData TEXT)";

        sqLiteDatabase.execSQL(CREATE_SCANS_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }


    public void removeEntry(ScanObject ob) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched by date text, not id, because ScanObject carries no id, so all rows
        // sharing one ScanDate are deleted together.
        String query = "delete from Scans Where ScanDate = ?";
        db.execSQL(query, new Object[]{ob.ScanDate});
        db.close();
    }

    public void removeAllEntry() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from Scans";
        db.execSQL(query);
        db.close();

    }

    public void makeScanEntry(ScanObject obj) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("BarcodeType", obj.BarcodeType);
            values.put("ScanImage", obj.ScanImage);
            values.put("ScanDate", obj.ScanDate);
            values.put("ScanData", obj.ScanData);
            values.put("ScanType", obj.ScanType);

            // insert returns -1 on failure instead of throwing, so the log line after it runs
            // either way.
            db.insert(SCANS_TABLE, null, values);
            Log.e("DB", "inserted");

            db.close();
        } catch (Exception e) {
            // When a step throws, db.close above is skipped and only this log line remains.
            Log.e("DB", "CANNOT INSERT");
        }
    }

    public ArrayList<ScanObject> readScans()
    {
        ArrayList<ScanObject> scanList = new ArrayList<ScanObject>();
        String selectQuery = "SELECT * FROM " + SCANS_TABLE + " ORDER BY id desc";

        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst returns false on an empty table, which leaves the list empty.
            if (cursor.moveToFirst())
            {
                do
                {
                    ScanObject obj = new ScanObject();
                    // Columns are found by name, so their order in the CREATE statement does not
                    // matter here.
                    obj.ScanType = cursor.getString(cursor.getColumnIndex("ScanType"));
                    obj.ScanDate = cursor.getString(cursor.getColumnIndex("ScanDate"));
                    obj.ScanImage = cursor.getBlob(cursor.getColumnIndex("ScanImage"));
                    obj.ScanData = cursor.getString(cursor.getColumnIndex("ScanData"));
                    obj.BarcodeType = cursor.getString(cursor.getColumnIndex("BarcodeType"));
                    scanList.add(obj);
                } while (cursor.moveToNext());
            }
            db.close();
        }
        catch (Exception e)
        {
            // On an exception the list keeps whatever rows were added before it, and that list is
            // still returned.
            Log.e("DB", "CANNOT READ");
        }
        return scanList;
    }
}
