/*
 * Supplies the RxJava schedulers for extraction work: the shared computation and io schedulers,
 * and a scheduler over its own pool of 16 threads.
 */
package com.dordavex.inkacast.presentation.extractor

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors

class AppSchedulers : SchedulerProvider {
    override val computationScheduler: Scheduler =
        Schedulers.computation()
    override val ioScheduler: Scheduler =
        Schedulers.io()

    init {
        // Only called for their side effects; the results are unused.
        Schedulers.newThread()
        Schedulers.single()
        AndroidSchedulers.mainThread()
    }

    /**
     * Sixteen threads cap how many subscribed sources run at once on this scheduler.
     */
    override val fixedPoolScheduler: Scheduler =
        ExecutorScheduler(Executors.newFixedThreadPool(16), false, false)
}
