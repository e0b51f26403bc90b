/*
 * Declares Retrofit endpoints that each take the full target address through @Url, so one
 * interface serves any host and path. Every method except downloadStreamCall returns an RxJava
 * Observable of the raw ResponseBody, which leaves parsing to the caller. Headers and parameters
 * arrive as maps built per request, where a method accepts them.
 */
package tv.zenlemex.core.network.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpApi {

    /**
     * Each map entry is appended to the URL as a query-string pair.
     */
    @GET
    Observable<ResponseBody> get(@Url String url,
                                 @HeaderMap Map<String, String> headers,
                                 @QueryMap Map<String, String> params);

    /**
     * Text fields from the map become named parts, and each prebuilt file part in the list is
     * added as it is.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadParts(@Url String url,
                                         @HeaderMap Map<String, String> headers,
                                         @PartMap Map<String, RequestBody> params,
                                         @Part List<MultipartBody.Part> files);

    /**
     * This is the single-file form of uploadParts.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadPart(@Url String url,
                                        @HeaderMap Map<String, String> headers,
                                        @PartMap Map<String, RequestBody> params,
                                        @Part MultipartBody.Part file);

    /**
     * Sends a body built by the caller, whose media type comes from the RequestBody itself.
     */
    @POST
    Observable<ResponseBody> postBody(@Url String url,
                                      @HeaderMap Map<String, String> headers,
                                      @Body RequestBody body);

    @GET
    @Streaming
    Observable<ResponseBody> downloadStream(
            @Url String url,
            @Query("ignoreCommonParams") boolean ignoreCommonParams);

    /**
     * Each map entry becomes a url-encoded field of the POST body.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String url,
                                      @HeaderMap Map<String, String> headers,
                                      @FieldMap Map<String, String> params);

    /**
     * Makes the same request as downloadStream but returns a Retrofit Call, which can be executed
     * synchronously or enqueued without RxJava.
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadStreamCall(
            @Url String url,
            @Query("ignoreCommonParams") boolean ignoreCommonParams);

}
