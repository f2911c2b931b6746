/*
 * Turns an Executor into a coroutine dispatcher inside k, picking the lookup key for container.f
 * by a type code fixed when the instance is built.
 */
package executors

import g4.e
import g4.p
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import s4.c

public class ExecutorComponent private constructor(
    private val type: Int,
) : e {
    // Wraps the executor registered under the qualifier for this type in a coroutine dispatcher
    override fun k(container: c): Any =
        when (type) {
            0 -> (container.f(p(f4.a_2::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            1 -> (container.f(p(f4.c::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            2 -> (container.f(p(f4.b_2::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            else -> (container.f(p(f4.d::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        }

    /**
     * The private constructor leaves these four values as the only instances. Codes 0 to 2 select
     * the first three branches of k in order, and code 3 falls to the else branch.
     */
    public companion object {
        public val blockingExecutor: ExecutorComponent = ExecutorComponent(0)
        public val lightweightExecutor: ExecutorComponent = ExecutorComponent(1)
        public val backgroundExecutor: ExecutorComponent = ExecutorComponent(2)
        public val uiExecutor: ExecutorComponent = ExecutorComponent(3)
    }
}
