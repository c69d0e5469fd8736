/*
 * Wires the local database into Hilt's application-wide graph. One database object is built from
 * the application context, and each DAO is pulled from it whenever a class asks for that DAO.
 */
package cl.hitch.wmslite.di

import android.content.Context
import cl.hitch.wmslite.data.ConfigDao
import cl.hitch.wmslite.data.DocumentDao
import cl.hitch.wmslite.data.InventoryCountLocationDao
import cl.hitch.wmslite.data.ProductDao
import cl.hitch.wmslite.data.UserDao
import cl.hitch.wmslite.data.WarehouseDao
import cl.hitch.wmslite.data.WmsLiteDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {
    @Singleton
    @Provides
    fun provideAppDatabase(@ApplicationContext context: Context): WmsLiteDatabase =
        WmsLiteDatabase.getInstance(context)

    /**
     * The DAO providers carry no scope, so Hilt calls the matching accessor on the shared database
     * again for each injection instead of caching the result.
     */
    @Provides
    fun provideUserDao(appDatabase: WmsLiteDatabase): UserDao = appDatabase.userDao()

    @Provides
    fun provideDocumentDao(appDatabase: WmsLiteDatabase): DocumentDao = appDatabase.documentDao()

    @Provides
    fun provideProductDao(appDatabase: WmsLiteDatabase): ProductDao = appDatabase.productDao()

    @Provides
    fun provideWarehouseDao(appDatabase: WmsLiteDatabase): WarehouseDao = appDatabase.warehouseDao()

    @Provides
    fun provideInventoryCountLocationsDao(appDatabase: WmsLiteDatabase): InventoryCountLocationDao = appDatabase.inventoryCountLocationDao()

    @Provides
    fun provideConfigDao(appDatabase: WmsLiteDatabase): ConfigDao = appDatabase.configDao()
}
