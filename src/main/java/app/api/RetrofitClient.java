package app.api;

import c.f.e.k;
import c.f.e.l;

import h.t;
import h.x;

import j.a0;
import j.u;
import j.y;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Builds a new client on every call. The static field only keeps the most recent one.
 */
public class RetrofitClient {
    public static y retrofit = null;
    /**
     * Part of every api-token hash; it stays -1 until something else assigns it.
     */
    public static int cacheIndex =-1;
    public static y createRetrofit() {
        x.b_2 okBuilder = new x.b_2();
        //토큰 체크
        okBuilder.a(new TokenInterceptor());

        //타임아웃 시간 설정
        okBuilder.b(10000L, TimeUnit.SECONDS);
        okBuilder.a(10000L, TimeUnit.SECONDS);

        //최종 okhttp 생성
        x ok = new x(okBuilder);

        // Gson 옵션 플래그 설정
        l gsonBuilder = new l();
        gsonBuilder.o_2 = true;
        k gson = gsonBuilder.a();

        // Retrofit 생성
        u platform = u.a;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        a0.a("https://www.service.example", "baseUrl == null");
        t baseUrl = t.c("https://www.service.example");
        a0.a(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f;
        // The last path segment must be empty, meaning the base URL ends in /; otherwise building
        // fails here.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            String message = "baseUrl must end in /: " + baseUrl;
            throw new IllegalArgumentException(message);
        }
        j.b0.a.a_2 converterFactory = new j.b0.a.a_2(gson);
        a0.a(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        a0.a(ok, "client == null");
        a0.a(ok, "factory == null");
        Executor callbackExecutor = platform.a();
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        adapterFactories.addAll(platform.a(callbackExecutor));
        // With the single Gson factory this is 2, so capacity is platform.c() + 2.
        int converterCount = converterFactories.size() + 1;
        int capacity = platform.c() + converterCount;
        ArrayList allConverters = new ArrayList<>(capacity);
        // Order is kept as built: this entry first, then the Gson factory, then the platform
        // entries.
        allConverters.add(new j.a_2());
        allConverters.addAll(converterFactories);
        allConverters.addAll(platform.b());
        // Both lists are wrapped read-only before being handed over.
        List converters = Collections.unmodifiableList(allConverters);
        List adapters = Collections.unmodifiableList(adapterFactories);
        return retrofit = new y(ok, baseUrl, converters, adapters, callbackExecutor, false);
    }
}
