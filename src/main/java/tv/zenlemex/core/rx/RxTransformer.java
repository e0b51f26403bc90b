package tv.zenlemex.core.rx;

/**
 * 在后台线程订阅、主线程接收结果，同 {@link SchedulerTransformer}
 */
public class RxTransformer<T> extends SchedulerTransformer<T> {
}
