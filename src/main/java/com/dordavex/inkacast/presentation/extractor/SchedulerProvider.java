package com.dordavex.inkacast.presentation.extractor;

import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;

/**
 * Implementations supply the io, single and executor RxJava schedulers.
 */
public interface SchedulerProvider {
    io.reactivex.rxjava3.internal.schedulers.a_2 ioScheduler();
    io.reactivex.rxjava3.internal.schedulers.c_2 singleScheduler();
    ExecutorScheduler executorScheduler();
}
