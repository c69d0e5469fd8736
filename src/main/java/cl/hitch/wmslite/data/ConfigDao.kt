package cl.hitch.wmslite.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cl.hitch.wmslite.model.Config

/**
 * DAO para operaciones de configuración
 */
@Dao
interface ConfigDao {
    /**
     * IGNORE keeps any existing row with the same key unchanged, so stored values are changed
     * through updateConfig.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun setConfig(config: Config)
    @Update
    fun updateConfig(config: Config)
    /**
     * Only the row with id 1 is ever read here. Any other rows are not returned.
     */
    @Query("SELECT c.* FROM config c WHERE c.id = 1")
    fun getConfig(): Config?
    @Delete
    fun deleteConfig(config: Config)
}
