package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.User
import kotlin.jvm.internal.Ref

/**
 * Not suspending; it only reads the local user store, with no server call.
 */
fun WmsLiteRepository.getUser(user: Ref.ObjectRef<User?>) {
    user.element = userDao.getUser()
}
