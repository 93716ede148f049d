package com.elnoro.tools.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the trivia database from the assets to the path where myDBSqlHelper opens it.
 */
public class CopyDB
{
    private Context mContext;

    public CopyDB(Context c)
    {
        mContext = c;
    }

    /**
     * Copies the asset only when no copy is there yet.
     */
    public void createDataBase() throws IOException
    {
        File dbFile = mContext.getDatabasePath(myDBSqlHelper.DATABASE_NAME);
        if (dbFile.exists())
            return;

        dbFile.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(myDBSqlHelper.DATABASE_NAME);
                OutputStream out = new FileOutputStream(dbFile))
        {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
        }
    }

    /**
     * Opens the copy, which throws when it is no database, and closes it again.
     */
    public void openDataBase() throws SQLException
    {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                mContext.getDatabasePath(myDBSqlHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        db.close();
    }
}
