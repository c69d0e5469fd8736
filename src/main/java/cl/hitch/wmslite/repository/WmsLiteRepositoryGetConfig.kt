package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.Config
import kotlin.jvm.internal.Ref

suspend fun WmsLiteRepository.getConfig(config: Ref.ObjectRef<Config?>) {
    config.element = getWmsConfig()
    if (config.element != null) {
        // Inserts when nothing is stored yet, otherwise updates the stored row.
        if (configDao.getConfig() == null)
            configDao.setConfig(config.element!!)
        else
            configDao.updateConfig(config.element!!)
    } else {
        // Fall back to the stored config, or an empty one
        config.element = configDao.getConfig()
        if (config.element == null) {
            // Callers never receive null from here.
            config.element = Config("", "", "", "", "", "", "", "")
        }
    }
}
