/*
 * Keeps a user record in the `User` table and reads it back as a User. setUser inserts through an
 * adapter that ignores conflicting rows, and deleteUser removes a row by id. Both run in write
 * transactions on the shared RoomDatabase. getUser has no filter and returns the first row the
 * query produces, or null when the table is empty. With several rows stored, which one comes back
 * is not fixed by the query.
 */
package cl.hitch.wmslite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cl.hitch.wmslite.model.User
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * Database that every read and write here runs against through performBlocking.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfUser: EntityInsertAdapter<User>

  private val __deleteAdapterOfUser: EntityDeleteOrUpdateAdapter<User>
  init {
    this.__db = __db
    // Adapter behind setUser. INSERT OR IGNORE skips a user whose id is already stored and leaves
    // the old row's fields unchanged. Storing new details under the same id therefore needs
    // deleteUser first.
    this.__insertAdapterOfUser = object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `User` (`id`,`active`,`empid`,`empcode`,`first_name`,`last_name`,`position`,`area`,`phone`,`email`,`rut`,`password`,`supervisor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 13 follow the column list above. The Int fields active, empId, empCode and
      // supervisor are bound as Long.
      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.active.toLong())
        statement.bindLong(3, entity.empId.toLong())
        statement.bindLong(4, entity.empCode.toLong())
        statement.bindText(5, entity.firstName)
        statement.bindText(6, entity.lastName)
        statement.bindText(7, entity.position)
        statement.bindText(8, entity.area)
        statement.bindText(9, entity.phone)
        statement.bindText(10, entity.email)
        statement.bindText(11, entity.rut)
        statement.bindText(12, entity.password)
        statement.bindLong(13, entity.supervisor.toLong())
      }
    }
    // Removes a row by id only. A User whose id is not stored deletes nothing.
    this.__deleteAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      protected override fun createQuery(): String = "DELETE FROM `User` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
      }
    }
  }

  /**
   * Both writes pass isReadOnly = false and inTransaction = true, so each runs in its own write
   * transaction.
   */
  public override fun setUser(user: User): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfUser.insert(_connection, user)
  }

  public override fun deleteUser(user: User): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfUser.handle(_connection, user)
  }

  public override fun getUser(): User? {
    // There is no WHERE clause, so every row qualifies and only the first one stepped becomes the
    // result.
    val _sql: String = "SELECT u.* FROM User u"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are found by column name before stepping. A renamed or missing column throws
        // here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfEmpId: Int = getColumnIndexOrThrow(_stmt, "empid")
        val _columnIndexOfEmpCode: Int = getColumnIndexOrThrow(_stmt, "empcode")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfRut: Int = getColumnIndexOrThrow(_stmt, "rut")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfSupervisor: Int = getColumnIndexOrThrow(_stmt, "supervisor")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpActive: Int
          // Integer columns come back through getLong and are narrowed with toInt, which reverses
          // the toLong used when binding.
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpEmpId: Int
          _tmpEmpId = _stmt.getLong(_columnIndexOfEmpId).toInt()
          val _tmpEmpCode: Int
          _tmpEmpCode = _stmt.getLong(_columnIndexOfEmpCode).toInt()
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpPosition: String
          _tmpPosition = _stmt.getText(_columnIndexOfPosition)
          val _tmpArea: String
          _tmpArea = _stmt.getText(_columnIndexOfArea)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpRut: String
          _tmpRut = _stmt.getText(_columnIndexOfRut)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpSupervisor: Int
          _tmpSupervisor = _stmt.getLong(_columnIndexOfSupervisor).toInt()
          _result =
              User(_tmpId,_tmpActive,_tmpEmpId,_tmpEmpCode,_tmpFirstName,_tmpLastName,_tmpPosition,_tmpArea,_tmpPhone,_tmpEmail,_tmpRut,_tmpPassword,_tmpSupervisor)
        } else {
          // The table is empty, for example before any setUser or after deleteUser of the only
          // row.
          _result = null
        }
        _result
      } finally {
        // Released in finally, whatever happens while reading.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters are needed, because each User field is stored as plain TEXT or INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
