/*
 * SQLiteOpenHelper for the app schema at version 3. onCreate runs each CREATE TABLE builder and
 * then copies a bundled raw database file into a fixed databases folder. onUpgrade reruns four
 * builders and one ALTER, each in its own try, so a table or column that already exists does not
 * stop the rest. The create methods only build SQL strings, and the three constructors chain to
 * the four-argument one.
 */
package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsatec.poolvideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHelper  extends SQLiteOpenHelper{

    /**
     * Used by the two-argument constructor; raising it makes existing installs run onUpgrade.
     */
    private static final int VERSION = 3;
    private Context context;
    /**
     * Fixed folder that initCityDataBase writes into, tied to this package name.
     */
    private final String DATABASE_PATH ="/data/data/com.dalsatec.poolvideo/databases";
    /**
     * File name of the copied database, separate from the name passed to the constructors.
     */
    private final String DATABASE_FILENAME = "city_db";

    //在SQLiteOpenHelper的子类当中，必须有该构造函数
    public DatabaseHelper( Context context, String name,
                           SQLiteDatabase.CursorFactory factory,int version) {
        //必须通过super调用父类当中的构造函数
        super(context, name, factory, version);
        this.context =context;
    }


    /**
     * Defaults the version to VERSION.
     */
    public DatabaseHelper(Context context, String name){
        this(context,name, VERSION);
        this.context =context;
    }

    /**
     * A null factory makes SQLite use its default cursors.
     */
    public DatabaseHelper( Context context, String name,int version) {
        this(context, name, null, version);
        this.context =context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createHot());
        db.execSQL(createTeaching());
        db.execSQL(createBestcollection());
        db.execSQL(createDownInfo());
        db.execSQL(createDowningList());
        db.execSQL(createUploadList());
        db.execSQL(createHistrory());
        db.execSQL(createCollect());
        db.execSQL(createNewEntity());
        // Copy failures are caught inside and give false, so onCreate still finishes with the
        // tables made.
        initCityDataBase();
    }

    /**
     * Table holding nothing but an integer primary key.
     */
    private String createNewEntity() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table newentity(");
        sb.append("id  INTEGER PRIMARY KEY);");
        return sb.toString();
    }

    /**
     * Columns match those CollectDb reads and writes by name.
     */
    private String createCollect() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table collect(");
        sb.append("id  INTEGER PRIMARY KEY,");
        sb.append("content  NVARCHAR2(100),");
        sb.append("thumbnail  NVARCHAR2(100),");
        sb.append("title  NVARCHAR2(100),");
        sb.append("tags NVARCHAR2(18));");

        return sb.toString();
    }

    /**
     * Watch-history table holding a progress value and an integer date per video id.
     */
    private String createHistrory() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table history(");
        sb.append("id  INTEGER PRIMARY KEY,");
        sb.append("progress  INTEGER, ");
        sb.append("content  NVARCHAR2(100),");
        sb.append("url NVARCHAR2(50),");
        sb.append("thumbnail  NVARCHAR2(100),");
        sb.append("date INTEGER);");

        return sb.toString();
    }

    /**
     * Upload table tracking state, file and remote sizes, local and remote paths, and a currentJd
     * value per id.
     */
    private String createUploadList() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table UploadList(");
        sb.append("id  INTEGER PRIMARY KEY,");
        sb.append("state  INTEGER, ");
        sb.append("content  NVARCHAR2(100),");
        sb.append("title NVARCHAR2(100),");
        sb.append("username NVARCHAR2(50),");
        sb.append("fileSize INTEGER,");
        sb.append("remoteSize INTEGER,");
        sb.append("path NVARCHAR2(50),");
        sb.append("currentJd  INTEGER,");
        sb.append("remotePath NVARCHAR2(50));");

        return sb.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Plain "create table" throws when the table exists. Catching lets the upgrade go on: if
        // collect already exists, its create fails quietly and newentity is still made. Only these
        // four tables and one column are added here.
        try{
            db.execSQL(createUploadList());
        }catch (RuntimeException e){
        }
        try{
            db.execSQL(createHistrory());
        }catch (RuntimeException e){
        }
        try{
            db.execSQL(createCollect());
        }catch (RuntimeException e){
        }

        try{
            db.execSQL(createNewEntity());
        }catch (Exception e){
        }
        try{
            // Fresh installs already get localContent from createDowningList, so where the column
            // exists this fails and is ignored.
            String sql = "alter table DowningList add localContent NVARCHAR2(100)";
            db.execSQL(sql);
        }catch (Exception e){
        }

        // initCityDataBase already catches its own exceptions; it copies only if the file is not
        // there yet.
        try{
            initCityDataBase();
        }catch (Exception e){
        }

    }
    /**
     * insertid is the key, so the same id may appear in several rows, for example under different
     * groupid values.
     */
    private String createHot(){
        StringBuilder sb = new StringBuilder();
        sb.append("create table hot(");
        sb.append("insertid  INTEGER PRIMARY KEY,");
        sb.append("id  INTEGER,");
        sb.append("groupid  INTEGER,");
        sb.append("description  NVARCHAR2(30),");
        sb.append("title  NVARCHAR2(30),");
        sb.append("category NVARCHAR2(10),");
        sb.append("classification  NVARCHAR2(100),");
        sb.append("thumbnail  NVARCHAR2(100),");
        sb.append("topPic NVARCHAR2(100),");
        sb.append("content NVARCHAR2(50),");
        sb.append("tags NVARCHAR2(18));");

        return sb.toString();
    }
    /**
     * Same columns as hot; only the order of title and description differs, which does not matter
     * for access by name.
     */
    private String createTeaching(){
        StringBuilder sb = new StringBuilder();
        sb.append("create table teaching(");
        sb.append("insertid  INTEGER PRIMARY KEY,");
        sb.append("id  INTEGER,");
        sb.append("groupid  INTEGER,");
        sb.append("title  NVARCHAR2(30),");
        sb.append("description  NVARCHAR2(30),");
        sb.append("category NVARCHAR2(10),");
        sb.append("classification  NVARCHAR2(100),");
        sb.append("thumbnail  NVARCHAR2(100),");
        sb.append("topPic NVARCHAR2(100),");
        sb.append("content NVARCHAR2(50),");
        sb.append("tags NVARCHAR2(18));");

        return sb.toString();
    }
    /**
     * Same column layout as teaching.
     */
    private String createBestcollection(){
        StringBuilder sb = new StringBuilder();
        sb.append("create table bestcollection(");
        sb.append("insertid  INTEGER PRIMARY KEY,");
        sb.append("id  INTEGER,");
        sb.append("groupid  INTEGER,");
        sb.append("title  NVARCHAR2(30),");
        sb.append("description  NVARCHAR2(30),");
        sb.append("category NVARCHAR2(10),");
        sb.append("classification  NVARCHAR2(100),");
        sb.append("thumbnail  NVARCHAR2(100),");
        sb.append("topPic NVARCHAR2(100),");
        sb.append("content NVARCHAR2(50),");
        sb.append("tags NVARCHAR2(18));");

        return sb.toString();
    }

    /**
     * Key is an autoincrement _id; each row carries a thread_id, start and end positions and a
     * completed size for a url.
     */
    private String createDownInfo() {
        return "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url NVARCHAR2(100),picUrl  NVARCHAR2(100))";
    }

    /**
     * Already includes localContent, the column that onUpgrade adds with an ALTER.
     */
    private String createDowningList() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table DowningList(");
        sb.append("id  INTEGER PRIMARY KEY,");
        sb.append("state  INTEGER, ");
        sb.append("category NVARCHAR2(10),");
        sb.append("classification  NVARCHAR2(100),");
        sb.append("thumbnail  NVARCHAR2(100),");
        sb.append("topPic NVARCHAR2(100),");
        sb.append("content NVARCHAR2(50),");
        sb.append("fileSize INTEGER,");
        sb.append("downloadedSize INTEGER,");
        sb.append("title NVARCHAR2(50),");
        sb.append("tags NVARCHAR2(18),");
        sb.append("localContent NVARCHAR2(100));");
        return sb.toString();
    }
    /**
     * 获取本地数据库
     * @return
     */
    public Boolean initCityDataBase(){
        // Returns true only when a copy was made. It returns false when the file already exists or
        // any exception occurs, so a second call finds the file and returns false.
        try {
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);
            // mkdir makes only the last folder level, and its result is not checked.
            if (!dir.exists())
                dir.mkdir();
            if (!(new File(databaseFilename)).exists()) {
                InputStream is = context.getResources().openRawResource(
                        R.raw.city_db);
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                byte[] buffer = new byte[8192];
                int count = 0;
                // Reads up to 8192 bytes at a time until read gives -1 at end of stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
