/*
 * Abstract Room database that hands out the MediaDao; instance is a shared public static
 * reference.
 */
package com.dordavex.inkacast.data.datasource.local.db;

import androidx.room.RoomDatabase;

import app.media.db.MediaDao;

public abstract class DatabaseService extends RoomDatabase {
    public static DatabaseService instance;

    public abstract MediaDao getMediaDao();
}
