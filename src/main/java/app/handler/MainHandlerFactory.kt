/*
 * Builds Android Handlers that can be asynchronous and wraps one on the main looper as a coroutine
 * dispatcher named "Main".
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {

    /**
     * runCatching turns any failure from the reflection in createHandler into a null dispatcher
     * instead of an exception.
     */
    private val mainHandler: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher("Main")
    }.getOrNull()

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, calls the static Handler.createAsync(Looper) through
            // reflection.
            val createMethod = Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            )
            createMethod.invoke(null, looper) as Handler
        } else {
            try {
                // Below API 28 it looks up the (Looper, Callback, boolean) constructor;
                // Boolean::class.java is the primitive boolean class, matching that signature.
                // Passing true requests an async handler.
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java,
                )
                constructor.newInstance(looper, null, true)
            } catch (_: NoSuchMethodException) {
                // If that constructor is absent, it falls back to an ordinary synchronous Handler.
                Handler(looper)
            }
        }
    }


}
