package app.database

import android.content.Context
import androidx.room.Room
import com.prinovik.base.data.local.AppDatabase

/**
 * The app's one Room database, opened on first use. The screens read it on the calling thread
 * (main thread included), so main-thread queries are allowed.
 */
object AppDatabaseProvider {

    @Volatile
    private var instance: AppDatabase? = null

    @JvmStatic
    fun getDatabase(context: Context): AppDatabase {
        return instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, AppDatabase.NAME)
                .allowMainThreadQueries()
                .build()
                .also { instance = it }
        }
    }

    /** Same database as [getDatabase]. */
    @JvmStatic
    fun getInstance(context: Context): AppDatabase = getDatabase(context)
}
