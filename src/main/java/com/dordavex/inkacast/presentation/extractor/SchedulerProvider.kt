package com.dordavex.inkacast.presentation.extractor

import io.reactivex.rxjava3.core.Scheduler

/**
 * Implementations supply the computation, io and fixed-pool RxJava schedulers.
 */
interface SchedulerProvider {
    val computationScheduler: Scheduler
    val ioScheduler: Scheduler
    val fixedPoolScheduler: Scheduler
}
