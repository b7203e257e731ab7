/*
 * Adds an api-token header to every outgoing request: the uppercase hex SHA-256 of a fixed prefix,
 * RetrofitClient.cacheIndex and the current Unix second rounded down to a multiple of 100, so the
 * value changes only every 100 seconds.
 */
package app.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // 현재 요청을 가져온다.
        Request original = chain.request();

        // 현재 요청의 기존 헤더를 그대로 복제하여 요청을 생성한다.
        Request.Builder builder = original.newBuilder();

        // 최종 생성된 request 를 추가한 interceptor 에게 넘겨준다.
        byte[] k=null;
        // Example: 1234567 seconds becomes 1234500 and stays so for every request until 1234600.
        long ts = System.currentTimeMillis()/1000;
        // 100초 단위로 시간을 맞춘다.
        ts = ts-(ts%100L);

        String p = "YOUR_API_TOKEN_SECRET" + "_" + RetrofitClient.cacheIndex + "_" + ts;

        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ignored) { }

        if(sha != null) {
            sha.reset();
            k = sha.digest(p.getBytes());
        }
        String authHeaderValue="";
        if(k!=null) {
            // The width is twice the digest length, so 32 bytes give 64 digits with leading zeros
            // kept; if SHA-256 is unavailable the header is sent empty.
            authHeaderValue = String.format("%0" + (k.length * 2) + "X", new BigInteger(1, k));
        }

        builder.header("api-token", authHeaderValue);
        Request request = builder.build();

        return chain.proceed(request);
    }
}
