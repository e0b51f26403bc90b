/*
 * Immutable push message whose several field names all alias the same three constructor values.
 */
package tv.zenlemex.core.message;

/**
 * 一条推送消息：type（即 cmd）、原始 JSON 与解析后的对象
 */
public class MessageSource {

    public final String type;
    public final String eventName;
    public final String json;
    public final String rawJson;
    public final String content;
    public final Object payload;
    public final Object result;

    /**
     * Every name is filled from one of three arguments: type into type and eventName, json into
     * json, rawJson and content, payload into payload and result.
     */
    public MessageSource(String type, String json, Object payload) {
        this.type = type;
        this.eventName = type;
        this.json = json;
        this.rawJson = json;
        this.content = json;
        this.payload = payload;
        this.result = payload;
    }
}
