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
     * Only the user with id 0 is read.
     */
    @Query("SELECT u.* FROM users u WHERE u.id = 0")
    fun getUser(): User?
    @Delete
    fun deleteUser(user: User)
}
