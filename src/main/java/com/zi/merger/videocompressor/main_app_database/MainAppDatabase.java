package com.zi.merger.videocompressor.main_app_database;

import androidx.room.RoomDatabase;

/**
 * Room database over the videos, audios, images and gif tables. No annotation processor runs, so
 * Room.databaseBuilder finds the hand-written MainAppDatabase_Impl by name.
 */
public abstract class MainAppDatabase extends RoomDatabase {
    public abstract DbDAO getItemDAO();
}
