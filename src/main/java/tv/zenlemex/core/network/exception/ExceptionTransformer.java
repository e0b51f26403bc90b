/*
 * Applied with compose so every error on a chain ends as a NetworkException.
 */
package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 把请求链上的错误包装为 {@link NetworkException}
 */
public class ExceptionTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // wrap leaves an existing NetworkException as it is, so the error is never wrapped twice.
        return upstream.onErrorResumeNext((Throwable t) -> Observable.error(NetworkException.wrap(t)));
    }
}
