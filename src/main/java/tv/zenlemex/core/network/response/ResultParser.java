/*
 * Object parser with data left as Gson's generic object.
 */
package tv.zenlemex.core.network.response;

/**
 * data 不指定类型的 {@link ObjectResultParser}
 */
public class ResultParser extends ObjectResultParser<Object> {

    public ResultParser() {
        super(Object.class);
    }
}
