package com.lormedex.calridex.common

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One place for the schedulers callers use instead of Schedulers directly; each is asked for at
 * use, so scheduler hooks set later still apply.
 */
object RxSchedulers {

    private val IO_SCHEDULER: Scheduler get() = Schedulers.io()
    private val NEW_THREAD_SCHEDULER: Scheduler get() = Schedulers.newThread()
    private val MAIN_SCHEDULER: Scheduler get() = AndroidSchedulers.mainThread()


    @JvmStatic
    fun io(): Scheduler = IO_SCHEDULER

    @JvmStatic
    fun mainThread(): Scheduler = MAIN_SCHEDULER

    @JvmStatic
    fun newThread(): Scheduler = NEW_THREAD_SCHEDULER

    /** Subscribes on the io scheduler and observes on the main thread. */
    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(IO_SCHEDULER).observeOn(MAIN_SCHEDULER) }

}

/** The io scheduler, as [RxSchedulers.io]. */
val io: Scheduler get() = RxSchedulers.io()

/** The main-thread scheduler, as [RxSchedulers.mainThread]. */
val ui: Scheduler get() = RxSchedulers.mainThread()
