package listening

import android.os.Binder
import com.mivirio.iknow.service.ListeningService

/**
 * Hands the bound screens the running listening service.
 */
class ListeningServiceBinder(val service: ListeningService) : Binder()
