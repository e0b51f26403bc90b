/*
 * Single entry point for HTTP calls. It turns a BaseRequest's annotated fields and extra params
 * into query or form params, headers and multipart file parts, then sends them through the
 * Retrofit-built HttpApi and emits the response body as text. init must run first, because config,
 * the OkHttp client and api are only set there. Every request passes through the addCommon
 * interceptor, which merges in the configured common params and headers. Text responses are later
 * fed to the result parsers, and every failure reaches subscribers as a NetworkException.
 */
package tv.zenlemex.core.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.annotation.Ignore;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.api.HttpApi;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.BodyRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.SaveFileFunction;
import tv.zenlemex.core.util.GsonHelper;

/**
 * Http 请求入口：把 {@link BaseRequest} 转为参数、请求头和上传文件，经 {@link HttpApi} 发出，返回响应文本。
 * 公共参数以 query 加到每个请求上（url 带 ignoreCommonParams=true 的除外），公共 Header 加到每个请求上。
 */
public class HttpClient {

    /**
     * A URL carrying this query flag with the value "true" skips the common params. The flag
     * itself is always stripped before the request is sent.
     */
    private static final String IGNORE_COMMON_PARAMS = "ignoreCommonParams";
    /**
     * Eagerly created singleton; it stays unusable until init is called.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * 序列化请求参数：跳过 @Ignore、@Header、@Upload 字段
     */
    private static final Gson PARAMS_GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                // Excluded fields are sent some other way: @Header fields become headers and
                // @Upload fields become file parts, so they must not also appear as params.
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null || f.getAnnotation(Header.class) != null
                            || f.getAnnotation(Upload.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /**
     * Set only by init; addCommon reads its commonParams and headers on every request.
     */
    private NetworkConfig config;
    private OkHttpClient okHttpClient;
    private HttpApi api;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the OkHttp client and the Retrofit api from config, replacing any previous ones. It
     * must run before any request method, and config.baseUrl must be non-null.
     */
    public void init(NetworkConfig config) {
        this.config = config;
        // The common-params interceptor is added before the configured interceptors, so those
        // interceptors see requests that already carry the common params and headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, config.timeUnit)
                .readTimeout(config.readTimeout, config.timeUnit)
                .writeTimeout(config.writeTimeout, config.timeUnit)
                .retryOnConnectionFailure(config.retryOnConnectionFailure)
                .addInterceptor(chain -> chain.proceed(addCommon(chain.request())));
        // With no cookieJar, OkHttp's default behaviour applies.
        if (config.cookieJar != null) {
            builder.cookieJar(config.cookieJar);
        }
        for (okhttp3.Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        okHttpClient = builder.build();
        String baseUrl = config.baseUrl.endsWith("/") ? config.baseUrl : config.baseUrl + "/";
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }

    /**
     * Adds common query params and headers without overriding anything the request already sets.
     * For example, if common params are {uid:"1", v:"2"} and the URL already has uid=5, the URL
     * keeps uid=5 and gains v=2. A configured header is likewise skipped when the request already
     * carries that header, and null common values are never added.
     */
    private Request addCommon(Request request) {
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        // When ignoreCommonParams is exactly "true", only the flag is removed and no common params
        // are added; common headers are still added below.
        if ("true".equals(url.queryParameter(IGNORE_COMMON_PARAMS))) {
            urlBuilder.removeAllQueryParameters(IGNORE_COMMON_PARAMS);
        } else {
            // Any other value of the flag, such as "false", is removed too, so the server never
            // sees it.
            urlBuilder.removeAllQueryParameters(IGNORE_COMMON_PARAMS);
            for (Map.Entry<String, String> entry : config.commonParams.entrySet()) {
                if (url.queryParameter(entry.getKey()) == null && entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = request.newBuilder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : config.headers.entrySet()) {
            if (request.header(entry.getKey()) == null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    // ---------------- 请求的拆解 ----------------

    /**
     * @return 字段（@SerializedName 名）与 {@link BaseRequest#getParams()} 合成的参数
     */
    static Map<String, String> toParams(BaseRequest request) {
        // Fields are serialized with PARAMS_GSON, so keys follow @SerializedName and annotated
        // fields are skipped. A primitive int field that was never set still appears, for example
        // as "0".
        Map<String, String> params = new HashMap<>();
        JsonObject json = PARAMS_GSON.toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            // Null values are left out entirely rather than sent as empty strings.
            if (value.isJsonNull()) {
                continue;
            }
            // Primitives become their plain text, for example 2 becomes "2" and true becomes
            // "true". Nested objects and arrays are sent as their JSON text.
            params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // Extra params go in last, so an entry in getParams() overrides a field serialized under
        // the same key.
        params.putAll(request.getParams());
        return params;
    }

    /**
     * Fields from fields() have already been made accessible, so an IllegalAccessException here is
     * unexpected and is rethrown unchecked.
     */
    private static Object valueOf(Field field, Object request) {
        try {
            return field.get(request);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Collects declared fields of every class from the request's own class up to, but not
     * including, Object, so fields of BaseRequest and its subclasses are all seen. Subclass fields
     * come first.
     */
    private static List<Field> fields(Object request) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Needed because the annotated fields may be private or declared in a superclass.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Map<String, String> toHeaders(BaseRequest request) {
        Map<String, String> headers = new HashMap<>();
        for (Field field : fields(request)) {
            Header header = field.getAnnotation(Header.class);
            Object value = header == null ? null : valueOf(field, request);
            if (value != null) {
                headers.put(header.value().isEmpty() ? field.getName() : header.value(), String.valueOf(value));
            }
        }
        return headers;
    }

    static List<MultipartBody.Part> toParts(BaseRequest request) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Field field : fields(request)) {
            Upload upload = field.getAnnotation(Upload.class);
            Object value = upload == null ? null : valueOf(field, request);
            if (value instanceof File) {
                File file = (File) value;
                ContentType type = field.getAnnotation(ContentType.class);
                // With no @ContentType on the field, the part is sent as application/octet-stream.
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type.value());
                // The form field name is the @Upload value, or the Java field name when that value
                // is empty. The filename is the file's own name.
                String name = upload.value().isEmpty() ? field.getName() : upload.value();
                parts.add(MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(mediaType, file)));
            }
        }
        return parts;
    }

    /**
     * Reads the whole body as a string and wraps any failure, including an IO error while reading,
     * in a NetworkException without wrapping twice.
     */
    private static Observable<String> readString(Observable<ResponseBody> call) {
        return call.map(ResponseBody::string)
                .onErrorResumeNext((Throwable t) -> Observable.error(NetworkException.wrap(t)));
    }

    // ---------------- 请求 ----------------

    public Observable<String> get(BaseRequest request) {
        // Headers come from @Header fields and query params from toParams; common params are added
        // later by the interceptor.
        return readString(api.get(request.url, toHeaders(request), toParams(request)));
    }

    /**
     * 表单提交；{@link BodyRequest} 的 body 作为请求体（字符串原样，其他转为 JSON）
     */
    public Observable<String> post(BaseRequest request) {
        // For a BodyRequest, only the body is sent. Serialized fields and getParams() are not
        // included, though @Header fields still become headers.
        if (request instanceof BodyRequest) {
            Object body = ((BodyRequest<?>) request).body;
            // A String body is sent unchanged as text/plain; anything else, including null, is
            // converted by GsonHelper and sent as application/json.
            String content = body instanceof String ? (String) body : GsonHelper.getInstance().toJson(body);
            MediaType type = MediaType.parse(body instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            return readString(api.postBody(request.url, toHeaders(request), RequestBody.create(type, content)));
        }
        // Any other request is sent as a form built from its fields and extra params.
        return readString(api.postForm(request.url, toHeaders(request), toParams(request)));
    }

    /**
     * multipart 提交：参数为文本部分，@Upload 字段为文件部分
     */
    public Observable<String> upload(BaseRequest request) {
        // Every param becomes a text/plain multipart part, and @Upload File fields are added as
        // file parts alongside them.
        Map<String, RequestBody> params = new HashMap<>();
        MediaType text = MediaType.parse("text/plain; charset=utf-8");
        for (Map.Entry<String, String> entry : toParams(request).entrySet()) {
            params.put(entry.getKey(), RequestBody.create(text, entry.getValue()));
        }
        return readString(api.uploadParts(request.url, toHeaders(request), params, toParts(request)));
    }

    /**
     * The methods from here on are alternative names. getRequest runs a GET, the upload and
     * multipart names run upload, and all the others run the form or body POST.
     */
    public Observable<String> getRequest(BaseRequest request) {
        return get(request);
    }

    public Observable<String> execute(BaseRequest request) {
        return post(request);
    }

    public Observable<String> request(BaseRequest request) {
        return post(request);
    }

    public Observable<String> apiRequest(BaseRequest request) {
        return post(request);
    }

    public Observable<String> call(BaseRequest request) {
        return post(request);
    }

    public Observable<String> send(BaseRequest request) {
        return post(request);
    }

    public Observable<String> submit(BaseRequest request) {
        return post(request);
    }

    public Observable<String> executeRequest(BaseRequest request) {
        return post(request);
    }

    public Observable<String> sendRequest(BaseRequest request) {
        return post(request);
    }

    public Observable<String> postRequest(BaseRequest request) {
        return post(request);
    }

    public Observable<String> requestString(BaseRequest request) {
        return post(request);
    }

    public Observable<String> uploadRequest(BaseRequest request) {
        return upload(request);
    }

    public Observable<String> multipartRequest(BaseRequest request) {
        return upload(request);
    }

    /**
     * GET 请求，返回响应的字节
     */
    public Observable<byte[]> getBytes(BaseRequest request) {
        // Emits the raw response bytes instead of text, using the same headers and params as get.
        return api.get(request.url, toHeaders(request), toParams(request)).map(ResponseBody::bytes);
    }

    /**
     * 上传文件（multipart 的 file 部分）到 url，成功后发出该文件
     */
    public Observable<File> uploadFile(String url, File file) {
        // The multipart field is always named "file" and the content type is always
        // application/octet-stream, whatever the file holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // No per-request headers or params are passed. The response text is read and then ignored,
        // and the uploaded file itself is emitted.
        return readString(api.uploadPart(url, new HashMap<>(), new HashMap<>(), part)).map(body -> file);
    }

    // ---------------- 下载（不带公共参数） ----------------

    /**
     * @return 收到响应后发出 finished 为 true、body 为响应体的 {@link ApiResponse}
     */
    public Observable<ApiResponse> download(String url) {
        // The ApiResponse carries the unread body, so the subscriber takes ownership of it and
        // must close it.
        return api.downloadStream(url, true).map(body -> {
            ApiResponse response = new ApiResponse();
            response.finished = true;
            response.body = body;
            return response;
        });
    }

    /**
     * 下载 url 到 file
     */
    public Observable<File> download(String url, File file) {
        // SaveFileFunction writes the body to file and closes it, so only the finished File is
        // emitted.
        return api.downloadStream(url, true).map(new SaveFileFunction(file));
    }

    /**
     * Another name for download(url, file).
     */
    public Observable<File> fetchFile(String url, File file) {
        return download(url, file);
    }
}
