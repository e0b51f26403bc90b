package tv.zenlemex.core.resource;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * The Function used by retryWhen. The retry count lives in the instance, so each load call needs
 * a new handler.
 */
class RetryHandler implements Function<Observable<Throwable>, Observable<Long>> {

    private static final int MAX_RETRIES = 3;

    private int retryCount;

    @Override
    public Observable<Long> apply(@NonNull Observable<Throwable> o) throws Exception {
        return retryWhen(o);
    }

    public Observable<Long> retryWhen(@NonNull Observable<Throwable> errors) throws Exception {
        // Each error is mapped through shouldRetry. An emitted value resubscribes the upstream,
        // and an error ends the chain.
        return errors.flatMap(this::shouldRetry);
    }

    // 只有校验失败才重试，最多 MAX_RETRIES 次
    private ObservableSource<Long> shouldRetry(Throwable throwable) throws Exception {
        if (throwable instanceof ResourceInvalidException) {
            // The count starts at 0, so up to 3 retries happen, which means 4 attempts in total.
            // The count is never reset.
            if (++retryCount <= MAX_RETRIES) {
                return Observable.just(0L);
            }
        }
        // Any other kind of exception, or a validation failure after retries run out, is passed on
        // unchanged.
        return Observable.error(throwable);
    }

}
