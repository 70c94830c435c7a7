/*
 * Creates an object on demand, picked by kind. Kind 0 builds an AppViewModelFactory from the
 * application and the encryption key resource. Any other kind fetches the TripViewModel held in
 * the host's ViewModelStore, using the host's session manager as the factory.
 */
package app.base

import app.config.TripViewModel
import app.util2.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.zentalio.bellevile.R

class ViewModelInitializer(
    private val host: BaseActivity,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> AppViewModelFactory(
                host.application,
                host.getString(R.string.encryption_key)
            )
            else -> {
                // Because the provider reads the host's store, repeated calls return the same
                // TripViewModel while that store lives, and only the first call uses the factory.
                val provider = ViewModelProvider(
                    host.viewModelStore,
                    host.getSessionManager(),
                    host.defaultViewModelCreationExtras
                )
                val modelClass = TripViewModel::class
                // TripViewModel is a named class, so qualifiedName is non-null and this throw is
                // not reached for it.
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // Stored under the default key that ViewModelProvider uses for a class
                provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass.java)
            }
        }
    }
}
