/*
 * Passes the response text through unchanged and only wraps errors as NetworkException.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.exception.ExceptionTransformer;

/**
 * 原样返回响应文本，错误包装为 NetworkException
 */
public class RawResultParser implements ObservableTransformer<String, String> {

    @Override
    public ObservableSource<String> apply(Observable<String> upstream) {
        return upstream.compose(new ExceptionTransformer<>());
    }
}
