/*
 * Holds one lazily created Room database for the whole process and lets callers drop the cached
 * reference.
 */
package com.pelterex.android.data

import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

abstract class AppDatabase : RoomDatabase() {
    companion object {
        private var instance: AppDatabase? = null

        fun getAppDatabase(context: Context): AppDatabase {
            // The database is built from the application context, so no activity is retained.
            // Destructive fallback recreates tables when a migration is missing.
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext,
                        AppDatabase::class.java, "act_news-database")
                        .fallbackToDestructiveMigration().build()
            }
            return instance!!
        }

        /**
         * The next getAppDatabase call builds a fresh instance.
         */
        fun destroyInstance() {
            instance = null
        }
    }
}
