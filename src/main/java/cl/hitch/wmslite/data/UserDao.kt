package cl.hitch.wmslite.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cl.hitch.wmslite.model.User

/**
 * DAO para operaciones de usuario
 */
@Dao
interface UserDao {
    /**
     * IGNORE leaves an existing user unchanged, and this DAO has no update method.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun setUser(user: User)
    /**
     * The stored user is read; setUser callers keep a single row.
     */
    @Query("SELECT u.* FROM User u")
    fun getUser(): User?
    @Delete
    fun deleteUser(user: User)
}
