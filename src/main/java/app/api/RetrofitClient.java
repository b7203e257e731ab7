package app.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a new client on every call. The static field only keeps the most recent one.
 */
public class RetrofitClient {
    public static Retrofit retrofit = null;
    /**
     * Part of every api-token hash; it stays -1 until something else assigns it.
     */
    public static int cacheIndex =-1;
    public static Retrofit createRetrofit() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        //토큰 체크
        okBuilder.addInterceptor(new TokenInterceptor());

        //타임아웃 시간 설정
        okBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        okBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);

        //최종 okhttp 생성
        OkHttpClient ok = okBuilder.build();

        // Gson 옵션 플래그 설정
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        // Retrofit 생성
        // The base URL comes from the system property mytrot.base_url (the backend replacement on this machine),
        // default unchanged. The last path segment must be empty, meaning the base URL ends in /; otherwise
        // building fails. The built-in converters come first, then the Gson factory, then the platform entries.
        String baseUrl = System.getProperty("mytrot.base_url", "https://www.service.example");
        return retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(ok)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
    }
}
