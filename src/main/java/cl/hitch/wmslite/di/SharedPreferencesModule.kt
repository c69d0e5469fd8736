/*
 * Exposes the app's private preferences file, named wmslite, for injection.
 */
package cl.hitch.wmslite.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(SingletonComponent::class)
class SharedPreferencesModule {

    /**
     * This provider is unscoped, but Android returns one SharedPreferences instance per file name,
     * so every injection shares the same state.
     */
    @Provides
    fun provideSharedPreferences(
        @ApplicationContext context: Context
    ): SharedPreferences = context.getSharedPreferences("wmslite", Context.MODE_PRIVATE)

}
