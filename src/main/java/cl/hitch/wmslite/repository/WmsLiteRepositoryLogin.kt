package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.User
import kotlin.Pair
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.login(
    result: Ref.ObjectRef<Pair<String, User?>>,
    identifier: String,
    password: String,
    db: String
) {
    // Needs no token or company; the pair is passed through unchanged.
    result.element = source.login(identifier, password, db)
}
