/*
 * Stores per-contact records (id, contact, name, photoId) in one SQLite table of an app-private
 * database. getInstance creates one shared instance that keeps the Context it was first given.
 * Every public operation opens the database, runs one statement or query, and closes it again.
 * init must run first so the table exists. After deleteTableFileDetails drops the table, inserts
 * throw and getfiles returns an empty list until init runs again.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBManager {

    /**
     * Created lazily and never reset, so the first caller's Context is kept for the life of the
     * process.
     */
    private static DBManager _instance;
    /**
     * Holds the connection for the current operation only; closeDB closes it but leaves the
     * reference set.
     */
    private SQLiteDatabase _db;

    private static final String DB_NAME = "norlarex_db";
    private static final String TABLE_NAME_FILE_DETAILS = "fileDetails";



    private Context _ctx = null;

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CONTACT = "contact";
    private static final String COLUMN_NAME= "name";
    private static final String COLUMN_PHOTO_ID = "photoId";

    /**
     * fetchFiles reads columns by position in this order (id, contact, name, photoId), so
     * reordering them here would put values into the wrong fields.
     */
    private static final String CREATE_TABLE_FILE_DETAILS = "create table if not exists " + TABLE_NAME_FILE_DETAILS + "( "
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_CONTACT+ " text , "
            + COLUMN_NAME + " text , "
            + COLUMN_PHOTO_ID + " text )";

    /**
     * A later call with a different Context still returns the first instance.
     */
    public static DBManager getInstance(Context ctx){
        if(_instance == null){
            _instance = new DBManager(ctx);
        }
        return _instance;
    }

    private DBManager (Context ctx){
        _ctx = ctx;
    }

    public void init(){
        openDB(_ctx);
        createTable();
        closeDB();
    }




    public void deleteTableFileDetails(){

        openDB(_ctx);
        _db.execSQL("drop table "+ TABLE_NAME_FILE_DETAILS);
        closeDB();

    }

    private void openDB(Context ctx) {
        try {

            // On failure the exception is only printed, and _db keeps its previous value.
            _db = ctx.openOrCreateDatabase(DB_NAME,SQLiteDatabase.OPEN_READWRITE, null);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void closeDB(){
        if(_db != null)
            _db.close();
    }
    private void createTable(){
        _db.execSQL(CREATE_TABLE_FILE_DETAILS);
    }

    /**
     * Returns the new row id. A duplicate id or a missing table makes insertOrThrow throw out of
     * this method. A null file.id inserts NULL into the autoincrement key, so SQLite assigns the
     * next id.
     */
    public long addFile(PhoneContactNumbers file){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, file.id);
        values.put(COLUMN_NAME, file.name);
        values.put(COLUMN_CONTACT, file.contact);
        values.put(COLUMN_PHOTO_ID, file.photoId);


        openDB(_ctx);
        long val = _db.insertOrThrow(TABLE_NAME_FILE_DETAILS, null, values);


        closeDB();
        return val;
    }
    /**
     * Prints the error and returns an empty list when the query throws.
     */
    public ArrayList<PhoneContactNumbers> getfiles(){
        Cursor c = null;
        try {
            openDB(_ctx);
            c = _db.query(TABLE_NAME_FILE_DETAILS, null, null, null, null, null, null);
            return fetchFiles(c);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return new ArrayList<>();

    }

    /**
     * Walks the rows from first to past-the-last. An empty result gives an empty list, because
     * moveToFirst then leaves the cursor after the last row. The cursor is closed here, not by the
     * caller.
     */
    private ArrayList<PhoneContactNumbers> fetchFiles(Cursor c) {
        ArrayList<PhoneContactNumbers> files = new ArrayList<>();
        if (c != null) {
            c.moveToFirst();

            while (!c.isAfterLast()) {

                PhoneContactNumbers file = new PhoneContactNumbers();

                // The integer id is read as text, so it comes back as its decimal string, e.g.
                // "12".
                file.id = c.getString(0);
                file.contact = c.getString(1);
                file.name = c.getString(2);
                file.photoId = c.getString(3);
                files.add(file);
                // moving to next item
                c.moveToNext();
            }
            c.close();
        }
        return files;
    }

    /**
     * The id is bound as a parameter; an id that matches no row deletes nothing.
     */
    public void deleteFile(String id) {
        openDB(_ctx);
        String delete = "delete from "+ TABLE_NAME_FILE_DETAILS + " where id=?";
        _db.execSQL(delete, new Object[]{id});
        closeDB();
    }
    /**
     * Only photoId and name are updated and contact is left as stored. The row is chosen by
     * file.id, and nothing changes if no row matches.
     */
    public void updateFile(PhoneContactNumbers file){
        openDB(_ctx);
        String update = "update "+TABLE_NAME_FILE_DETAILS + " set "+ COLUMN_PHOTO_ID +"=?, "+
                COLUMN_NAME+"=?  where "+ COLUMN_ID+ "= ?";
        _db.execSQL(update, new Object[]{file.photoId, file.name, file.id});
        closeDB();
    }




}
