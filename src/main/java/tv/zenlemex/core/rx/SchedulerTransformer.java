/*
 * Applied with compose, this runs subscription work on RxJava's io scheduler and delivers
 * emissions on the Android main thread.
 */
package tv.zenlemex.core.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx 编程的线程调度器
 * 在后台线程订阅，结果切回主线程
 *
 * @param <T> 类型
 */
public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // In a chain, only the subscribeOn nearest the source takes effect.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
